package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for display-assets on signage.example and the asset files it lists (under
 * /media/ on the same host). A test or try gives each file's name and contents; the list names each
 * with its SHA-256, and the StandInServer records which files were fetched.
 */
public final class AssetStandIn {
    public static final String DISPLAY_ASSETS = "/zermelo/api/display-assets";
    public static final String MEDIA = "/media/";

    private final StandInServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    public AssetStandIn(StandInServer server) {
        this.server = server;
        server.route(DISPLAY_ASSETS, call -> {
            JSONArray assets = new JSONArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                assets.put(new JSONObject().put("filename", file.getKey())
                        .put("url", "https://signage.example" + MEDIA + file.getKey())
                        .put("sha256", sha256(file.getValue())).put("type", types.get(file.getKey())));
            }
            return StandInServer.Reply.json(200, new JSONObject().put("status", "success").put("assets", assets).toString());
        });
    }

    /** Lists the file (type "data" or "video") with these contents from now on. */
    public void file(String name, String type, String contents) {
        byte[] bytes = contents.getBytes(StandardCharsets.UTF_8);
        files.put(name, bytes);
        types.put(name, type);
        server.route(MEDIA + name, call -> new StandInServer.Reply(200, "application/octet-stream", files.get(name)));
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
