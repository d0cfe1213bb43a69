package unnamed

import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.nornera.kiosk.MainActivity

/**
 * AndroidUserLookupBridge: a page looks up a scanned token; the answer comes back through
 * window.__onAndroidUserLookupResult with the page's request id (UserLookupResponder).
 */
class UserLookupBridge(private val activity: MainActivity) {
    @JavascriptInterface
    fun lookupUser(query: String, requestId: String) {
        activity.lifecycleScope.launch(Dispatchers.IO, block = UserLookupResponder(activity, query, requestId))
    }
}
