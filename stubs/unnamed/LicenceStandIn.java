package unnamed;

/**
 * Stand-in for the two licence checks on backend.example: the licence server
 * (ProDvxShieldController.resolveLicense) and the device-token endpoint (ProDvxTokenContinuation 1).
 * Both always refuse; nothing lets a licence or a token through.
 */
public final class LicenceStandIn {
    public static final String LICENSE = "/api/android/license/";
    public static final String DEVICE_TOKEN = "/api/android/device-token/";

    public LicenceStandIn(StandInServer server) {
        server.route(LICENSE, call -> StandInServer.Reply.json(200,
                        "{\"valid\":false,\"active\":false,\"message\":\"Licentie geweigerd.\"}"))
                .route(DEVICE_TOKEN, call -> StandInServer.Reply.json(403, "{\"valid\":false}"));
    }
}
