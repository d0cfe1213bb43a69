/*
 * Drives a kiosk WebView through a playlist that is rebuilt from periodically fetched client
 * reports, with an emergency flag that overrides normal playback. Three loops run side by side in
 * one coroutine scope. handleClientReport parses the report's profile items into rotationItems and
 * bumps playlistVersion whenever the list changes. pollEmergencyMode sets emergencyMode.
 * runPlaybackLoop reads both of these, resolves each active item to a local page, a cached video
 * or an external URL, and loads it on the main thread. rotationItems and currentIndex are always
 * read and written inside synchronized(rotationItems), because the report loop and the playback
 * loop run on different threads.
 */
package unnamed

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import java.io.File
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nornera.kiosk.MainActivity
import org.json.JSONObject

/**
 * The activity supplies filesDir, where cached pages, client-config.json and videos are looked up.
 * baseUrlProvider is called again for every URL that is built, so a changed base URL takes effect
 * on the next item.
 */
class DisplayRotationManager(
    private val activity: MainActivity,
    private val webView: WebView,
    private val baseUrlProvider: () -> String
) {
    private val api = ApiClient()
    /**
     * SupervisorJob means a failure in one launched loop does not cancel the other loops in this
     * scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Used as its own lock; currentIndex is only touched inside synchronized blocks on this list.
     */
    private val rotationItems = mutableListOf<RotationItem>()
    private var currentIndex = 0

    @Volatile private var emergencyMode = false
    @Volatile var isPaused = false
    @Volatile var isStopped = false
    /**
     * Incremented after each playlist replacement or clear; runPlaybackLoop compares it with a
     * snapshot to cut the current item short.
     */
    @Volatile var playlistVersion = 0L

    /**
     * Profile name last passed to setClientConfig, so the same name is not sent again on every
     * poll.
     */
    private var lastSentConfig: String? = null
    @Volatile
    var currentUrl: String? = null
    var reportListener: ReportListener? = null
    var pendingListener: ReportListener? = null

    @Volatile
    var scheduleDataChanged = false

    private var failureCount = 0
    private var emergencyFailureCount = 0

    /** Starts the client report, emergency-mode and playback loops in this manager's scope. */
    fun runRotation() {
        // All three coroutines share scope, so cancelling scope ends every loop, since each one
        // checks scope.isActive.
        scope.launch(block = ForwardingContinuation(this, 0))
        scope.launch(block = ForwardingContinuation(this, 1))
        scope.launch(block = ForwardingContinuation(this, 2))
    }

    /**
     * Polls the client report every 15 s, or slower after failures. On a successful report it
     * replaces the playlist and sends the profile name as client config; a null report only raises
     * failureCount.
     */
    suspend fun handleClientReport() {
        while (scope.isActive) {
            val report = api.fetchClientReport()
            if (report != null) {
                failureCount = 0

                // Stuur rapport altijd naar report listener
                reportListener?.onReport(report)

                // config ends up as the trimmed profile name, or null when the status is not
                // success, no profile is present or the name is blank.
                val config = if (report.optString("status") == "success") {
                    // Voorkeur voor assigned_profile. Heeft dat geen items terwijl het hetzelfde profiel is
                    // als current_profile, dan worden de items van current_profile getoond.
                    val assigned = report.optJSONObject("assigned_profile")
                    val current = report.optJSONObject("current_profile")
                    val named = assigned ?: current
                    if (named == null) {
                        null
                    } else {
                        val name = named.optString("name", "").trim().takeIf { it.isNotEmpty() }
                        val itemsProfile: JSONObject? =
                            if (assigned != null) {
                                // current's items are used only when both profiles count as the
                                // same (see profilesDiffer), assigned has zero items and current
                                // has at least one; otherwise assigned is used even if it is
                                // empty.
                                if (current != null && !DisplayRotationManager.profilesDiffer(assigned, current)) {
                                    val aCount = assigned.optJSONArray("items")?.length() ?: 0
                                    val cItems = current.optJSONArray("items")
                                    if (aCount <= 0 && cItems != null && cItems.length() > 0) current else assigned
                                } else {
                                    assigned
                                }
                            } else {
                                current
                            }
                        if (itemsProfile == null) {
                            null
                        } else {
                            // When the profiles differ and assigned is still empty, assigned is
                            // kept, so the playlist becomes empty and the waiting page shows
                            // instead of the old rotation.
                            if (assigned != null && current != null &&
                                DisplayRotationManager.profilesDiffer(assigned, current)
                            ) {
                                val aItems = assigned.optJSONArray("items")
                                val aCount = aItems?.length() ?: 0
                                if (aCount <= 0) {
                                    android.util.Log.w(
                                        "DisplayRotationManager",
                                        "assigned_profile wijkt af van current maar heeft nog geen items \u2014 geen oude rotatie tonen"
                                    )
                                }
                            }
                            if (itemsProfile !== assigned &&
                                assigned != null &&
                                current != null &&
                                !DisplayRotationManager.profilesDiffer(assigned, current)
                            ) {
                                android.util.Log.i(
                                    "DisplayRotationManager",
                                    "Rotatie-items uit current_profile (assigned heeft geen items of lege lijst; profielen gelijk)"
                                )
                            }

                            // A missing items key is handled apart from an empty array: here only
                            // a non-empty rotation is cleared, and the version is bumped only if
                            // something was cleared.
                            val itemsArray = itemsProfile.optJSONArray("items")
                            if (itemsArray == null) {
                                var playbackChanged = false
                                synchronized(rotationItems) {
                                    if (rotationItems.isNotEmpty()) {
                                        // Als items ontbreken, leeg de lokale rotatie zodat oude items niet blijven draaien.
                                        android.util.Log.i(
                                            "DisplayRotationManager",
                                            "handleClientReport: items ontbreken, bestaande rotatie wordt leeggemaakt"
                                        )
                                        rotationItems.clear()
                                        currentIndex = 0
                                        playbackChanged = true
                                    }
                                }
                                if (playbackChanged) {
                                    playlistVersion++
                                }
                            } else {
                                val parsed = mutableListOf<RotationItem>()

                                // Entries that are not objects or have a blank type are skipped;
                                // order defaults to 0 and display_time to 10 seconds.
                                for (i in 0 until itemsArray.length()) {
                                    val obj = itemsArray.optJSONObject(i) ?: continue
                                    val type = obj.optString("type", "")
                                    if (type.isBlank()) continue

                                    val order = obj.optInt("order", 0)
                                    val displayTime = obj.optInt("display_time", 10)

                                    // Each day is read as a string; an empty or missing list is
                                    // stored as null, and isItemActiveNow treats that item as
                                    // never active.
                                    val daysArray = obj.optJSONArray("days_of_week")
                                    val days = mutableListOf<String>()
                                    if (daysArray != null) {
                                        for (j in 0 until daysArray.length()) {
                                            days.add(daysArray.optString(j))
                                        }
                                    }

                                    parsed.add(
                                        RotationItem(
                                            type = type,
                                            order = order,
                                            selfRegistrationEnabled = optBooleanOrNull(obj, "self_registration_enabled"),
                                            displayTime = displayTime,
                                            daysOfWeek = if (days.isEmpty()) null else days,
                                            timeFrom = optNonBlankString(obj, "time_from"),
                                            timeUntil = optNonBlankString(obj, "time_until"),
                                            url = optNonBlankString(obj, "url"),
                                            videoUrl = optNonBlankString(obj, "video_url"),
                                            videoFilename = optNonBlankString(obj, "video_filename"),
                                            videoSize = if (obj.has("video_size")) obj.optLong("video_size") else null,
                                            scheduleViewMode = optNonBlankString(obj, "schedule_view_mode"),
                                            showStudents = optBooleanOrNull(obj, "show_students"),
                                            showTeachers = optBooleanOrNull(obj, "show_teachers"),
                                            showAge = optBooleanOrNull(obj, "show_age")
                                        )
                                    )
                                }

                                // sortBy is stable, so items with the same order keep their order
                                // from the report.
                                parsed.sortBy { it.order }

                                var playbackChanged = false
                                synchronized(rotationItems) {
                                    // List equality compares item by item with RotationItem's
                                    // equals; an unchanged report keeps currentIndex, so playback
                                    // is not restarted on every poll.
                                    if (rotationItems == parsed) {
                                        android.util.Log.d(
                                            "DisplayRotationManager",
                                            "handleClientReport: playlist ongewijzigd, geen rotatie-reset"
                                        )
                                    } else {
                                        android.util.Log.i(
                                            "DisplayRotationManager",
                                            "handleClientReport: playlist gewijzigd (oud=${rotationItems.size}, nieuw=${parsed.size}), index reset naar 0"
                                        )
                                        rotationItems.clear()
                                        rotationItems.addAll(parsed)
                                        currentIndex = 0
                                        playbackChanged = true
                                    }
                                }
                                // The version is bumped after the lock is released; the playback
                                // loop only reads the counter, so it does not need the lock for
                                // it.
                                if (playbackChanged) {
                                    playlistVersion++
                                }
                            }

                            name
                        }
                    }
                } else {
                    null
                }

                // When config is null, lastSentConfig is kept. A later report with the same name is
                // then not resent.
                if (!config.isNullOrBlank() && config != lastSentConfig) {
                    api.setClientConfig(config)
                    lastSentConfig = config
                }
            } else {
                failureCount++
            }

            val baseInterval = 15000L
            // Exponential backoff with jitter: 1 failure gives 15 s, 3 give 60 s, 5 give 240 s,
            // and 6 or more give 480 s capped to 300 s, plus 0–999 ms random. The shift is capped
            // at 6, so the product cannot overflow.
            val delayMs = if (failureCount > 0) {
                val backoff = baseInterval * (1L shl minOf(failureCount - 1, 6))
                val maxBackoff = 300000L
                minOf(backoff, maxBackoff) + kotlin.random.Random.nextLong(0, 1000)
            } else {
                baseInterval
            }

            delay(delayMs)
        }
    }

    /**
     * Polls the emergency flag every 10 s. A failed fetch keeps the last known emergencyMode and
     * only lengthens the interval.
     */
    suspend fun pollEmergencyMode() {
        while (scope.isActive) {
            val data = api.fetchEmergencyMode()
            if (data != null) {
                emergencyFailureCount = 0
                // If the wrapper exists but has no emergency_mode key, optBoolean returns false.
                val obj = data.optJSONObject("data")
                // Zonder `data`-wrapper staat `emergency_mode` op het hoofdniveau.
                emergencyMode = obj?.optBoolean("emergency_mode") ?: data.optBoolean("emergency_mode", false)
            } else {
                emergencyFailureCount++
            }

            val baseInterval = 10000L
            // Same backoff as the report loop with a 10 s base: 1 failure gives 10 s, 5 give 160
            // s, and 6 give 320 s capped to 300 s, plus up to 999 ms jitter.
            val delayMs = if (emergencyFailureCount > 0) {
                val backoff = baseInterval * (1L shl minOf(emergencyFailureCount - 1, 6))
                val maxBackoff = 300000L
                minOf(backoff, maxBackoff) + kotlin.random.Random.nextLong(0, 1000)
            } else {
                baseInterval
            }

            delay(delayMs)
        }
    }

    /**
     * Each pass shows at most one item. The checks run in priority order: stopped, paused,
     * emergency, empty playlist, then the item at currentIndex. Every early branch sleeps, so the
     * loop does not spin while nothing can be shown.
     */
    suspend fun runPlaybackLoop() {
        while (scope.isActive) {
            // Controleer stop status
            if (isStopped) {
                delay(500)
                continue
            }

            if (isPaused) {
                delay(500)
                continue
            }

            // Evacuatie heeft voorrang op rooster/verjaardagen
            if (emergencyMode) {
                // The evacuation page is reloaded every 5 s for as long as the flag stays set.
                // Clearing the flag resumes the rotation at the current index.
                val evacuationUrl = "${baseUrl()}/evacuation.html"
                withContext(Dispatchers.Main) {
                    webView.loadUrl(evacuationUrl)
                }
                delay(5000)
                continue
            }

            val isEmpty = synchronized(rotationItems) { rotationItems.isEmpty() }
            if (isEmpty) {
                val waitingUrl = "${baseUrl()}/waiting.html"
                withContext(Dispatchers.Main) {
                    webView.loadUrl(waitingUrl)
                }
                delay(5000)
                continue
            }

            // This snapshot is taken before the item is read. A playlist change from then on,
            // during the prewarm, the load or the wait, is still detected.
            val startedVersion = playlistVersion

            // getOrNull returns null, instead of throwing, if the index falls outside the list.
            val item = synchronized(rotationItems) { rotationItems.getOrNull(currentIndex) }
            if (item == null) {
                delay(5000)
                continue
            }

            // Inactive items are skipped with no delay, so the next pass tries the following item
            // at once.
            if (!isItemActiveNow(item)) {
                advanceIndex()
                continue
            }

            val type = item.type.lowercase(Locale.getDefault())

            // Prewarm video bestand (eerste 1 MB inlezen) voordat we het tonen
            if (type == "video") {
                // The bytes read are discarded. A read error is only logged and the item is still
                // shown.
                val prewarmed = findLocalVideo(item)
                if (prewarmed != null) {
                    try {
                        prewarmed.file.inputStream().use { input ->
                            val buffer = ByteArray(64 * 1024)
                            var totalBytesRead = 0
                            val maxPrewarmBytes = 1024 * 1024

                            while (totalBytesRead < maxPrewarmBytes) {
                                val bytesRead = input.read(buffer)
                                if (bytesRead <= 0) break
                                totalBytesRead += bytesRead
                            }
                        }
                    } catch (e: Throwable) {
                        Log.w("DisplayRotationManager", "Video prewarm mislukt voor " + prewarmed.file.name, e)
                    }
                }
            }

            // Bepaal het target (pagina of URL) voor dit item
            val pageFile = pageFileFor(item, null)

            // target is null when nothing can be loaded. The WebView then keeps its previous page
            // for this item's display time.
            val target = when (type) {
                "video" -> {
                    // Zoek bij elke doorloop opnieuw naar een lokaal videobestand.
                    val local = findLocalVideo(item)
                    val localPlaybackUrl = local?.url

                    // The display time is passed to video.html as rotationTime in seconds, with
                    // the same 5 s minimum used by the wait below.
                    if (localPlaybackUrl != null) {
                        val duration = item.displayTime.coerceAtLeast(5)
                        val encoded = Uri.encode(localPlaybackUrl)
                        "${baseUrl()}/video.html?url=${encoded}&rotationTime=${duration}"
                    } else {
                        // The candidates are only listed for the log; the lookup itself is done in
                        // findLocalVideo.
                        val candidates = listOf(
                            item.videoFilename?.trim().orEmpty(),
                            normalizeUrl(item.videoUrl),
                            normalizeUrl(item.url)
                        )
                            .filter { it.isNotBlank() }
                            .joinToString(", ")
                        android.util.Log.i(
                            "DisplayRotationManager",
                            "Video-item wacht op lokale cache; nog niet lokaal beschikbaar (candidates=$candidates)"
                        )
                        Log.w(
                            "DisplayRotationManager",
                            "Video-item overgeslagen: geen bruikbare video_url/video_filename"
                        )
                        null
                    }
                }
                "url", "youtube" -> {
                    val url = item.url
                    // Only absolute http or https URLs are loaded; the prefix check is
                    // case-sensitive, and anything else yields no target.
                    if (!url.isNullOrBlank() && (url.startsWith("https://") || url.startsWith("http://"))) {
                        url
                    } else {
                        null
                    }
                }
                else -> {
                    // Types without a known page, for which pageFileFor returns null, load
                    // nothing.
                    val file = pageFile ?: pageFileFor(item, type)
                    if (file != null) {
                        val baseUrl = "${baseUrl()}/$file"
                        // Voeg item order als query-parameter toe voor schedule items
                        if (type == "schedule") {
                            // The page from client-config may already have a query string, so & is
                            // used in that case.
                            val separator = if (baseUrl.contains('?')) "&" else "?"
                            "$baseUrl${separator}norneraItemOrder=${item.order}"
                        } else if (type == "verjaardagen") {
                            // Voeg hideAge parameter toe als show_age false is
                            val hideAge = (item.showAge ?: true) == false
                            // Age is hidden only when show_age is explicitly false; a missing
                            // value counts as true.
                            if (hideAge) "$baseUrl?hideAge=true" else baseUrl
                        } else {
                            baseUrl
                        }
                    } else {
                        null
                    }
                }
            }

            if (target != null) {
                withContext(Dispatchers.Main) {
                    webView.loadUrl(target)
                }
            }

            // The minimum is 5 s: a display_time of 3 waits 5000 ms, and 10 waits 10000 ms.
            val duration = item.displayTime.coerceAtLeast(5)
            val durationMs = duration * 1000L
            val endAt = System.currentTimeMillis() + durationMs
            // Polling every 50 ms lets a playlist change interrupt the item within about 50 ms
            // instead of after its full duration.
            while (System.currentTimeMillis() < endAt) {
                if (playlistVersion != startedVersion) {
                    break
                }
                delay(50)
            }

            // After a change the index is not advanced, because handleClientReport has already
            // reset it to 0 and the new first item must not be skipped.
            if (playlistVersion == startedVersion) {
                advanceIndex()
            }
        }
    }

    /**
     * Wraps to 0 after the last item: with 3 items, index 2 goes to 0. An empty list leaves the
     * index as it is.
     */
    private fun advanceIndex() {
        synchronized(rotationItems) {
            if (rotationItems.isNotEmpty()) {
                currentIndex = (currentIndex + 1) % rotationItems.size
            }
        }
    }

    /**
     * Prefers the current item when it is an active schedule item, otherwise the first active
     * schedule item. With none, it falls back to client-config, called with the same argument
     * pageFileFor uses for any view mode other than day.
     */
    val currentPageUrl: String
        get() {
            val item = synchronized(rotationItems) {
                rotationItems.getOrNull(currentIndex)?.takeIf {
                    it.type.equals("schedule", ignoreCase = true) && isItemActiveNow(it)
                }
                    ?: rotationItems.firstOrNull {
                        it.type.equals("schedule", ignoreCase = true) && isItemActiveNow(it)
                    }
            }
            val page = item?.let { pageFileFor(it, null) }
            return page ?: SchedulePages.fromClientConfig(File(activity.filesDir, "rooster/data/client-config.json"), true)
        }

    /**
     * Bouwt de URL van een roosterpagina. Een doorgegeven href wordt alleen gebruikt als het een
     * weekrooster- of dagrooster-pagina is; anders wordt de huidige roosterpagina gebruikt.
     * De order van het actieve schedule item wordt als query-parameter toegevoegd.
     */
    fun buildPageUrl(preferredHref: String?): String {
        // An href counts only if it contains weekrooster- or dagrooster- and .html, in any case;
        // e.g. Dagrooster-2A.HTML is accepted and index.html falls back to currentPageUrl.
        val safePreferredHref =
            preferredHref?.takeIf { raw ->
                val value = raw.lowercase()
                raw.isNotBlank() &&
                    (value.contains("weekrooster-") || value.contains("dagrooster-")) &&
                    value.contains(".html")
            }
        val page = safePreferredHref ?: currentPageUrl
        // Same schedule item choice as currentPageUrl, but only its order is used here, taken
        // under a separate lock.
        val itemOrder = synchronized(rotationItems) {
            rotationItems.getOrNull(currentIndex)?.takeIf {
                it.type.equals("schedule", ignoreCase = true) && isItemActiveNow(it)
            }
                ?: rotationItems.firstOrNull {
                    it.type.equals("schedule", ignoreCase = true) && isItemActiveNow(it)
                }
        }?.order

        val baseUrl = "${baseUrl()}/$page"
        return if (itemOrder != null) {
            "$baseUrl?norneraItemOrder=$itemOrder"
        } else {
            baseUrl
        }
    }

    /**
     * Controleer of er een schedule item in de rotation zit
     */
    fun hasScheduleItem(): Boolean {
        // Checks only the type, so schedule items outside their days or time window also count.
        return synchronized(rotationItems) {
            rotationItems.any { it.type.equals("schedule", ignoreCase = true) }
        }
    }

    /**
     * An item is active when today's English weekday name, e.g. monday, is in its days and the
     * current time is inside its window. A missing from or until time means the whole day.
     */
    private fun isItemActiveNow(item: RotationItem): Boolean {
        val now = LocalDateTime.now()
        val currentDay = now.dayOfWeek.name.lowercase()

        val days = item.daysOfWeek
        if (days.isNullOrEmpty()) return false
        val normalizedDays = days.map { it.trim().lowercase() }
        if (currentDay !in normalizedDays) return false

        val from = item.timeFrom
        val until = item.timeUntil
        if (from.isNullOrBlank() || until.isNullOrBlank()) return true

        // Times are parsed with TimeFormats.timeFormatter(); a value it cannot parse makes the
        // catch below treat the item as active.
        val formatter = TimeFormats.timeFormatter()
        return try {
            val fromTime = LocalTime.parse(from, formatter)
            val untilTime = LocalTime.parse(until, formatter)
            val currentTime = now.toLocalTime()

            when {
                // Tijdvak over middernacht: inactief tussen einde en begin
                untilTime.isBefore(fromTime) -> {
                    // For from 22:00 until 06:00: at 03:00 the item is active, and at 12:00 it is
                    // inactive because 12:00 is before 22:00 and not before 06:00.
                    !(currentTime.isBefore(fromTime) && !currentTime.isBefore(untilTime))
                }
                // Same-day window with inclusive ends: for 08:00 to 16:00, both 08:00 and 16:00
                // are active.
                currentTime.isBefore(fromTime) -> false
                currentTime.isAfter(untilTime) -> false
                else -> true
            }
        } catch (_: Exception) {
            true
        }
    }

    /**
     * type, when given, must already be lowercased; otherwise the item's own type is lowercased
     * with the default locale. Unknown types return null.
     */
    private fun pageFileFor(item: RotationItem, type: String? = null): String? {
        val lowered = type ?: item.type.lowercase(Locale.getDefault())
        return when (lowered) {
            "schedule" -> {
                // Check view mode: dagweergave of weekweergave uit client-config
                val mode = item.scheduleViewMode?.lowercase(Locale.getDefault())
                // Only schedule_view_mode day, in any case, selects the day view; a missing or
                // other mode selects the week view.
                if (mode == "day") {
                    SchedulePages.fromClientConfig(File(activity.filesDir, "rooster/data/client-config.json"), false)
                } else {
                    SchedulePages.fromClientConfig(File(activity.filesDir, "rooster/data/client-config.json"), true)
                }
            }
            "waiting" -> "waiting.html"
            "verjaardagen" -> {
                // Bepaal pagina op basis van show_students en show_teachers
                val showStudents = item.showStudents ?: true
                val showTeachers = item.showTeachers ?: true

                // Missing flags count as true, so both true, both missing, or both false all give
                // the combined birthdays page.
                when {
                    !showStudents && showTeachers -> "employeebirthdays.html"
                    showStudents && !showTeachers -> "studentbirthdays.html"
                    else -> "birthdays.html" // Ook als beide false zijn
                }
            }
            "changes" -> "changes.html"
            "bus" -> "bus.html"
            "train" -> "train-schedule.html"
            "digital_clock" -> "clock-digital.html"
            "analog_clock" -> "clock-analog.html"
            "password_reset" -> "sspr.html"
            "weather" -> "weather.html"
            "evacuation" -> "evacuation.html"
            "video" -> "video.html"
            "absenties" -> "employeeabsences.html"
            "announcement" -> "announcement.html"
            else -> null
        }
    }

    /**
     * Strips all trailing slashes, so a base ending in // still joins as base/page.
     */
    private fun baseUrl(): String {
        return baseUrlProvider().trimEnd('/')
    }

    /**
     * Returns an empty string for null or blank input. The result is used only to derive cache
     * file names and log text, never to load the URL.
     */
    private fun normalizeUrl(url: String?): String {
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        val prefixed = when {
            trimmed.startsWith("https://", ignoreCase = true) -> trimmed
            trimmed.startsWith("http://", ignoreCase = true) -> trimmed
            // Root-relative paths and media/ paths get the fixed portal host prefixed; other
            // relative strings are left unchanged.
            trimmed.startsWith("/") -> "https://portal.example$trimmed"
            trimmed.startsWith("media/") -> "https://portal.example/$trimmed"
            else -> trimmed
        }
        // Only spaces are encoded: media/my clip.mp4 ends in media/my%20clip.mp4.
        return prefixed.replace(" ", "%20")
    }

    /**
     * Looks up a non-empty cached file for the item and returns it with its playback URL under
     * baseUrl, or null when nothing is cached.
     */
    private fun findLocalVideo(item: RotationItem): LocalVideo? {
        val candidates = LinkedHashSet<String>()

        // Backslashes are turned into slashes first, so only the last path segment of either style
        // is kept.
        val filenameCandidate = item.videoFilename
            ?.trim()
            ?.replace("\\", "/")
            ?.substringAfterLast('/')
            ?.trim()

        // A name containing .. is not used as a file name candidate.
        if (!filenameCandidate.isNullOrBlank() && !filenameCandidate.contains("..")) {
            candidates.add(sanitizeFileName(filenameCandidate))
        }

        // LinkedHashSet drops duplicate names and keeps this order: video_filename, then
        // video_url, then url.
        candidates.addAll(filesForUrl(normalizeUrl(item.videoUrl)))
        candidates.addAll(filesForUrl(normalizeUrl(item.url)))

        // For each candidate, data/videos is checked before data; the first existing, non-empty
        // file wins. The file name is URI-encoded in the playback URL.
        for (file in candidates) {
            val videosFile = File(activity.filesDir, "rooster/data/videos/$file")
            if (videosFile.exists() && videosFile.length() > 0) {
                val playbackUrl = "${baseUrl()}/data/videos/${Uri.encode(file)}"
                return LocalVideo(file = videosFile, url = playbackUrl)
            }

            val dataFile = File(activity.filesDir, "rooster/data/$file")
            if (dataFile.exists() && dataFile.length() > 0) {
                val playbackUrl = "${baseUrl()}/data/${Uri.encode(file)}"
                return LocalVideo(file = dataFile, url = playbackUrl)
            }
        }

        return null
    }

    private data class LocalVideo(
        val file: File,
        val url: String
    )

    companion object {
        /**
         * Takes everything after the first slash, drops the query and sanitizes the rest into one
         * name; e.g. clip.mp4?v=2 with no slash gives clip.mp4.
         */
        private fun filesForUrl(url: String): List<String> {
            if (url.isBlank()) return emptyList()

            val pathPart = url.indexOf('/').let { if (it == -1) url else url.substring(it + 1) }
            val name = pathPart.substringBefore('?').trim()
            if (name.isNotBlank()) {
                return listOf(sanitizeFileName(name))
            }

            // If nothing is left, e.g. for a URL that ends right after its first slash, a name
            // from the URL's hashCode is used, such as video-12345.mp4.
            val hash = url.hashCode()
            return listOf(sanitizeFileName("video-$hash.mp4"))
        }

        /**
         * Returns the last path segment of a week or day schedule page URL, and null for any other
         * URL.
         */
        fun getRoosterName(url: String?): String? {
            if (url.isNullOrBlank()) return null
            val lower = url.lowercase()
            if ((lower.contains("weekrooster-") || lower.contains("dagrooster-")) && lower.contains(".html")) {
                return try {
                    val uri = android.net.Uri.parse(url)
                    val path = uri.path ?: return null
                    path.substringAfterLast('/').takeIf { it.isNotBlank() }
                } catch (e: Throwable) {
                    null
                }
            }
            return null
        }

        /**
         * Blank values and a literal null string, in any case, both become null, so optional
         * fields are either absent or non-blank.
         */
        private fun optNonBlankString(obj: JSONObject, key: String): String? {
            val raw = obj.optString(key, "")
            if (raw.isBlank()) return null
            if (raw.equals("null", ignoreCase = true)) return null
            return raw
        }

        /**
         * Numbers count as true when their int value is non-zero; strings only for true (any case)
         * or 1; any other type, such as JSON null, gives null.
         */
        private fun optBooleanOrNull(obj: JSONObject, key: String): Boolean? {
            if (!obj.has(key)) return null
            return when (val v = obj.opt(key)) {
                is Boolean -> v
                is Number -> v.toInt() != 0
                is String -> v.equals("true", ignoreCase = true) || v == "1"
                else -> null
            }
        }

        /**
         * Names are compared first: non-empty names that differ, ignoring case, mean different
         * profiles. Otherwise the profiles differ only if both have an id and the ids are unequal;
         * e.g. A and a with no ids count as the same.
         */
        private fun profilesDiffer(a: JSONObject, b: JSONObject): Boolean {
            val na = a.optString("name", "").trim()
            val nb = b.optString("name", "").trim()
            if (na.isNotEmpty() && nb.isNotEmpty() && !na.equals(nb, ignoreCase = true)) {
                return true
            }
            return a.has("id") && b.has("id") && a.optLong("id") != b.optLong("id")
        }

        /**
         * Every character outside letters, digits, dot, underscore and hyphen becomes _, so my
         * clip (1).mp4 becomes my_clip__1_.mp4. Only an empty name falls back to a hash-based
         * name.
         */
        private fun sanitizeFileName(name: String): String {
            val allowed = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
            return if (allowed.isNotBlank()) allowed else "video-${name.hashCode()}.mp4"
        }
    }

}
