package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the display-rotation endpoints: client-report (the display's profile and playlist)
 * and emergency-mode on signage.example, and the client-report confirmation on lobbyscreen.example.
 * A test or try sets the playlist and the emergency flag; confirmed profile names are recorded.
 */
public final class RotationStandIn {
    public static final String CLIENT_REPORT = "/zermelo/api/client-report";
    public static final String EMERGENCY_MODE = "/zermelo/api/emergency-mode";
    public static final String CONFIRM = "/zermelo/displays/api/client-report/";

    public volatile String profile = "Profiel 1";
    /** The profile's playlist items, as the server lists them. */
    public volatile JSONArray items = new JSONArray();
    public volatile boolean emergency;
    /** The profile of every confirmation, oldest first. */
    public final List<String> confirmations = new ArrayList<>();

    public static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    public RotationStandIn(StandInServer server) {
        server.route(CLIENT_REPORT, call -> {
            JSONObject assigned = new JSONObject().put("id", 1).put("name", profile).put("items", items);
            return StandInServer.Reply.json(200, new JSONObject().put("status", "success")
                    .put("assigned_profile", assigned).put("current_profile", assigned).toString());
        }).route(EMERGENCY_MODE, call -> StandInServer.Reply.json(200,
                new JSONObject().put("status", "success").put("data",
                        new JSONObject().put("emergency_mode", emergency)).toString())
        ).route(CONFIRM, call -> {
            synchronized (confirmations) {
                confirmations.add(new JSONObject(call.bodyText()).optString("profile"));
            }
            return StandInServer.Reply.json(200, "{\"status\":\"success\"}");
        });
    }

    /** The profile's playlist from now on: one item per type, every day, each shown displayTime seconds. */
    public void playlist(String profile, int displayTime, String... types) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < types.length; i++) {
            list.put(new JSONObject().put("type", types[i]).put("order", i).put("display_time", displayTime)
                    .put("days_of_week", new JSONArray(DAYS)));
        }
        this.items = list;
        this.profile = profile;
    }
}
