package unnamed;

import org.json.JSONObject;

/**
 * Stand-in for the app-update endpoint of backend.example that AutoUpdateService asks, and for the
 * APK it offers. A test or try sets the offered version code, the APK URL it names and the APK's
 * bytes; the StandInServer records the checks and the downloads.
 */
public final class AppUpdateStandIn {
    public static final String CHECK = "/api/android/app-update/";
    public static final String APK = "/api/android/app-update/latest.apk";

    /** The version code offered; 0 offers nothing newer than an installed app. */
    public volatile long offeredVersion = 0;
    public volatile String apkUrl = "https://backend.example" + APK;
    public volatile byte[] apkBytes = new byte[0];

    public AppUpdateStandIn(StandInServer server) {
        server.route(CHECK, call -> StandInServer.Reply.json(200,
                        new JSONObject().put("version_code", offeredVersion).put("apk_url", apkUrl).toString()))
                .route(APK, call -> new StandInServer.Reply(200, "application/vnd.android.package-archive", apkBytes));
    }
}
