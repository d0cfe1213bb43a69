package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import nl.nornera.kiosk.MainActivity
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The app's self-update. The app-update endpoint of the Android backend is asked, with the stored
 * licence key and hostname and the installed version code, which version it offers; a newer one is
 * installed. On a ProDVX device the device API downloads and installs the APK (installApk); elsewhere
 * the app downloads it and starts the system installer with it (DispatchRunnable 1).
 */
class AutoUpdateService(activity: MainActivity) {
    @JvmField
    val context: Context = activity.applicationContext

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val prodvx = ProDvxAppUpdateClient(context)

    /**
     * One check. Null when no newer version is offered, or while the installer of an earlier update
     * is still being started; else the result of installing it.
     */
    suspend fun checkForUpdate(): UpdateResult? = withContext(Dispatchers.IO) {
        if (installInProgress.get()) return@withContext null
        val installed = installedVersionCode()
        val offer = fetchOffer(installed) ?: return@withContext null
        val offered = offer.optLong("version_code", 0L)
        if (offered <= installed) return@withContext null
        val apkUrl = offer.optString("apk_url", "")
        Log.i(TAG, "Versie $offered aangeboden (geïnstalleerd: $installed)")
        val onProDvx = ProDvxTokenContinuation(prodvx, null, 0).invokeSuspend(Unit) as Boolean
        if (onProDvx) {
            val result = prodvx.installApk(apkUrl)
            Log.i(TAG, "ProDVX-update: $result")
            result
        } else {
            val apkFile = download(apkUrl)
            // Cleared by AppState.onInstallFinished once DispatchRunnable 1 has tried to start the installer.
            installInProgress.set(true)
            handler.post(DispatchRunnable(this@AutoUpdateService, 1, apkFile))
            UpdateResult.Success
        }
    }

    /** Opens the system installer on the downloaded APK, shared through the app's FileProvider. */
    fun startInstall(apkFile: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    private fun installedVersionCode(): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    private fun fetchOffer(installed: Long): JSONObject? {
        val body = JSONObject()
            .put("license_key", AppState.prefs.getString("api_key", null).orEmpty())
            .put("hostname", AppState.prefs.getString("hostname", null).orEmpty())
            .put("package_name", context.packageName)
            .put("version_code", installed)
            .toString()
            .toRequestBody(mediaType)
        val request = Request.Builder().url(UPDATE_URL).post(body).build()
        Http.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Log.w(TAG, "Update-check faalt met HTTP ${response.code}")
                return null
            }
            return JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
        }
    }

    private fun download(apkUrl: String): File {
        val apkFile = File(context.cacheDir, "updates/update.apk")
        apkFile.parentFile?.mkdirs()
        Http.client.newCall(Request.Builder().url(apkUrl).get().build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("APK download faalt met HTTP ${response.code}")
            body.byteStream().use { input -> apkFile.outputStream().use { output -> input.copyTo(output) } }
        }
        return apkFile
    }

    companion object {
        private const val TAG = "AutoUpdateService"
        private const val UPDATE_URL = "https://backend.example/api/android/app-update/"

        @JvmField
        val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()

        /** Set while the installer of a downloaded update is being started; AppState.onInstallFinished clears it. */
        @JvmField
        val installInProgress = AtomicBoolean(false)
    }
}
