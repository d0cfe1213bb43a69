package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import nl.nornera.kiosk.MainActivity

/**
 * AndroidNoImeBridge: the kiosk keeps the soft keyboard hidden (scanners type through the key
 * events); a page that needs typing asks for it, and puts it away again.
 */
class NoImeBridge(private val activity: MainActivity) {
    @JavascriptInterface
    fun showSoftKeyboard() {
        // JavaScript calls arrive on a WebView thread; the views are touched on the UI thread.
        activity.runOnUiThread { activity.showSoftKeyboard() }
    }

    @JavascriptInterface
    fun hideSoftKeyboard() {
        activity.runOnUiThread {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(activity.binding.webView.windowToken, 0)
        }
    }
}
