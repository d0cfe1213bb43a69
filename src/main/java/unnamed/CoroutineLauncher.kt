package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches the setup screen's jobs from Java on the activity's lifecycleScope. */
internal object CoroutineLauncher {
    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    /** [defaultMask] is the Kotlin default-argument mask of the launch call; nothing reads it. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, job: SaveSetupJob, defaultMask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { job.invoke() }

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, job: SetupCloseJob, defaultMask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { job.closeGracefully() }
}
