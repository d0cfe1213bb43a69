package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** One of the server-event streams, each value mapped by JsonMapper (mode 0 JSON, 1 signal). */
internal class MappedEventFlow(
    private val upstream: Flow<Any?>,
    private val mode: Int,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(JsonMapper(collector, mode))
    }
}
