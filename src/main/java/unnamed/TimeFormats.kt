package unnamed

import java.time.format.DateTimeFormatter

/** The time-of-day form of the playlist's time_from and time_until, e.g. "8:30", "08:30" or "08:30:00". */
object TimeFormats {
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("H:mm[:ss]")

    fun timeFormatter(): DateTimeFormatter = formatter
}
