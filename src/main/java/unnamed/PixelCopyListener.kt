package unnamed

import android.graphics.Bitmap
import android.view.PixelCopy
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes [cont] with [bitmap] when the window copy succeeded, else with null. */
class PixelCopyListener(
    private val cont: CancellableContinuation<Bitmap?>,
    private val bitmap: Bitmap,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(result: Int) {
        if (result == PixelCopy.SUCCESS) {
            cont.resume(bitmap)
        } else {
            bitmap.recycle()
            cont.resume(null)
        }
    }
}
