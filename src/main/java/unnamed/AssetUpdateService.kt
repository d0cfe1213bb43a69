package unnamed

import android.util.Log
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import nl.nornera.kiosk.MainActivity
import okhttp3.Request

/**
 * Keeps files/rooster/data in step with display-assets: each listed asset
 * ({"filename", "url", "sha256", "type"}) is fetched when the local copy is missing or its SHA-256
 * differs; videos (type "video") go to data/videos, where the rotation looks for them. When
 * anything changed, onAssetsUpdated runs on the UI thread.
 */
class AssetUpdateService(
    private val activity: MainActivity,
    private val onAssetsUpdated: Runnable,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** AssetUpdateLoop runs update() under this lock. */
    val mutex = Mutex()
    /** Consecutive failed rounds; AssetUpdateLoop backs off on it. */
    var failureCount = 0
    private val api = ApiClient()

    /** One round; false when the server cannot be reached or an asset could not be fetched. */
    suspend fun update(): Boolean {
        val response = api.fetchDisplayAssets() ?: return false
        if (response.optString("status") != "success") return false
        val assets = response.optJSONArray("assets") ?: return true
        val dataDir = File(activity.filesDir, "rooster/data")
        var changed = false
        var complete = true
        for (i in 0 until assets.length()) {
            val asset = assets.optJSONObject(i) ?: continue
            val name = asset.optString("filename").trim()
            val url = asset.optString("url").trim()
            // A name must stay inside the data folder.
            if (name.isEmpty() || url.isEmpty() || name.startsWith("/") || name.contains("..")) continue
            val dir = if (asset.optString("type") == "video") File(dataDir, "videos") else dataDir
            val target = File(dir, name)
            val checksum = asset.optString("sha256")
            if (target.exists() && (checksum.isEmpty() || checksum.equals(sha256(target), ignoreCase = true))) continue
            if (download(url, target)) changed = true else complete = false
        }
        if (changed) activity.runOnUiThread(onAssetsUpdated)
        return complete
    }

    private suspend fun download(url: String, target: File): Boolean = withContext(Dispatchers.IO) {
        try {
            val builder = Request.Builder().url(url)
            ApiClient.applyHeaders(api, builder)
            Http.client.newCall(builder.get().build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    Log.w(TAG, "asset $url status=${response.code}")
                    return@withContext false
                }
                target.parentFile?.mkdirs()
                // Written next to the target first, so the pages never read a half-written file.
                val temp = File(target.parentFile, target.name + ".tmp")
                temp.outputStream().use { out -> body.byteStream().copyTo(out) }
                temp.renameTo(target)
            }
        } catch (e: Exception) {
            Log.e(TAG, "asset $url error", e)
            false
        }
    }

    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val TAG = "AssetUpdateServiceAndroid"
    }
}
