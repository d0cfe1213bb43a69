package unnamed

import android.webkit.WebView
import android.widget.FrameLayout

/** The views of layout activity_main: the root FrameLayout and its WebView. */
class ActivityMainBinding(
    @JvmField val rootLayout: FrameLayout,
    @JvmField val webView: WebView,
)
