package unnamed

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class JsonMapper(
    private val downstream: FlowCollector<Any>,
    private val mode: Int,
) : FlowCollector<Any?> {
    /**
     * Mode 0 expects a JSONObject and any other mode expects Unit; any other value type throws
     * ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            // A received JSON message is wrapped as an event
            0 -> downstream.emit(JsonEvent(value as JSONObject))
            // A bare signal carries no payload
            else -> {
                value as Unit
                downstream.emit(SignalEvent)
            }
        }
    }
}
