package unnamed;

/**
 * Stand-in for the screenshot upload on screens.example: every upload is recorded on the
 * StandInServer and answered 200, or 500 while {@link #failing} is set.
 */
public final class ScreenshotStandIn {
    public static final String UPLOAD = "/zermelo/displays/api/upload-screenshot/";

    public volatile boolean failing;

    public ScreenshotStandIn(StandInServer server) {
        server.route(UPLOAD, call -> StandInServer.Reply.json(failing ? 500 : 200,
                failing ? "{\"status\":\"error\"}" : "{\"status\":\"success\"}"));
    }
}
