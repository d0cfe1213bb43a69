/*
 * Runs a full-screen kiosk activity that shows locally served HTML pages in one WebView, turns
 * keyboard-wedge scanner input into page input, and keeps the device held inside the app. onCreate
 * wires everything in a fixed order: window flags and UI guards, a loopback HTTP server, the
 * WebView with its asset loader, clients and JavaScript bridges, and then the rotation, command,
 * asset, screenshot and update services, whose coroutine loops run in their own scopes until
 * onDestroy cancels them. Key events collect characters in keyBuffer until Enter. submitScanInput
 * then enters index mode, pauses rotation, and either injects the scan straight into the current
 * schedule page or loads that page and keeps the scan in pendingScanInput. A timed multi-tap
 * gesture opens a PIN dialog, and exitKiosk stops the guards and leaves the rest to a coroutine.
 */
package nl.nornera.kiosk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewAssetLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.ActivityCallback
import unnamed.ActivityMainBinding
import unnamed.ActivityResumeJob
import unnamed.ActivityStartupJob
import unnamed.ApiClient
import unnamed.AppState
import unnamed.AssetUpdateLoop
import unnamed.AssetUpdateService
import unnamed.AssetWebViewClient
import unnamed.AutoUpdateService
import unnamed.BackPressedCallback
import unnamed.CommandHandler
import unnamed.CommandPoller
import unnamed.DelayedTask
import unnamed.DialogSubmitListener
import unnamed.DismissListener
import unnamed.DisplayRotationManager
import unnamed.ExitGesture
import unnamed.FocusChangeListener
import unnamed.HttpRequestBuilder
import unnamed.JsResultCallback
import unnamed.JsonEvent
import unnamed.KeyboardShowTask
import unnamed.KioskChromeClient
import unnamed.KioskForegroundGuard
import unnamed.KioskShieldCoroutine
import unnamed.KioskTaskRunnable
import unnamed.NoImeBridge
import unnamed.PageEventHandler
import unnamed.PageLoadCallback
import unnamed.PendingInputInjection
import unnamed.PixelCopyListener
import unnamed.ProDvxShieldController
import unnamed.RoosterAssetInstaller
import unnamed.SavedOrientation
import unnamed.ScanQueueJob
import unnamed.ScreenshotUploader
import unnamed.ServiceLoop
import unnamed.SessionState
import unnamed.ShowListener
import unnamed.SignalEvent
import unnamed.SystemUiGuard
import unnamed.TelemetryBridge
import unnamed.UserLookupBridge

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    lateinit var rotationManager: DisplayRotationManager
    lateinit var commandHandler: CommandHandler
    lateinit var assetUpdateService: AssetUpdateService
    lateinit var screenshotService: ScreenshotUploader
    lateinit var autoUpdateService: AutoUpdateService
    var localHttpServer: HttpRequestBuilder? = null
    val sessionState = SessionState()
    /** The signage API as the pages' bridges use it (user lookup). */
    val apiClient = ApiClient()
    lateinit var proDvxApiKioskShield: ProDvxShieldController
    lateinit var kioskForegroundGuard: KioskForegroundGuard
    lateinit var kioskSystemUiGuard: SystemUiGuard
    /**
     * triggerVendorShield reads vendorShieldApplied together with lastVendorShieldTime to skip a
     * new apply within 10 s of the last one.
     */
    var vendorShieldApplied = false
    var startupDone = false
    var exitRequested = false
    var firstDelayedTask: DelayedTask? = null
    var secondDelayedTask: DelayedTask? = null
    var vendorShieldJob: Job? = null
    var lastVendorShieldTime = 0L
    /**
     * While touchLocked or exitInProgress is true, dispatchTouchEvent counts no exit taps,
     * although touches still reach the views.
     */
    var touchLocked = false
    var exitInProgress = false

    /**
     * Compared as a page file name: equality with "sspr.html" switches key handling, and a name
     * containing weekrooster- or dagrooster- plus .html counts as a schedule page.
     */
    var currentPage: String? = null
    /**
     * Characters typed since the last Enter. It is cleared on Enter, after a gap of more than 1.5
     * s between keys, when it reaches 128 characters, and on the sspr page.
     */
    val keyBuffer = StringBuilder()
    var indexModeActive = false
    var indexModeTimerJob: Job? = null
    /**
     * The scan waiting to be injected once a schedule page has loaded, or handed to
     * PendingInputInjection when the page is already shown.
     */
    var pendingScanInput: String? = null
    /**
     * While true, a new scan only overwrites queuedScanInput, so the latest scan is the only one
     * that waits. Earlier waiting scans are lost.
     */
    var transitionInProgress = false
    var queuedScanInput: String? = null
    /**
     * The last scan typed while the rotation had no schedule item. A single ScanQueueJob is
     * started for it, and later scans in that period replace it.
     */
    var bufferedScan: String? = null
    var scanWaitJob: Job? = null
    var waitToast: Toast? = null
    var lastKeyInputTime = 0L
    var scheduleInjectJob: Job? = null
    /**
     * When nonzero, onUserActivity ignores calls that come within 350 ms of this time.
     */
    var lastIndexTriggerTime = 0L

    @Volatile var shutdownRequested: Boolean = false

    var lastScanQueuedTime: Long? = null
    var lastIdleCheckTime = 0L
    @Volatile var running = false

    var lastScanReceivedTime: Long? = null

    var lastEnterKeyTime: Long? = null

    var lastScanAcceptedTime: Long? = null
    var scheduleLoadTime: Long? = null
    /**
     * firstTapTime 0 means no tap window is open. tapCount counts taps within the current window.
     */
    var firstTapTime = 0L
    var tapCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation and window flags are set before any content is shown. Soft input stays
        // hidden and the layout is neither resized nor panned for it, because keys arrive through
        // dispatchKeyEvent.
        SavedOrientation.applyTo(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        AppState.applyWindowFlags(window, false)

        // Layout opblazen en de WebView in de kinderen van de root-layout zoeken
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Only the subtrees of the root's direct children are searched, and the first child that
        // contains the view ID wins. The root itself is never checked.
        var webViewChild: View? = null
        if (rootView is ViewGroup) {
            for (i in 0 until rootView.childCount) {
                webViewChild = rootView.getChildAt(i).findViewById<View>(R.id.webView)
                if (webViewChild != null) break
            }
        }
        // A missing WebView throws a NullPointerException that names the resource ID. The root
        // must also be a FrameLayout, or the next cast throws.
        val webViewFound = webViewChild as WebView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.webView)))
        val rootLayout = rootView as FrameLayout
        binding = ActivityMainBinding(rootLayout, webViewFound)
        setContentView(rootLayout)

        // The shield controller is created before the first triggerVendorShield call below, which
        // needs it.
        proDvxApiKioskShield = ProDvxShieldController(this)

        kioskSystemUiGuard = SystemUiGuard(this, false)
        // The system-UI guard starts here. onResume, onWindowFocusChanged and onUserInteraction
        // call reapply on it, and onDestroy and exitKiosk stop it.
        kioskSystemUiGuard.start()

        kioskForegroundGuard = KioskForegroundGuard(this, ActivityCallback(this, 0))

        // The rooster assets are installed before the local server starts and before
        // updateClientConfig writes into them.
        RoosterAssetInstaller.installRooster(this)

        // Start lokale HTTP-server op 127.0.0.1:8080
        val server = HttpRequestBuilder()
        server.context = applicationContext
        server.running = AtomicBoolean(false)
        localHttpServer = server
        // Locking on the server makes the running check and the bind one step. A server that is
        // already running counts as started without binding again.
        val started = synchronized(server) {
            if (server.running.get()) {
                true
            } else {
                runCatching {
                    val address = InetAddress.getByName("127.0.0.1")
                    // Binds only the loopback address on port 8080 with a backlog of 32. A
                    // failure, such as the port already being in use, goes to getOrElse, where
                    // stop() clears the partly set fields and started becomes false.
                    val socket = ServerSocket(8080, 32, address)
                    socket.reuseAddress = true
                    server.serverSocket = socket
                    server.executor = Executors.newCachedThreadPool()
                    server.running.set(true)
                    // The accept loop runs on its own daemon thread, and each connection is handed
                    // to the cached thread pool stored in server.executor.
                    val acceptThread = Thread(KioskTaskRunnable(11, server), "rooster-http-accept")
                    acceptThread.isDaemon = true
                    acceptThread.start()
                    server.acceptThread = acceptThread
                    Log.i("LocalRoosterHttpServer", "Local rooster HTTP server gestart op http://127.0.0.1:8080")
                    true
                }.getOrElse { e ->
                    Log.e("LocalRoosterHttpServer", "Local rooster HTTP server kon niet starten", e)
                    server.stop()
                    false
                }
            }
        }
        // A failed start is not fatal: the pages are still reachable through the WebView asset
        // loader set up below.
        if (!started) {
            Log.w(TAG, "Lokale rooster HTTP-server niet gestart; fallback naar appassets")
        }

        // The client config is updated only when an api_key is stored and the hostname is not
        // blank after trimming. For example, a hostname of "  " trims to empty, becomes null and
        // skips the update.
        val apiKeyForUpdate = AppState.prefs.getString("api_key", null)
        if (apiKeyForUpdate != null) {
            val hostForUpdate = AppState.prefs.getString("hostname", null)
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
            if (hostForUpdate != null) {
                RoosterAssetInstaller.updateClientConfig(this, apiKeyForUpdate, hostForUpdate)
            }
        }

        // The rotation manager gets its pendingListener now and its reportListener after the
        // command and asset services exist.
        rotationManager = DisplayRotationManager(
            this,
            binding.webView,
            ActivityCallback(this, 1)
        )
        rotationManager.pendingListener = PageEventHandler(this, 1)

        // WebView setup
        binding.webView.settings.apply {
            // JavaScript and DOM storage are needed by the pages and their bridges. Media may
            // autoplay without a tap, because a kiosk page has no user gesture to wait for.
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
            loadsImagesAutomatically = true
            blockNetworkImage = false
            mediaPlaybackRequiresUserGesture = false
        }
        binding.webView.webChromeClient = KioskChromeClient()
        run {
            val context = applicationContext
            val onNavigate = PageEventHandler(this, 0)
            val webView = binding.webView
            val onEvent = PageLoadCallback(this, 1, webView)
            // /data/ uit internal storage, overige paden uit de assets
            val dataDir = File(context.filesDir, "rooster/data")
            // WebViewAssetLoader tries its handlers in the order they were added. /data/ paths are
            // therefore served from filesDir/rooster/data before the catch-all / handler maps
            // everything else to the APK assets.
            val assetLoader = WebViewAssetLoader.Builder()
                .addPathHandler("/data/", WebViewAssetLoader.InternalStoragePathHandler(context, dataDir))
                .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context))
                .build()
            webView.webViewClient = AssetWebViewClient(dataDir, context, assetLoader, onEvent, onNavigate)
        }

        // Page scripts reach these three objects as window.AndroidNoImeBridge,
        // window.AndroidUserLookupBridge and window.AndroidTelemetryBridge.
        binding.webView.addJavascriptInterface(NoImeBridge(this), "AndroidNoImeBridge")
        binding.webView.addJavascriptInterface(UserLookupBridge(this), "AndroidUserLookupBridge")
        binding.webView.addJavascriptInterface(TelemetryBridge(this), "AndroidTelemetryBridge")

        binding.webView.onFocusChangeListener = FocusChangeListener(2, this)
        WeakReference(binding.webView)

        commandHandler = CommandHandler(this)
        assetUpdateService = AssetUpdateService(this, ActivityCallback(this, 2))

        rotationManager.reportListener = PageEventHandler(this, 2)

        screenshotService = ScreenshotUploader(
            applicationContext,
            ActivityResumeJob(this),
            ActivityCallback(this, 3)
        )
        autoUpdateService = AutoUpdateService(this)

        // startRotation runs in lifecycleScope, so it is cancelled with the activity.
        // rotationManager.scope is also cancelled separately in onDestroy.
        lifecycleScope.launch { ActivityStartupJob(this@MainActivity).startRotation() }

        // Each background loop runs in the scope of its own service. onDestroy cancels each of
        // those scopes, because none of them is tied to the activity lifecycle.
        commandHandler.scope.launch { with(CommandPoller(commandHandler)) { poll() } }
        assetUpdateService.scope.launch { AssetUpdateLoop(assetUpdateService).run(this) }
        screenshotService.scope.launch { ServiceLoop(screenshotService, 3).run() }
        autoUpdateService.scope.launch { ServiceLoop(autoUpdateService, 0).run() }

        // Passing this as the lifecycle owner removes BackPressedCallback automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressedCallback(this)
        )

        // The startup shield apply goes through the same 10 s and in-flight checks as the one
        // triggered by onResume, so the two do not run twice in a row.
        triggerVendorShield(reason = "startup")
        if (proDvxApiKioskShield.isProDvxDevice()) {
            // Existing delayed tasks are cancelled first, so tasks posted by an earlier onCreate
            // never run next to the new ones. The tasks run 2.5 s and 6 s after startup.
            cancelDelayedTasks()
            val first = DelayedTask(this, 1)
            val second = DelayedTask(this, 2)
            firstDelayedTask = first
            secondDelayedTask = second
            binding.rootLayout.postDelayed(first, 2500L)
            binding.rootLayout.postDelayed(second, 6000L)
        }

        // Start periodieke foreground-guard
        kioskForegroundGuard.handler.postDelayed(kioskForegroundGuard.task, 15000L)
        // Main.immediate runs the collector at once when already on the main thread, and it passes
        // events to handleServerEvent.
        lifecycleScope.launch(Dispatchers.Main.immediate) { ActivityStartupJob(this@MainActivity).collectServerEvents() }
    }

    override fun onDestroy() {
        // Delayed tasks, guards and scan jobs are stopped first, so none of them runs against a
        // half-torn-down activity.
        cancelDelayedTasks()
        kioskSystemUiGuard.stop()
        kioskForegroundGuard.handler.removeCallbacks(kioskForegroundGuard.task)
        indexModeTimerJob?.cancel()
        scheduleInjectJob?.cancel()
        scanWaitJob?.cancel()
        waitToast?.cancel()
        waitToast = null
        running = false
        // A stopped rotation is reset: the flag is cleared, currentUrl is set to null and
        // playlistVersion is raised by one.
        if (rotationManager.isStopped) {
            rotationManager.isStopped = false
            rotationManager.currentUrl = null
            rotationManager.playlistVersion += 1
        }
        // The server is stopped before the service scopes are cancelled. super.onDestroy comes
        // last, after all of this cleanup.
        localHttpServer?.stop()

        rotationManager.scope.cancel()
        commandHandler.scope.cancel()
        assetUpdateService.scope.cancel()
        screenshotService.scope.cancel()
        autoUpdateService.scope.cancel()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // System UI is reapplied on every resume, and the shield may be reapplied subject to the
        // 10 s limit.
        kioskSystemUiGuard.reapply()
        triggerVendorShield(reason = "resume")
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Reapplies only while the guard reports its delayed run as active, so ordinary taps cost
        // nothing otherwise.
        if (kioskSystemUiGuard.isDelayedRunning) {
            kioskSystemUiGuard.reapply()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            kioskSystemUiGuard.reapply()
        }
    }

    fun triggerVendorShield(reason: String) {
        // Uses elapsedRealtime, so clock changes do not affect the 10 s limit. For example, if the
        // shield was applied at 5 000 ms and a resume arrives at 12 000 ms, 7 000 < 10 000 and the
        // trigger is skipped.
        val now = SystemClock.elapsedRealtime()
        val timeSinceLastApply = now - lastVendorShieldTime
        if (vendorShieldApplied && timeSinceLastApply < 10_000L) {
            Log.d(TAG, "vendorShield skip trigger=$reason reason=recently_applied")
            return
        }

        // A second trigger while the previous coroutine is still active is dropped instead of
        // queued.
        val applyInFlight = vendorShieldJob?.isActive == true
        if (applyInFlight) {
            Log.d(TAG, "vendorShield skip trigger=$reason reason=apply_in_flight")
            return
        }

        // The job is kept only so that the in-flight check above can see it.
        vendorShieldJob = lifecycleScope.launch { KioskShieldCoroutine(this@MainActivity, reason, 0).run() }
    }

    fun cancelDelayedTasks() {
        // Removing callbacks from rootLayout works because the tasks were posted there. Clearing
        // the fields makes a second call a no-op.
        firstDelayedTask?.let { binding.rootLayout.removeCallbacks(it) }
        secondDelayedTask?.let { binding.rootLayout.removeCallbacks(it) }
        firstDelayedTask = null
        secondDelayedTask = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first finger down of a gesture counts, and no taps are counted while touch is
        // locked or an exit is running.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && !touchLocked && !exitInProgress) {

            // The tap count needed depends on the saved exit gesture: 5 for fast_5_taps_anywhere, 7
            // for fast_7_taps_anywhere. Any other gesture disables the tap count.
            val taps = when (AppState.currentMode()) {
                ExitGesture.FAST_5_TAPS_ANYWHERE -> 5
                ExitGesture.FAST_7_TAPS_ANYWHERE -> 7
                else -> 0
            }
            if (taps > 0) {
                val now = SystemClock.elapsedRealtime()

                // The window runs 3 s from the first tap. For example, with 5 taps, taps at 0,
                // 0.5, 1, 1.5 and 2 s open the dialog, while a tap after 3 s restarts the count at
                // 1.
                if (firstTapTime == 0L || now - firstTapTime > 3000L) {
                    firstTapTime = now
                    tapCount = 1
                }
                else {
                    tapCount++

                    if (tapCount >= taps) {
                        firstTapTime = 0L
                        tapCount = 0

                        // The counter is reset either way. Without a stored PIN the gesture does
                        // nothing further.
                        val stored = AppState.pinCode()
                        if (!stored.isNullOrEmpty()) showExitDialog()
                    }
                }
            }
        }

        // Every touch is still passed to the views, so exit taps also reach the page.
        return super.dispatchTouchEvent(ev)
    }

    fun showExitDialog() {
        // The tap state is cleared here as well, so a dialog opened from another caller starts a
        // fresh count afterwards.
        firstTapTime = 0L
        tapCount = 0

        val ctx = this
        val density = resources.displayMetrics.density
        // Converts dp to pixels. For example, at a density of 2.0 the padding is 56 px
        // horizontally and 24 px vertically.
        val paddingH = (28 * density).toInt()
        val paddingV = (12 * density).toInt()

        val pinInput = EditText(ctx).apply {
            hint = "Voer beheerdercode in"
            // A numeric keypad with the digits masked.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val message = TextView(ctx).apply {
            text = "Voer de beheerdercode in om de kiosk te verlaten."
            textSize = 16f
            setPadding(0, 0, 0, paddingV)
        }
        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(paddingH, paddingV, paddingH, paddingV)
            addView(message)
            addView(pinInput)
        }
        val scrollView = ScrollView(ctx).apply {
            isFillViewport = true
            addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val title = TextView(ctx).apply {
            text = "App sluiten"
            textSize = 20f
            setPadding(paddingH, paddingV, paddingH, 0)
        }

        val builder = AlertDialog.Builder(ctx).apply {
            setCustomTitle(title)
            setView(scrollView)
            // DialogSubmitListener receives the PIN field. The negative button has no listener and
            // only dismisses the dialog.
            setPositiveButton("Sluiten", DialogSubmitListener(pinInput, this@MainActivity))
            setNegativeButton("Annuleren", null)
        }

        val dialog = builder.create()
        // Pan mode keeps the PIN field visible above the keyboard inside the dialog, unlike the
        // activity's adjust-nothing mode.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // ShowListener receives the PIN field and this activity when the dialog appears, and
        // DismissListener runs however the dialog closes.
        dialog.setOnShowListener(ShowListener(pinInput, this))

        dialog.setOnDismissListener(DismissListener(this))

        dialog.show()
    }

    companion object {
        private const val TAG = "MainActivity"

        @JvmStatic
        fun logMemoryUsage(reason: String) {
            val runtime = Runtime.getRuntime()
            // Integer division rounds each figure down to whole MiB. usedMb is the allocated Java
            // heap minus its free part.
            val usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
            val totalMb = runtime.totalMemory() / (1024 * 1024)
            val maxMb = runtime.maxMemory() / (1024 * 1024)
            val nativeMb = android.os.Debug.getNativeHeapAllocatedSize() / (1024 * 1024)
            Log.i(TAG, "perf_memory reason=$reason usedMb=$usedMb totalMb=$totalMb maxMb=$maxMb nativeMb=$nativeMb")
        }

        @JvmStatic
        fun extractHtmlPage(url: String): String? {
            // The fragment is removed before the query string. For example,
            // /app/dagrooster-2.html?v=3#top becomes /app/dagrooster-2.html and yields
            // dagrooster-2.html.
            val raw = url.substringBefore('#').substringBefore('?')
            val slash = raw.lastIndexOf('/')
            // Returns null when there is no slash or the path ends with one, as in /app/. A last
            // segment without .html, such as /app/page.php, also gives null.
            if (slash < 0 || slash >= raw.length - 1) return null
            val p = raw.substring(slash + 1)
            if (p.endsWith(".html")) return p
            return null
        }
    }

    fun submitScanInput(rawInput: String) {
        // Strip trailing whitespace (zoals Enter) uit scannerinput
        val input = rawInput.trimEnd()
        if (input.isEmpty()) return

        val receivedAt = SystemClock.elapsedRealtime()
        lastScanReceivedTime = receivedAt

        // The received time and the accepted time are set to the same instant.
        lastScanAcceptedTime = receivedAt
        logMemoryUsage("scan_received")

        Log.d(TAG, "submitScanInput: ontvangen scan, length=${input.length}, indexModeActive=$indexModeActive, currentPage=$currentPage")

        // A scan during a page transition replaces any earlier queued scan. processQueuedScan
        // submits it again later.
        if (transitionInProgress) {
            Log.d(TAG, "submitScanInput: transition bezig, input gequeued")
            queuedScanInput = input
            return
        }

        // The second trim also removes leading whitespace. A scan made only of spaces stops here.
        val trimmedInput = input.trim()
        if (trimmedInput.isEmpty()) return

        transitionInProgress = true
        Log.d(TAG, "enterIndexModeWithInput: start, inputLength=${trimmedInput.length}, currentPage=$currentPage")

        if (indexModeActive) {
            val existingPage = currentPage
            // For example, "Weekrooster-3.html" lowercases to a match, and "dagrooster.html" does
            // not, because the hyphen is missing.
            val isScheduleContext = !existingPage.isNullOrBlank() &&
                existingPage.lowercase(Locale.ROOT).let { page ->
                    (page.contains("weekrooster-") || page.contains("dagrooster-")) && page.contains(".html")
                }
            if (isScheduleContext) {
                // The log treats scheduleDataChanged as a changed schedule config. The page is
                // reloaded, and the scan waits in pendingScanInput to be injected after loading.
                if (rotationManager.scheduleDataChanged) {
                    Log.d(TAG, "enterIndexModeWithInput: rooster-config gewijzigd, pagina herladen voor injectie")
                    indexModeTimerJob?.cancel()
                    indexModeTimerJob = null
                    // The scan is kept for injection after the reload, and the index timer is
                    // dropped before the page changes.
                    pendingScanInput = trimmedInput
                    scheduleLoadTime = SystemClock.elapsedRealtime()
                    binding.webView.loadUrl(rotationManager.buildPageUrl(currentPage))
                    // The flag is cleared only after loadUrl has been issued for the reloaded
                    // page.
                    rotationManager.scheduleDataChanged = false
                    return
                } else {
                    Log.d(TAG, "enterIndexModeWithInput: index-mode al actief, nieuw token + timer na injectie")
                    // The page is already shown and unchanged, so the scan is injected at once.
                    // The timer is restarted and any scan queued during this call is processed.
                    injectScanIntoPage(trimmedInput)
                    startIndexModeTimer("verleng-scan")
                    transitionInProgress = false
                    processQueuedScan()
                    return
                }
            }
        }

        indexModeActive = true
        // Rotation is paused while index mode holds the screen.
        rotationManager.isPaused = true
        Log.d(TAG, "enterIndexModeWithInput: index-mode geactiveerd, rotation gepauzeerd")
        pendingScanInput = trimmedInput

        // Uses the current page when it matches the schedule pattern, and the rotation's current
        // page URL otherwise.
        val schedulePage = currentPage
            ?.takeIf {
                it.isNotBlank() && it.lowercase(Locale.ROOT).let { page ->
                    (page.contains("weekrooster-") || page.contains("dagrooster-")) && page.contains(".html")
                }
            }
            ?: rotationManager.currentPageUrl
        val scheduleUrl = rotationManager.buildPageUrl(currentPage)
        // True only when currentPage equals schedulePage, ignoring case. That always holds when
        // currentPage itself is a schedule page.
        val pageAlreadyLoaded = currentPage.equals(schedulePage, ignoreCase = true)
        val configChanged = rotationManager.scheduleDataChanged

        if (pageAlreadyLoaded && !configChanged) {
            scheduleLoadTime = null
            Log.d(TAG, "enterIndexModeWithInput: schedule pagina al actief, directe injectie")
            val pendingInput = pendingScanInput
            if (pendingInput != null) {
                scheduleInjectJob?.cancel()
                // Any earlier injection job is cancelled, so only the newest scan is injected.
                scheduleInjectJob = lifecycleScope.launch(block = PendingInputInjection(pendingInput, this))
                return
            }
        } else {
            Log.d(TAG, "enterIndexModeWithInput: schedule pagina laden: $schedulePage")
            // scheduleLoadTime records when the load started. It is null on the direct-injection
            // path.
            scheduleLoadTime = SystemClock.elapsedRealtime()
            binding.webView.loadUrl(scheduleUrl)
            if (configChanged) {
                // scheduleDataChanged is cleared only after loadUrl has been issued.
                rotationManager.scheduleDataChanged = false
                return
            }
        }
    }

    /** The server events ActivityStartupJob.collectServerEvents hands on (ServerEvents). */
    fun handleServerEvent(event: Any) {
        when (event) {
            // A client report as the rotation received it; the rotation itself acts on it.
            is JsonEvent -> Log.d(TAG, "server event: client report status=${event.json.optString("status")}")
            // A client-report exchange succeeded: the schedule data may have changed, so the next
            // scan on a schedule page reloads it before injecting (submitScanInput).
            SignalEvent -> rotationManager.scheduleDataChanged = true
        }
    }

    fun showSoftKeyboard() {
        // Returns quietly when the input method service is unavailable.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val target: View = binding.webView
        // The show request is posted three times, at 0, 120 and 300 ms, after focus is requested
        // synchronously below. Each later attempt can succeed when an earlier one fires before the
        // WebView holds focus.
        target.post(KeyboardShowTask(imm, target, 0))
        target.postDelayed(KeyboardShowTask(imm, target, 1), 120)
        target.postDelayed(KeyboardShowTask(imm, target, 2), 300)
        target.isFocusableInTouchMode = true
        target.requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are handled here, and key-up events always go to the default
        // dispatch.
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)
        // Index-mode actief: altijd via handleIndexModeKey
        if (indexModeActive) {
            Log.d(TAG, "dispatchKeyEvent: index-mode actief, key routed naar index handler")
            return handleIndexModeKey(event.keyCode, event)
        }
        // Speciale behandeling voor SSPR-pagina: directe invoer
        if (currentPage == "sspr.html") {
            Log.d(TAG, "dispatchKeyEvent: sspr direct input")
            keyBuffer.setLength(0)
            return super.dispatchKeyEvent(event)
        }
        // Outside index mode the handler still consumes printable keys, Enter and Delete. Only
        // keys it rejects reach the default dispatch.
        return handleIndexModeKey(event.keyCode, event) || super.dispatchKeyEvent(event)
    }

    fun handleIndexModeKey(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                // Delete removes one buffered character and also counts as user activity.
                if (keyBuffer.isNotEmpty()) keyBuffer.setLength(keyBuffer.length - 1)
                onUserActivity("backspace")
                return true
            }

            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                lastEnterKeyTime = SystemClock.elapsedRealtime()
                val buffered = keyBuffer.toString().trim()
                keyBuffer.setLength(0)
                Log.d(TAG, "handleKeyEventForIndexMode: Enter ontvangen, bufferedLength=${buffered.length}")
                if (buffered.isNotEmpty()) {
                    // A scan is submitted only when the rotation has a schedule item. The "\n"
                    // appended here is trimmed again by submitScanInput.
                    if (rotationManager.hasScheduleItem()) {
                        submitScanInput(buffered + "\n")
                    } else {
                        Log.d(TAG, "handleKeyEventForIndexMode: nog geen schedule in rotatie, scan wordt gebufferd")
                        val display = buffered.trim()
                        if (display.isNotEmpty()) {
                            bufferedScan = display
                            waitToast?.cancel()
                            waitToast = Toast.makeText(this, "Scan ontvangen, wacht op rooster...", Toast.LENGTH_SHORT)
                            waitToast?.show()
                            val currentWaitJob = scanWaitJob
                            // A new wait job starts only when none is active. Later scans only
                            // update bufferedScan and the toast.
                            if (currentWaitJob == null || !currentWaitJob.isActive) {
                                scanWaitJob = lifecycleScope.launch { ScanQueueJob(this@MainActivity).run() }
                            }
                        }
                    }
                }
                return true
            }

            // Modifier keys return false, so shifted characters still arrive as their own key
            // events.
            KeyEvent.KEYCODE_SHIFT_LEFT,
            KeyEvent.KEYCODE_SHIFT_RIGHT,
            KeyEvent.KEYCODE_CTRL_LEFT,
            KeyEvent.KEYCODE_CTRL_RIGHT,
            KeyEvent.KEYCODE_ALT_LEFT,
            KeyEvent.KEYCODE_ALT_RIGHT,
            KeyEvent.KEYCODE_META_LEFT,
            KeyEvent.KEYCODE_META_RIGHT -> return false
        }

        val raw = event.unicodeChar
        // unicodeChar is 0 for keys with no character. Control characters such as tab are also
        // rejected.
        val c = raw.takeIf { it != 0 }?.toChar()?.takeIf { !it.isISOControl() }
        if (c != null) {
            val now = SystemClock.elapsedRealtime()
            // A gap of more than 1.5 s starts a new scan. For example, "12" typed, a 2 s pause and
            // then "3" leaves only "3" in the buffer.
            if (lastKeyInputTime != 0L && (now - lastKeyInputTime) > 1500L) {
                keyBuffer.setLength(0)
            }
            lastKeyInputTime = now
            // Guard tegen buffer overflow bij constante key-events zonder Enter
            if (keyBuffer.length >= 128) {
                keyBuffer.setLength(0)
            }
            keyBuffer.append(c)
            onUserActivity("typing")
            return true
        }
        return false
    }

    fun startIndexModeTimer(reason: String) {
        if (!indexModeActive) return
        // Cancelling the old job keeps a single timer running. The log reports 10 000 ms.
        indexModeTimerJob?.cancel()
        indexModeTimerJob = lifecycleScope.launch { KioskShieldCoroutine(this@MainActivity, reason, 3).run() }
        Log.d(TAG, "indexModeTimer: gestart 10000ms ($reason)")
    }

    fun processQueuedScan() {
        val queued = queuedScanInput
        if (queued != null) {
            // The queue is cleared before resubmitting, so a scan that arrives during the new
            // transition can be queued again.
            queuedScanInput = null
            submitScanInput(queued)
        }
    }

    fun onUserActivity(reason: String) {
        if (!indexModeActive) return

        val now = SystemClock.elapsedRealtime()
        // Activity within 350 ms of lastIndexTriggerTime is ignored, which limits launches while
        // keys are held down.
        if (lastIndexTriggerTime != 0L && now - lastIndexTriggerTime < 350L) return

        lifecycleScope.launch { KioskShieldCoroutine(this@MainActivity, reason, 1).run() }
    }

    fun exitKiosk(reason: String) {
        // Repeated exit requests are ignored once the first has started.
        if (exitRequested) return
        exitRequested = true
        // Setting exitInProgress also stops tap counting in dispatchTouchEvent.
        exitInProgress = true

        kioskForegroundGuard.handler.removeCallbacks(kioskForegroundGuard.task)
        kioskSystemUiGuard.stop()

        lifecycleScope.launch { KioskShieldCoroutine(this@MainActivity, reason, 2).run() }
    }

    /** Zet scaninput in het userInput-veld van de pagina en simuleert Enter. */
    fun injectScanIntoPage(rawInput: String) {
        // Backslashes are escaped first, so the escapes added afterwards are not doubled. For
        // example, it's a\b becomes it\'s a\\b inside the single-quoted JavaScript literal.
        val escapedInput = rawInput
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\r", "\\r")
            .replace("\n", "\\n")
        // Without a userInput element the script does nothing. Otherwise it fills the field, calls
        // handleInput when the page defines it, and fires Enter key events and a change event.
        val js = """
            (function() {
              var inputField = document.getElementById('userInput');
              if (!inputField) return;
              inputField.value = '$escapedInput';
              inputField.readOnly = false;
              inputField.focus();
              if (typeof window.handleInput === 'function') {
                window.handleInput('$escapedInput');
              }
              // Altijd ook Enter-events dispatchen, zodat pagina's met key-listeners
              // hetzelfde pad doorlopen als fysieke scannerinput + Enter.
              var opts = { key: 'Enter', code: 'Enter', keyCode: 13, which: 13, bubbles: true, cancelable: true };
              try {
                inputField.dispatchEvent(new KeyboardEvent('keydown', opts));
                inputField.dispatchEvent(new KeyboardEvent('keypress', opts));
                inputField.dispatchEvent(new KeyboardEvent('keyup', opts));
              } catch (e) {
                console.error("Fout bij dispatchEvent", e);
              }
              inputField.dispatchEvent(new Event('change', { bubbles: true }));
            })();
        """.trimIndent()
        // The script's result is not needed, so no callback is passed.
        binding.webView.evaluateJavascript(js, null)
    }

    /** Controleert via JavaScript of de zelfregistratie-overlay zichtbaar is. */
    suspend fun isSelfRegistrationOverlayVisible(): Boolean = suspendCancellableCoroutine { cont ->
        binding.webView.evaluateJavascript(
            "(function(){var o=document.getElementById('selfRegistrationOverlay');if(!o)return false;var s=window.getComputedStyle?window.getComputedStyle(o):null;return !!o && (!s || (s.display!=='none'&&s.visibility!=='hidden'));})();",
            JsResultCallback(cont, 0)
        )
    }

    suspend fun captureScreenshot(): android.graphics.Bitmap? {
        // Returns null before layout, when there is no window or the root view has zero size.
        val rootView = window?.decorView?.rootView ?: return null

        val srcWidth = rootView.width
        val srcHeight = rootView.height
        if (srcWidth <= 0 || srcHeight <= 0) return null

        val maxDim = 960
        // Scales the longer side down to 960 and keeps the aspect ratio with integer math. For
        // example, 1920x1080 becomes 960x540, while 800x600 stays as it is.
        val maxSide = maxOf(srcWidth, srcHeight)
        val scaled = if (maxSide > maxDim) {
            val sw = (srcWidth * maxDim / maxSide).coerceAtLeast(1)
            val sh = (srcHeight * maxDim / maxSide).coerceAtLeast(1)
            sw to sh
        } else {
            srcWidth to srcHeight
        }

        // PixelCopy exists from API 26 onward. A null result from it falls through to the draw
        // fallback below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val pixelCopyBitmap = captureWindowBitmap(
                sourceWidth = srcWidth,
                sourceHeight = srcHeight,
                targetWidth = scaled.first,
                targetHeight = scaled.second
            )
            if (pixelCopyBitmap != null) return pixelCopyBitmap
        }

        // The fallback draws the view tree into a scaled canvas.
        val bitmap = android.graphics.Bitmap.createBitmap(scaled.first, scaled.second, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        canvas.scale(scaled.first.toFloat() / srcWidth, scaled.second.toFloat() / srcHeight)
        rootView.draw(canvas)
        return bitmap
    }

    @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.O)
    suspend fun captureWindowBitmap(
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
    ): android.graphics.Bitmap? {
        // PixelCopy scales the full window rectangle into the smaller target bitmap.
        val targetWindow = window ?: return null
        val srcRect = android.graphics.Rect(0, 0, sourceWidth, sourceHeight)
        val bitmap = android.graphics.Bitmap.createBitmap(targetWidth, targetHeight, android.graphics.Bitmap.Config.ARGB_8888)
        // The copy callback is delivered on this dedicated thread instead of the main thread, and
        // the thread is always quit in finally.
        val pixelCopyThread = android.os.HandlerThread("screenshot-pixel-copy")
        pixelCopyThread.start()

        return try {
            val copyHandler = android.os.Handler(pixelCopyThread.looper)

            // The coroutine resumes through PixelCopyListener, which receives the target bitmap.
            suspendCancellableCoroutine<android.graphics.Bitmap?> { cont ->
                android.view.PixelCopy.request(
                    targetWindow,
                    srcRect,
                    bitmap,
                    PixelCopyListener(cont, bitmap),
                    copyHandler
                )
            }
        } catch (_: Throwable) {
            // Any throwable, including cancellation of the waiting coroutine, recycles the bitmap
            // and returns null.
            bitmap.recycle()
            null
        } finally {
            pixelCopyThread.quitSafely()
        }
    }


}
