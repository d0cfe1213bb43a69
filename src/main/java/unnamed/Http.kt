package unnamed

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Response

/** The app's one HTTP client. */
object Http {
    /**
     * The one setting that points the code's server hosts (`*.example`) at the stand-ins in stubs/:
     * the system property `kiosk.stubs.url`, e.g. `http://127.0.0.1:18080`. Unset (the default),
     * requests go to the hosts the code names. Read on every request.
     */
    @JvmStatic
    val stubBase: HttpUrl?
        get() = System.getProperty("kiosk.stubs.url")?.toHttpUrlOrNull()

    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            val base = stubBase
            if (base == null || !request.url.host.endsWith(".example")) {
                chain.proceed(request)
            } else {
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).header("X-Stub-Host", request.url.host).build())
            }
        }
        .build()

    /**
     * Runs [call] and waits for its response. An interrupt of the waiting thread cancels the call,
     * so under runInterruptible a cancelled coroutine (a timeout) also ends a call not yet answered.
     */
    @JvmStatic
    fun execute(call: Call): Response {
        val answer = CompletableFuture<Response>()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                answer.completeExceptionally(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (!answer.complete(response)) response.close()
            }
        })
        try {
            return answer.get()
        } catch (e: InterruptedException) {
            call.cancel()
            if (!answer.cancel(false)) runCatching { answer.get().close() }
            throw e
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
