/*
 * Installs an APK on the device by driving a remote device API over HTTP in two phases: first the
 * API downloads the file, then it installs the downloaded file. The function resolves a base URL
 * with an API token. It then tries many parameter maps against the download endpoint until one
 * returns a token, and polls that download until it finishes. The reported file path feeds a
 * second loop over install parameter maps, whose token is polled the same way. Each failed step
 * returns an UpdateResult.Error, and only a successful install poll yields UpdateResult.Success.
 */
package unnamed

import android.os.Environment
import android.util.Log

internal suspend fun ProDvxAppUpdateClient.installApk(apkUrl: String): UpdateResult {
        // Surrounding whitespace is trimmed so that a blank-only URL is rejected here rather than
        // sent to the API.
        val normalizedApkUrl = apkUrl.trim()
        if (normalizedApkUrl.isEmpty()) {
            return UpdateResult.Error("Lege APK URL voor ProDVX-installatie")
        }

        val prodvx = this
        val token = ApiTokenSource.getToken("".trim())
        // A null base URL ends the whole update at once, before any download is attempted.
        val baseUrl = prodvx.resolveBaseUrl(token) ?: return UpdateResult.Error("ProDVX API niet bereikbaar")
        val packageName = appContext.packageName
        val startActivity = "nl.nornera.kiosk.MainActivity"

        val candidateUrls = listOf(
            normalizedApkUrl,
            "$normalizedApkUrl${if (normalizedApkUrl.contains('?')) "&" else "?"}forcedFileName=latest.apk",
        ).distinct()

        // Target directories are kept in a LinkedHashSet, so insertion order sets the order in
        // which they are tried and an equal path is kept only once. For example, a public
        // Downloads path equal to /storage/emulated/0/Download adds no entry.
        fun buildDirCandidates(): List<String> {
            val values = linkedSetOf<String>()
            values.add("/sdcard/Download")
            values.add("/storage/emulated/0/Download")

            // Any exception from the public Downloads lookup is swallowed, so the other
            // directories are still collected.
            runCatching {
                val publicDownloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
                if (!publicDownloadsPath.isNullOrBlank()) values.add(publicDownloadsPath)
            }

            appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?.absolutePath
                ?.takeIf { it.isNotBlank() }
                ?.let(values::add)

            appContext.externalCacheDir
                ?.absolutePath
                ?.takeIf { it.isNotBlank() }
                ?.let(values::add)

            appContext.cacheDir
                ?.absolutePath
                ?.takeIf { it.isNotBlank() }
                ?.let(values::add)

            values.add("/data/local/tmp")
            return values.toList()
        }

        val dirCandidates = buildDirCandidates()
        // For each of the keys url, downloadUrl and fileUrl there is one map per URL and
        // directory, then one map per URL with no dir. With 2 URLs and 6 directories this gives 3
        // × (12 + 2) = 42 maps, tried in this order.
        val paramVariants = buildList(10) {
            candidateUrls.forEach { url ->
                dirCandidates.forEach { dir ->
                    add(mapOf("url" to url, "dir" to dir))
                }
            }
            candidateUrls.forEach { url ->
                add(mapOf("url" to url))
            }
            candidateUrls.forEach { url ->
                dirCandidates.forEach { dir ->
                    add(mapOf("downloadUrl" to url, "dir" to dir))
                }
            }
            candidateUrls.forEach { url ->
                add(mapOf("downloadUrl" to url))
            }
            candidateUrls.forEach { url ->
                dirCandidates.forEach { dir ->
                    add(mapOf("fileUrl" to url, "dir" to dir))
                }
            }
            candidateUrls.forEach { url ->
                add(mapOf("fileUrl" to url))
            }
        }

        var downloadToken: String? = null
        for (params in paramVariants) {
            // A null response skips to the next variant without logging. A non-null response
            // without a token is logged below.
            val downloadResponse = prodvx.requestJsonSafe(baseUrl, "/v1/downloadFile", token, params) ?: continue
            downloadToken = ProDvxAppUpdateClient.firstNonBlankValue(
                downloadResponse,
                listOf("downloadToken", "DownloadToken", "downloadtoken", "token", "id", "uuid")
            )
            // The first non-blank token from the listed keys ends the search. Later variants are
            // not sent.
            if (!downloadToken.isNullOrBlank()) {
                Log.i("ProDvxAppUpdateClient", "ProDVX download gestart (params=${params.keys.joinToString()}${params["dir"]?.let { ", dir=$it" } ?: ""})")
                break
            }

            val downloadStatus = ProDvxAppUpdateClient.firstMatchingValue(downloadResponse, "Status", "status")
            val downloadStatusText = ProDvxAppUpdateClient.firstMatchingValue(downloadResponse, "StatusText", "statusText", "statustext")
            // The log label prefers "status: text" and falls back to either part alone. Only if
            // both are blank does it print the whole response.
            val statusLabel = when {
                !downloadStatus.isNullOrBlank() && !downloadStatusText.isNullOrBlank() -> "$downloadStatus: $downloadStatusText"
                !downloadStatusText.isNullOrBlank() -> downloadStatusText
                !downloadStatus.isNullOrBlank() -> downloadStatus
                else -> downloadResponse.toString()
            }

            Log.w(
                "ProDvxAppUpdateClient",
                "ProDVX download response zonder downloadToken (params=${params.keys.joinToString()}${params["dir"]?.let { ", dir=$it" } ?: ""}): $statusLabel"
            )
        }

        // Reached when every variant either failed or returned no token.
        if (downloadToken.isNullOrBlank()) {
            Log.w("ProDvxAppUpdateClient", "ProDVX downloadFile gestart niet gelukt; controleer token, endpoint en URL-encoding")
            return UpdateResult.Error("Kon ProDVX download niet starten")
        }

        // The token from the download request is passed to the info endpoint. The state is read by
        // extractDownloadState, with a 120 s timeout and a 1.5 s interval.
        val downloadStatus = prodvx.pollDownloadStatus(
            baseUrl = baseUrl,
            token = token,
            endpoint = "/v1/getDownloadInfo",
            paramVariants = if (downloadToken.isNullOrBlank()) listOf(emptyMap()) else listOf(
                mapOf("downloadToken" to downloadToken)
            ),
            timeoutMs = 120_000L,
            pollIntervalMs = 1_500L,
            extract = prodvx::extractDownloadState
        )

        if (!downloadStatus.succeeded) {
            return UpdateResult.Error("ProDVX downloadstatus niet succesvol: ${downloadStatus.statusMessage}")
        }
        // A poll that succeeds but reports a blank path cannot feed installFile, so it is treated
        // as an error.
        if (downloadStatus.filePath.isBlank()) {
            return UpdateResult.Error("ProDVX download klaar maar zonder DownloadFilePath")
        }

        val downloadFilePath = downloadStatus.filePath.trim()

        var installToken: String? = null
        if (downloadFilePath.isNotBlank()) {
            // Four maps are tried in order. The first two differ only in the casing of the start
            // package and activity keys, and only the first sends allowdowngrade=false. The last
            // two drop the start target and differ in the file key name.
            val installParamVariants = listOf(
                mapOf(
                    "file" to downloadFilePath,
                    "runAfterInstall" to "true",
                    "startpackage" to packageName,
                    "startactivity" to startActivity,
                    "allowdowngrade" to "false"
                ),
                mapOf(
                    "file" to downloadFilePath,
                    "runAfterInstall" to "true",
                    "startPackage" to packageName,
                    "startActivity" to startActivity
                ),
                mapOf(
                    "filePath" to downloadFilePath,
                    "runAfterInstall" to "true"
                ),
                mapOf(
                    "file" to downloadFilePath,
                    "runAfterInstall" to "true"
                )
            )

            for (installParams in installParamVariants) {
                // As in the download loop, a null response is skipped and the first non-blank
                // token from the listed keys ends the loop.
                val installResponse = prodvx.requestJsonSafe(baseUrl, "/v1/installFile", token, installParams) ?: continue
                installToken = ProDvxAppUpdateClient.firstNonBlankValue(
                    installResponse,
                    listOf("installToken", "InstallToken", "installtoken", "token", "id", "uuid")
                )
                if (!installToken.isNullOrBlank()) {
                    Log.i("ProDvxAppUpdateClient", "ProDVX installatie gestart met params=${installParams.keys.joinToString()}")
                    break
                }

                Log.w("ProDvxAppUpdateClient", "ProDVX install response zonder installToken: $installResponse")
            }

            if (installToken.isNullOrBlank()) {
                Log.w("ProDvxAppUpdateClient", "Geen geldige parameter-variant voor ProDVX installFile endpoint")
            }
        } else {
            Log.w("ProDvxAppUpdateClient", "Geen downloadFilePath beschikbaar voor ProDVX install")
        }

        // An install token is required before polling, so a run without one ends here with an
        // error.
        if (installToken.isNullOrBlank()) {
            return UpdateResult.Error("Kon ProDVX installatie niet starten")
        }

        // The install poll sends both casings of the installToken key and allows 180 s, longer
        // than the download poll.
        val installStatus = prodvx.pollDownloadStatus(
            baseUrl = baseUrl,
            token = token,
            endpoint = "/v1/getInstallInfo",
            paramVariants = if (installToken.isNullOrBlank()) listOf(emptyMap()) else listOf(
                mapOf("installToken" to installToken),
                mapOf("installtoken" to installToken)
            ),
            timeoutMs = 180_000L,
            pollIntervalMs = 1_500L,
            extract = prodvx::extractInstallState
        )

        // Success is decided only by extractInstallState through the poll result. Nothing else
        // from the install response is checked.
        if (!installStatus.succeeded) {
            return UpdateResult.Error("ProDVX installatiestatus niet succesvol: ${installStatus.statusMessage}")
        }

        return UpdateResult.Success
    }
