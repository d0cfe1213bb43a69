package unnamed

/** A server answer as the page gets it: the HTTP status (0 when none arrived) and the body text. */
data class ApiResult(val status: Int, val body: String?)
