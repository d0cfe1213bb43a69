package unnamed;

/**
 * Stand-in for the ProDVX device API (the /v1/... calls of ProDvxShieldController and
 * ProDvxAppUpdateClient), reached through kiosk.stubs.url. Every call answers successfully: the
 * shield is applied or released, the device reboots, a download or install ends at once. The
 * StandInServer records what was asked, with its query ({@link #count} per path).
 */
public final class ProDvxDeviceStandIn {
    public static final String DEVICE_INFO = "/v1/getDeviceInfo";
    public static final String APPLY_SHIELD = "/v1/applyKioskShield";
    public static final String RELEASE_SHIELD = "/v1/releaseKioskShield";
    public static final String REBOOT = "/v1/reboot";
    public static final String DOWNLOAD_FILE = "/v1/downloadFile";
    public static final String DOWNLOAD_INFO = "/v1/getDownloadInfo";
    public static final String INSTALL_FILE = "/v1/installFile";
    public static final String INSTALL_INFO = "/v1/getInstallInfo";

    private final StandInServer server;

    public ProDvxDeviceStandIn(StandInServer server) {
        this.server = server;
        StandInServer.Route ok = call -> StandInServer.Reply.json(200, "{\"Status\":\"OK\"}");
        server.route(DEVICE_INFO, ok)
                .route(APPLY_SHIELD, ok)
                .route(RELEASE_SHIELD, ok)
                .route(REBOOT, ok)
                .route(DOWNLOAD_FILE, call -> StandInServer.Reply.json(200, "{\"downloadToken\":\"download-1\"}"))
                .route(DOWNLOAD_INFO, call -> StandInServer.Reply.json(200,
                        "{\"DownloadStatus\":\"SUCCESSFUL\",\"DownloadFilePath\":\"/sdcard/Download/latest.apk\"}"))
                .route(INSTALL_FILE, call -> StandInServer.Reply.json(200, "{\"installToken\":\"install-1\"}"))
                .route(INSTALL_INFO, call -> StandInServer.Reply.json(200, "{\"InstallStatus\":\"SUCCESS\"}"));
    }

    /** How often the device API was asked for path. */
    public int count(String path) {
        return server.callsTo(path).size();
    }
}
