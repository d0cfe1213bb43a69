package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import java.io.File

/**
 * Serves the asset loader's domain (/data/ from [dataDir], the rest from the assets), reports each
 * navigation to [onNavigate] and each finished page to [onPageLoaded].
 */
class AssetWebViewClient(
    private val dataDir: File,
    private val context: Context,
    private val assetLoader: WebViewAssetLoader,
    private val onPageLoaded: PageLoadCallback,
    private val onNavigate: (String) -> Unit,
) : WebViewClient() {
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        assetLoader.shouldInterceptRequest(request.url)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onNavigate(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        onPageLoaded.onPageLoaded(url)
    }
}
