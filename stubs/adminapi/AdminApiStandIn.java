/*
 * Stand-in for the admin REST APIs of a portal and of a server, which can't be had here. It is one
 * small program on the JDK's HTTP server that answers the requests this library makes, from its own
 * state:
 *   .../sharing/rest/generateToken (portal) and .../admin/generateToken (server): a new random token
 *     for the right user name and password, else an error answer;
 *   .../mode: the read-only state (a posted readOnly value sets it), for a token it issued;
 *   .../admin/data/machines: its data store machines and their roles, for a token it issued;
 *   anything else: an empty JSON object, so that an admin URL is seen to be up.
 * Started with a web-tier user and password, it asks every request for them as basic authentication.
 *
 * Start: java adminapi.AdminApiStandIn PORT USER PASSWORD [WEB_USER WEB_PASSWORD]
 */
package adminapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminApiStandIn {

  private final HttpServer server;
  private final String username;
  private final String password;
  private final String webAuthorization;
  private final Map<String, Long> tokenExpiries = new ConcurrentHashMap<>();
  private final Map<String, String> dataStoreRoles = new ConcurrentHashMap<>();
  private final SecureRandom random = new SecureRandom();
  private volatile boolean readOnly;

  public AdminApiStandIn(int port, String username, String password, String webUsername, String webPassword) throws IOException {
    this.username = username;
    this.password = password;
    this.webAuthorization = webUsername == null ? null
        : "Basic " + Base64.getEncoder().encodeToString((webUsername + ":" + webPassword).getBytes(StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 3 && args.length != 5) {
      System.err.println("usage: AdminApiStandIn PORT USER PASSWORD [WEB_USER WEB_PASSWORD]");
      System.exit(2);
    }
    AdminApiStandIn standIn = new AdminApiStandIn(Integer.parseInt(args[0]), args[1], args[2],
        args.length == 5 ? args[3] : null, args.length == 5 ? args[4] : null);
    System.out.println("Admin API stand-in listening on http://localhost:" + standIn.getPort());
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public void addDataStoreMachine(String adminURL, String role) {
    dataStoreRoles.put(adminURL, role);
  }

  /** Whether the token is one this stand-in issued and has not expired. */
  public boolean accepts(String token) {
    Long expiry = token == null ? null : tokenExpiries.get(token);
    return expiry != null && expiry > System.currentTimeMillis();
  }

  private void handle(HttpExchange exchange) throws IOException {
    if (webAuthorization != null && !webAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"web tier\"");
      exchange.sendResponseHeaders(401, -1);
      exchange.close();
      return;
    }
    Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
    params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    String path = exchange.getRequestURI().getPath();

    JSONObject answer = new JSONObject();
    if (path.endsWith("/sharing/rest/generateToken") || path.endsWith("/admin/generateToken")) {
      answer = generateToken(params);
    } else if ((path.endsWith("/mode") || path.endsWith("/admin/data/machines")) && !accepts(params.get("token"))) {
      answer = error(498, "Invalid token.", "The token is unknown or has expired.");
    } else if (path.endsWith("/mode")) {
      if (params.containsKey("readOnly")) {
        readOnly = Boolean.parseBoolean(params.get("readOnly"));
      }
      answer.put("isReadOnly", readOnly);
    } else if (path.endsWith("/admin/data/machines")) {
      JSONArray machines = new JSONArray();
      dataStoreRoles.forEach((adminURL, role) -> machines.put(new JSONObject().put("adminURL", adminURL).put("role", role)));
      answer.put("machines", machines);
    }

    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private JSONObject generateToken(Map<String, String> params) {
    if (!username.equals(params.get("username")) || !password.equals(params.get("password"))) {
      return error(400, "Unable to generate token.", "Invalid username or password.");
    }
    String expiration = params.getOrDefault("expiration", "");
    long expires = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(expiration.isEmpty() ? 60 : Long.parseLong(expiration));
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    tokenExpiries.put(token, expires);
    return new JSONObject().put("token", token).put("expires", expires);
  }

  private static JSONObject error(int code, String message, String detail) {
    return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
        .put("details", new JSONArray().put(detail)));
  }

  private static Map<String, String> parseForm(String form) {
    Map<String, String> params = new HashMap<>();
    if (form == null || form.isEmpty()) {
      return params;
    }
    for (String pair : form.split("&")) {
      int equals = pair.indexOf('=');
      String key = equals < 0 ? pair : pair.substring(0, equals);
      String value = equals < 0 ? "" : pair.substring(equals + 1);
      params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return params;
  }
}
