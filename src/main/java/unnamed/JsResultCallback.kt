package unnamed

import android.webkit.ValueCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes [cont] with whether the page's JavaScript answered true. */
class JsResultCallback(
    private val cont: CancellableContinuation<Boolean>,
    private val variant: Int,
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        if (cont.isActive) cont.resume(value == "true")
    }
}
