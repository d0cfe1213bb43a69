package unnamed

import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.nornera.kiosk.MainActivity

/**
 * Called when [webView] finished loading a page. A scan waiting in index mode
 * (pendingScanInput) is injected once its schedule page has loaded.
 */
class PageLoadCallback(
    private val activity: MainActivity,
    private val variant: Int,
    private val webView: WebView,
) {
    fun onPageLoaded(url: String) {
        val pending = activity.pendingScanInput ?: return
        if (!activity.indexModeActive || DisplayRotationManager.getRoosterName(url) == null) return
        Log.d("MainActivity", "pageLoaded($variant): schedule ${MainActivity.extractHtmlPage(url)} geladen, scan injecteren")
        activity.scheduleInjectJob?.cancel()
        activity.scheduleInjectJob = activity.lifecycleScope.launch(block = PendingInputInjection(pending, activity))
    }
}
