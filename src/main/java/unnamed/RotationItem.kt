package unnamed

/** One item of the display's playlist, as handleClientReport reads it from the client report. */
data class RotationItem(
    val type: String,
    val order: Int,
    val selfRegistrationEnabled: Boolean?,
    val displayTime: Int,
    val daysOfWeek: List<String>?,
    val timeFrom: String?,
    val timeUntil: String?,
    val url: String?,
    val videoUrl: String?,
    val videoFilename: String?,
    val videoSize: Long?,
    val scheduleViewMode: String?,
    val showStudents: Boolean?,
    val showTeachers: Boolean?,
    val showAge: Boolean?,
)
