// Stand-in for the KWC auth server (a sign-in service that can't be had here), for the library's
// tests and example only: it answers the session check on the loopback address from users.txt
// beside it, one line a session: session,UserCode,UserId,ExpiredDate,UserPassword.
package kwc;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AuthServer {

    public static final Path USERS = Paths.get("stubs/authserver/kwc/users.txt");

    /**
     * Starts the server on 127.0.0.1 and the given port (0 for a free one; getAddress() tells).
     */
    public static HttpServer start(int port) throws IOException {
        Map<String, String[]> users = new HashMap<>();
        for (String line : Files.readAllLines(USERS, StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            if (!line.startsWith("#") && fields.length == 5) {
                users.put(fields[0], fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 404;
            String answer = "";
            if ("POST".equals(exchange.getRequestMethod())
                    && "/appif/IF-SN-ATH-0098".equals(exchange.getRequestURI().getPath())) {
                try {
                    String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String[] user = users.get(new JSONObject(request).getJSONObject("body").optString("auth"));
                    JSONObject json = new JSONObject();
                    if (user == null) {
                        json.put("retCd", "3");
                    } else {
                        json.put("retCd", "1").put("UserCode", user[1]).put("UserId", user[2])
                                .put("ExpiredDate", user[3]).put("UserPassword", user[4]);
                    }
                    status = 200;
                    answer = json.toString();
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"code\":\"400\"}";
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
