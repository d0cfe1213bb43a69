package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the remote-command endpoints: check-command on signage.example and command-status
 * on lobbyscreen.example. A test or try sets the pending command; each reported status is recorded
 * and becomes the command's status, so a handled command is not handed out again.
 */
public final class CommandStandIn {
    public static final String CHECK_COMMAND = "/zermelo/api/check-command";
    public static final String COMMAND_STATUS = "/zermelo/displays/api/command-status";

    private volatile String command = "";
    private volatile String status = "";
    /** Every status reported, oldest first. */
    public final List<String> statuses = new ArrayList<>();

    public CommandStandIn(StandInServer server) {
        server.route(CHECK_COMMAND, call -> StandInServer.Reply.json(200, new JSONObject()
                .put("status", "success").put("pending_command", command).put("command_status", status).toString())
        ).route(COMMAND_STATUS, call -> {
            String reported = new JSONObject(call.bodyText()).optString("status");
            synchronized (statuses) {
                statuses.add(reported);
            }
            status = reported;
            return StandInServer.Reply.json(200, "{\"status\":\"success\"}");
        });
    }

    /** The command check-command hands out as pending from now on. */
    public void pending(String command) {
        this.command = command;
        this.status = "pending";
    }
}
