package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Keeps the system bars hidden: [start] hides them and hides them again 1 s after they come
 * back (a swipe from the edge), [reapply] hides them at once, [stop] ends the guard and
 * [dismiss] ends it and shows the bars again.
 */
class SystemUiGuard(
    private val activity: Activity,
    private val showSystemBars: Boolean,
) : Dismissable {
    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    /** True while a re-hide is waiting to run. */
    @Volatile var isDelayedRunning = false
        private set

    private val rehide = Runnable {
        isDelayedRunning = false
        reapply()
    }

    fun start() {
        started = true
        reapply()
        activity.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (started && visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                handler.removeCallbacks(rehide)
                isDelayedRunning = true
                handler.postDelayed(rehide, 1000L)
            }
        }
    }

    fun reapply() {
        if (started) AppState.applyWindowFlags(activity.window, showSystemBars)
    }

    fun stop() {
        started = false
        handler.removeCallbacks(rehide)
        isDelayedRunning = false
        activity.window.decorView.setOnSystemUiVisibilityChangeListener(null)
    }

    override fun dismiss() {
        stop()
        AppState.applyWindowFlags(activity.window, true)
    }

    companion object {
        const val HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
}
