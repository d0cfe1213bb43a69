package unnamed;

/**
 * Stand-in for user-lookup on lobbyscreen.example: answers every token with the status and JSON
 * body a test or try sets; the StandInServer records each request (its token query and headers).
 */
public final class UserLookupStandIn {
    public static final String USER_LOOKUP = "/api/user-lookup/";

    public volatile int status = 200;
    public volatile String body = "{\"status\":\"success\",\"user\":{\"name\":\"Jan Jansen\"}}";

    public UserLookupStandIn(StandInServer server) {
        server.route(USER_LOOKUP, call -> StandInServer.Reply.json(status, body));
    }
}
