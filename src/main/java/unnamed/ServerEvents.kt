package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * What the servers tell the kiosk screen; ActivityStartupJob.collectServerEvents hands it to the
 * activity.
 */
object ServerEvents {
    /** Every client report the display rotation fetches (the report listener hands each one on). */
    @JvmField
    val messages = MutableSharedFlow<JSONObject>(extraBufferCapacity = 8)

    /** A client-report exchange the server answered successfully (ApiClient.clientReportConfirmed). */
    @JvmField
    val signals: SharedFlow<Unit> = ApiClient.clientReportConfirmed
}
