package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's server, on loopback at the port of the app's gk_server_url setting:
 * /user/login issues a session for a provider's user id and token; /user/auth answers uid, open_id
 * and game_token for a session it issued; /pay/google and /pay/qooapp take a receipt once, for a
 * known product, with a session. Run: java stubs/server/gameserver/GameServer.java
 */
public class GameServer {
  static final Map<String, String> PRICES = Map.of("coin_60", "0.99", "coin_330", "4.99");
  private final HttpServer http;
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  private final Set<String> receipts = ConcurrentHashMap.newKeySet();

  public GameServer() throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8086), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) throws IOException {
    new GameServer();
    System.out.println("listening on http://localhost:8086");
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
      String[] keyValue = pair.split("=", 2);
      form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
    }
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    String account = authorization == null ? null : sessions.get(authorization.replace("Bearer ", ""));
    byte[] answer = answer(exchange.getRequestURI().getPath(), form, account).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, answer.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer);
    }
  }

  private String answer(String path, Map<String, String> form, String account) {
    if (path.equals("/user/login")) {
      String type = form.getOrDefault("type", ""), id = form.getOrDefault("id", "");
      if (type.isEmpty() || id.isEmpty() || form.getOrDefault("token", "").isEmpty()) {
        return refuse("sign-in refused");
      }
      String accessToken = UUID.randomUUID().toString();
      sessions.put(accessToken, type + ":" + id);
      return ok("access_token", accessToken, "refresh_token", UUID.randomUUID().toString(),
          "privacy_agreement", "http://localhost:8086/privacy", "user_agreement", "http://localhost:8086/agreement");
    }
    if (account == null) {
      return refuse("invalid session");
    }
    if (path.equals("/user/auth")) {
      return ok("uid", String.valueOf(account.hashCode() & 0x7fffffff), "open_id", account,
          "game_token", UUID.randomUUID().toString());
    }
    String amount = PRICES.get(form.getOrDefault("product_id", ""));
    String receipt = form.get(path.equals("/pay/google") ? "purchase_token" : "transaction_id");
    if (!path.startsWith("/pay/") || amount == null || receipt == null || !receipts.add(receipt)) {
      return refuse("receipt refused");
    }
    return ok("product_order_no", "PO" + receipts.size(), "amount", amount);
  }

  private static String ok(String... keysAndValues) {
    StringBuilder data = new StringBuilder();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      data.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
    }
    return "{\"success\":true,\"message\":\"ok\",\"data\":{" + data + "}}";
  }

  private static String refuse(String message) {
    return "{\"success\":false,\"message\":" + quote(message) + "}";
  }

  private static String quote(String value) {
    return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }
}
