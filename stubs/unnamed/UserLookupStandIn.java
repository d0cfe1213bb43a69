package unnamed;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for user-lookup on lobbyscreen.example: holds the users a test or try gives it (token to
 * the user's JSON) and answers each request from its token query: the known token's user with 200,
 * any other token with 404. The StandInServer records each request (its token query and headers).
 */
public final class UserLookupStandIn {
    public static final String USER_LOOKUP = "/api/user-lookup/";

    private final Map<String, String> users = new ConcurrentHashMap<>();

    public UserLookupStandIn(StandInServer server) {
        server.route(USER_LOOKUP, call -> {
            String user = users.get(token(call.query));
            return user != null
                    ? StandInServer.Reply.json(200, "{\"status\":\"success\",\"user\":" + user + "}")
                    : StandInServer.Reply.json(404, "{\"status\":\"not_found\"}");
        });
    }

    /** The user the token stands for, as the JSON object the answer carries. */
    public UserLookupStandIn user(String token, String userJson) {
        users.put(token, userJson);
        return this;
    }

    private static String token(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("token=")) {
                    return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
