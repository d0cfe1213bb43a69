package unnamed

import java.io.File
import org.json.JSONObject

/**
 * The schedule page (week or day view) for the schedule source the client config names: the
 * capabilities flags somtodayAuthorized, xeduleAuthorized and webuntisAuthorized pick that source's
 * pages, and Zermelo, whose API the display uses, is the default.
 */
object SchedulePages {
    fun fromClientConfig(configFile: File, week: Boolean): String {
        // A missing or unreadable config gives the default source.
        val capabilities = runCatching { JSONObject(configFile.readText()).optJSONObject("capabilities") }.getOrNull()
        val source = when {
            capabilities?.optBoolean("somtodayAuthorized") == true -> "somtoday"
            capabilities?.optBoolean("xeduleAuthorized") == true -> "xedule"
            capabilities?.optBoolean("webuntisAuthorized") == true -> "webuntis"
            else -> "zermelo"
        }
        return (if (week) "weekrooster-" else "dagrooster-") + source + ".html"
    }
}
