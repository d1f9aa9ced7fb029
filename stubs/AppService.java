// Stand-in for the web service app-service.example, which cannot be had here: an HTTPS server on port 443
// that keeps accounts in memory. GET /join.php serves the sign-up form, POST /join.php creates the account;
// POST /login_check_app.php answers by the body's length: 1 = matching pair, 2 = wrong password, 3 = unknown ID.
// Its key is the one javax.net.ssl.keyStore names: target/stub.p12, which the build makes with keytool.
// Start it with the README's java command, which names that key; stubs/hosts points app-service.example at this machine.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppService {
	public static final Map<String, String> accounts = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("app-service.example stand-in listening on port 443");
	}

	public static HttpServer start() throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/join.php", x -> {
			String answer = "<form method=post>ID <input name=id> Password <input name=pw type=password> <input type=submit value=Join></form>";
			if (x.getRequestMethod().equals("POST")) {
				Map<String, String> f = form(x);
				String id = f.getOrDefault("id", ""), pw = f.getOrDefault("pw", "");
				answer = id.isEmpty() || pw.isEmpty() ? "Enter an ID and a password."
						: accounts.putIfAbsent(id, pw) == null ? "Account " + id + " created." : "ID " + id + " is taken.";
			}
			reply(x, answer);
		});
		server.createContext("/login_check_app.php", x -> {
			Map<String, String> f = form(x);
			String pw = accounts.get(f.getOrDefault("id", ""));
			reply(x, "123".substring(0, pw == null ? 3 : pw.equals(f.get("pw")) ? 1 : 2));
		});
		server.start();
		return server;
	}

	static Map<String, String> form(HttpExchange x) throws IOException {
		Map<String, String> f = new HashMap<>();
		for (String pair : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				f.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
		}
		return f;
	}

	static void reply(HttpExchange x, String answer) throws IOException {
		byte[] body = answer.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
