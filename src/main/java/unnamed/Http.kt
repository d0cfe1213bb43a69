package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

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
}
