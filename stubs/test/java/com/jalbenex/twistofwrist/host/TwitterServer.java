// Stand-in for Twitter (api.twitter.com): its OAuth 1.0a login (request token, the browser's
// authenticate page, access token) and the REST API v1.1 calls twitter4j 4.0.7 makes for the app
// (users/show, statuses/update, statuses/update_with_media). It runs on a loopback port; start()
// points twitter4j at it through the system properties twitter4j reads (twitter4j.restBaseURL,
// twitter4j.oauth.*URL). It keeps the statuses posted to it and the size of their media.
package com.jalbenex.twistofwrist.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class TwitterServer {
    public static final long USER_ID = 4242;
    public static final String USER_NAME = "Wanda Wrist";
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /** Texts of the statuses posted, and the byte size of each posted media file. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();
    public final List<Integer> mediaSizes = new CopyOnWriteArrayList<>();
    /** Request token: {secret, callback, verifier}; access tokens issued. */
    private final Map<String, String[]> requestTokens = Collections.synchronizedMap(new HashMap<>());
    public final List<String> accessTokens = new CopyOnWriteArrayList<>();
    private static TwitterServer running;

    /**
     * Starts the server once and points twitter4j at it (twitter4j keeps the first URLs it reads for
     * its request tokens); later calls forget what it has received and the tokens it issued.
     */
    public static synchronized TwitterServer start() throws IOException {
        if (running == null) {
            TwitterServer twitter = new TwitterServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                try {
                    twitter.handle(exchange);
                } catch (Exception e) {
                    answer(exchange, 500, e.toString());
                }
            });
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("twitter4j.restBaseURL", base + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
            running = twitter;
        }
        running.statuses.clear();
        running.mediaSizes.clear();
        running.requestTokens.clear();
        running.accessTokens.clear();
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), p);
        String raw = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(raw, "--" + type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            form(new String(raw.getBytes(ISO_8859_1), UTF_8), p);
        }
        // OAuth header fields are read without checking oauth_signature, nonce or timestamp,
        // unlike Twitter, which rejects a request whose signature does not verify.
        Matcher m = PARAM.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (m.find()) {
            p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        String token = p.get("oauth_token");
        if (path.equals("/oauth/request_token")) {
            String requestToken = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
            requestTokens.put(requestToken, new String[]{secret, p.get("oauth_callback"), null});
            answer(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + secret
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authenticate") && requestTokens.containsKey(token)) {
            // The login page once the person has signed in: back to the app's callback.
            String[] request = requestTokens.get(token);
            request[2] = UUID.randomUUID().toString();
            exchange.getResponseHeaders().set("Location", request[1] + (request[1].contains("?") ? "&" : "?")
                    + "oauth_token=" + token + "&oauth_verifier=" + request[2]);
            answer(exchange, 302, "");
        } else if (path.equals("/oauth/access_token")) {
            String[] request = requestTokens.remove(token);
            if (request == null || request[2] == null || !request[2].equals(p.get("oauth_verifier"))) {
                answer(exchange, 401, "Invalid request token or verifier");
                return;
            }
            String access = USER_ID + "-" + UUID.randomUUID();
            accessTokens.add(access);
            answer(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=" + USER_ID + "&screen_name=wandawrist");
        } else if (!accessTokens.contains(token)) {
            answer(exchange, 401, "Invalid or expired token");
        } else if (path.equals("/1.1/users/show.json") && String.valueOf(USER_ID).equals(p.get("user_id"))) {
            answer(exchange, 200, new ObjectMapper().writeValueAsString(user()));
        } else if (path.matches("/1.1/statuses/update(_with_media)?\\.json") && p.get("status") != null) {
            statuses.add(p.get("status"));
            if (p.containsKey("media[]")) {
                mediaSizes.add(p.get("media[]").length());
            }
            Map<String, Object> status = new HashMap<>();
            // Ids here are 1000 plus the count of statuses posted, small and sequential, unlike
            // Twitter's large time-based status ids.
            status.put("id", 1000L + statuses.size());
            status.put("text", p.get("status"));
            status.put("created_at", date());
            status.put("user", user());
            answer(exchange, 200, new ObjectMapper().writeValueAsString(status));
        } else {
            answer(exchange, 404, "Not found");
        }
    }

    private static Map<String, Object> user() {
        Map<String, Object> user = new HashMap<>();
        user.put("id", USER_ID);
        user.put("name", USER_NAME);
        user.put("screen_name", "wandawrist");
        // The user's created_at is the moment of the request in this stub, where Twitter gives the
        // date the account was made.
        user.put("created_at", date());
        return user;
    }

    private static String date() {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        for (String pair : String.valueOf(text).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Parts of a multipart body read as ISO-8859-1 (one char a byte): files keep their bytes. */
    private static void multipart(String raw, String boundary, Map<String, String> p) {
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4, part.length() - 2);
                p.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                        : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
