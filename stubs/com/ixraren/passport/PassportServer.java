package com.ixraren.passport;

import com.ixraren.accountmanager.security.crypto.StringDecoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the PPTV passport and billing servers (a sign-in service, not rebuilt): a plain HTTP server on
 * 127.0.0.1 that answers the account SDK's requests (user message, ex_login, simple register, phone code, billing,
 * login-name check) from the accounts it was given. Point the SDK at it with the system properties
 * ixraren.passport, ixraren.passport.register and ixraren.billing set to {@link #url()}. Billing answers unpaid
 * (balance 0) unless {@link #setBalance} was called. The "SMS" codes it sends are read with {@link #sentCode}.
 */
public final class PassportServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Each request as "path?query" followed by " Cookie: ..." when it carried cookies. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public PassportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addAccount(String username, String password) {
        passwords.put(username, password);
    }

    public void setBalance(String username, int balance) {
        balances.put(username, balance);
    }

    public String sentCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        requests.add(path + "?" + query + (cookie == null ? "" : " Cookie: " + cookie));
        Map<String, String> params = parse(query == null ? "" : query);
        String answer;
        try {
            answer = answer(exchange, path, params);
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        String username = params.get("username");
        switch (path) {
            case "/v3/query/usermessage.do": // the token is the password; the answer is URL-encoded
                if (!passwordMatches(username, params.get("token"))) {
                    return URLEncoder.encode(error("1", "wrong username or password"), "UTF-8");
                }
                return URLEncoder.encode(ok(new JSONObject().put("username", username)), "UTF-8");
            case "/v3/login/ex_login.do":
                if (!passwordMatches(username, params.get("password"))) {
                    return error("1", "wrong username or password");
                }
                String token = UUID.randomUUID().toString();
                exchange.getResponseHeaders().add("Set-Cookie", "PPName=" + username + "; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "PPKey=" + token + "; Path=/");
                return ok(new JSONObject().put("username", username).put("token", token));
            case "/v3/register/username_simple.do":
            case "/v3/register/phone_simple.do":
                String[] info = unseal(params.get("infovalue"));
                if (info == null || info.length < 2) {
                    return error("4", "bad infovalue");
                }
                if (path.endsWith("phone_simple.do") && (info.length < 3 || !info[2].equals(codes.get(info[0])))) {
                    return error("3", "wrong code");
                }
                if (passwords.putIfAbsent(info[0], info[1]) != null) {
                    return error("2", "account exists");
                }
                return ok(new JSONObject().put("username", info[0]));
            case "/v3/phonecode/send.do":
                String phone = params.get("phoneNum");
                String[] sealed = unseal(params.get("infovalue"));
                if (sealed == null || !sealed[0].equals(phone)) {
                    return error("4", "bad infovalue");
                }
                codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
                return ok(new JSONObject().put("phoneNum", phone));
            case "/getUserBilling":
                if (!passwords.containsKey(username)) {
                    return error("1", "no such user");
                }
                Integer balance = balances.get(username);
                return ok(new JSONObject().put("username", username).put("balance", balance == null ? 0 : balance));
            case "/v3/query/loginname_exist.do":
                return ok(new JSONObject().put("username", username).put("exist", passwords.containsKey(username)));
            default:
                return null;
        }
    }

    private boolean passwordMatches(String username, String password) {
        return username != null && password != null && password.equals(passwords.get(username));
    }

    /** The fields of a sealed "infovalue": 3DES with key 02 over "field&field..", each field URL-encoded. */
    private static String[] unseal(String infovalue) {
        try {
            String[] fields = StringDecoder.decode(infovalue, 2).split("&");
            for (int i = 0; i < fields.length; i++) {
                fields[i] = URLDecoder.decode(fields[i], "UTF-8");
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String ok(JSONObject result) throws JSONException {
        return new JSONObject().put("errorCode", "0").put("result", result).toString();
    }

    private static String error(String code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("message", message).toString();
    }
}
