// Stand-in for the directory services that the directory provider calls: org info by user id and
// by org id, org members (at most the limit sent, when above 0) and the contacts' isConnected feed,
// answered from a JSON data file (stubs/directory.json). A request without the s2stoken of the
// shared settings gets 403.
package directory;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ibm.config.shared.SharedSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The directory stand-in server: {@code DirectoryServer <port> [<data file>]}.
 */
public class DirectoryServer {
	private static final String CLASS_NAME = DirectoryServer.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private final JSONObject data;
	private final String token;

	private DirectoryServer(JSONObject data, String token) {
		this.data = data;
		this.token = token;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/directory.json"));
	}

	/**
	 * Starts the server on localhost.
	 * @param port the port, 0 for a free one
	 * @param dataFile the JSON data file: orgs (id to name), users (id to orgId, email,
	 *        displayname, languagepreference) and connections (pairs of user ids)
	 * @return the running server
	 */
	public static HttpServer start(int port, Path dataFile) throws IOException {
		DirectoryServer directory = new DirectoryServer(new JSONObject(Files.readString(dataFile)),
				SharedSettings.getInstance().getProperty("s2stoken"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", directory::answer);
		server.start();
		LOGGER.info("directory stand-in on port " + server.getAddress().getPort());
		return server;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		boolean allowed = token.equals(query.remove("s2stoken"));
		String path = exchange.getRequestURI().getPath();
		LOGGER.info(path + " " + query + (allowed ? "" : " refused"));
		String body = null;
		if (!allowed) {
			body = "wrong s2stoken";
		} else if (path.equals("/orgInfo")) {
			JSONObject user = data.getJSONObject("users").optJSONObject(query.get("userid"));
			body = orgInfo(user == null ? null : user.getString("orgId"));
		} else if (path.equals("/orgInfoByOrgId")) {
			body = orgInfo(query.get("orgid"));
		} else if (path.equals("/orgMembers")) {
			body = orgMembers(query.get("id"), Long.parseLong(query.getOrDefault("limit", "0")));
		} else if (path.equals("/contacts/service/isConnected")) {
			body = isConnected(query.get("sourceId"), query.get("targetId"));
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
		exchange.sendResponseHeaders(!allowed ? 403 : body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String orgInfo(String orgId) {
		String name = orgId == null ? null : data.getJSONObject("orgs").optString(orgId, null);
		if (name == null) {
			return new JSONObject().put("code", "400").toString();
		}
		return new JSONObject().put("code", "200").put("orgId", orgId).put("companyName", name).toString();
	}

	private String orgMembers(String orgId, long limit) {
		JSONObject users = data.getJSONObject("users");
		JSONObject members = new JSONObject();
		for (String id : users.keySet()) {
			JSONObject user = users.getJSONObject(id);
			if (user.getString("orgId").equals(orgId) && (limit <= 0 || members.length() < limit)) {
				members.put(id, new JSONObject(user, "email", "displayname", "languagepreference").put("id", id));
			}
		}
		return members.isEmpty() ? "[]" : members.toString();
	}

	private String isConnected(String sourceId, String targetId) {
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">");
		JSONArray connections = data.getJSONArray("connections");
		for (int i = 0; i < connections.length(); i++) {
			JSONArray pair = connections.getJSONArray(i);
			String a = pair.getString(0);
			String b = pair.getString(1);
			if (a.equals(sourceId) && b.equals(targetId) || b.equals(sourceId) && a.equals(targetId)) {
				feed.append("<entry><id>").append(a).append('-').append(b).append("</id></entry>");
			}
		}
		return feed.append("</feed>").toString();
	}
}
