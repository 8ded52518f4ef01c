// Stand-in for the payout server behind R.string.paypal_url: checks, records and answers payout requests.
package com.melvenex.payout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Listens on the host, port and path of the payout URL. A request is a JSON POST carrying
 * user_id, payout_amount, user_email and is_live_mode with an Authorization header; a valid one is
 * recorded and answered 201 with a batch id, anything else 4xx with the reason.
 */
public final class PayoutServer {
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

  /** One accepted payout request. */
  public static final class Payout {
    public final String batchId;
    public final String userId;
    public final double amount;
    public final String email;
    public final boolean liveMode;

    Payout(String batchId, String userId, double amount, String email, boolean liveMode) {
      this.batchId = batchId;
      this.userId = userId;
      this.amount = amount;
      this.email = email;
      this.liveMode = liveMode;
    }
  }

  private final HttpServer server;
  private final List<Payout> payouts = new ArrayList<>();

  private PayoutServer(HttpServer server) {
    this.server = server;
  }

  /** Starts a server for the given payout URL, e.g. http://127.0.0.1:8787/payouts. */
  public static PayoutServer start(String url) throws IOException {
    URI uri = URI.create(url);
    HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
    PayoutServer payoutServer = new PayoutServer(http);
    String path = uri.getPath();
    http.createContext(path, exchange -> payoutServer.handle(exchange, path));
    http.start();
    return payoutServer;
  }

  public void stop() {
    server.stop(0);
  }

  /** The accepted payouts, oldest first. */
  public synchronized List<Payout> payouts() {
    return new ArrayList<>(payouts);
  }

  private void handle(HttpExchange exchange, String path) throws IOException {
    try {
      if (!exchange.getRequestURI().getPath().equals(path)) {
        reply(exchange, 404, error("NOT_FOUND", "No such resource"));
      } else if (!"POST".equals(exchange.getRequestMethod())) {
        reply(exchange, 405, error("METHOD_NOT_SUPPORTED", "Use POST"));
      } else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
        reply(exchange, 415, error("UNSUPPORTED_MEDIA_TYPE", "Send application/json"));
      } else if (isBlank(exchange.getRequestHeaders().getFirst("Authorization"))) {
        reply(exchange, 401, error("AUTHENTICATION_FAILURE", "Authorization header missing"));
      } else {
        reply(exchange, 201, payout(readBody(exchange)));
      }
    } catch (IllegalArgumentException | JSONException e) {
      reply(exchange, 400, error("VALIDATION_ERROR", e.getMessage()));
    }
  }

  private JSONObject payout(String body) throws JSONException {
    JSONObject request = new JSONObject(body);
    String userId = request.optString("user_id");
    if (isBlank(userId)) {
      throw new IllegalArgumentException("user_id is required");
    }
    Object amountValue = request.opt("payout_amount");
    if (!(amountValue instanceof Number)) {
      throw new IllegalArgumentException("payout_amount must be a number");
    }
    double amount = ((Number) amountValue).doubleValue();
    if (!(amount > 0) || Math.abs(amount * 100 - Math.rint(amount * 100)) > 1e-6) {
      throw new IllegalArgumentException("payout_amount must be positive with at most two decimals");
    }
    String email = request.optString("user_email");
    if (!EMAIL.matcher(email).matches()) {
      throw new IllegalArgumentException("user_email is not an email address");
    }
    Object liveMode = request.opt("is_live_mode");
    if (!(liveMode instanceof Boolean)) {
      throw new IllegalArgumentException("is_live_mode must be true or false");
    }
    Payout payout = new Payout(UUID.randomUUID().toString(), userId, amount, email, (Boolean) liveMode);
    synchronized (this) {
      payouts.add(payout);
    }
    return new JSONObject()
        .put("payout_batch_id", payout.batchId)
        .put("batch_status", "PENDING")
        .put("amount", amount)
        .put("receiver", email);
  }

  private static String readBody(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static JSONObject error(String name, String message) {
    try {
      return new JSONObject().put("name", name).put("message", message);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static boolean isBlank(String value) {
    return value == null || value.trim().isEmpty();
  }
}
