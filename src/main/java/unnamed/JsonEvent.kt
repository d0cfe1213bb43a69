package unnamed

import org.json.JSONObject

/** A JSON message of the server events, as MainActivity.handleServerEvent receives it. */
data class JsonEvent(val json: JSONObject)
