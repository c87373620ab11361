package com.talvovex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the game's server (it is not rebuilt here): user.php and userfriends.php, in memory,
 * on a free port of this machine. start() points the JVM's http.proxyHost/http.proxyPort at it,
 * so the app's http://server.example URLs reach it. Replies are lines: a result code, then data.
 */
public class GameServer {
    static final int GEMS_FOR_CODE = 5;

    private static class User {
        String name;
        String password;
        String at;
        boolean codeEntered;
    }

    /** A user's id is its index; it is also the user's friend code */
    private final List<User> users = new ArrayList<>();

    public static HttpServer start() throws IOException {
        GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/deche_online/user.php", exchange -> reply(exchange, game::user));
        server.createContext("/api/deche_online/userfriends.php", exchange -> reply(exchange, game::friend));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Registers (name, password) or, with newpassword, changes the password */
    private String user(Map<String, String> form) {
        String name = form.getOrDefault("name", "");
        User user = find(name);
        if (form.containsKey("newpassword")) {
            if (user == null || !user.password.equals(form.get("password"))) {
                return "-1";
            }
            user.password = form.get("newpassword");
        } else if (name.length() < 3 || name.length() > 16) {
            return "-4";
        } else if (user != null) {
            return "-1";
        } else {
            user = new User();
            user.name = name;
            user.password = form.getOrDefault("password", "");
            users.add(user);
        }
        user.at = UUID.randomUUID().toString();
        return "0\n" + users.indexOf(user) + "\n" + user.at;
    }

    /** The user with the access token "at" enters the friend code "code" */
    private String friend(Map<String, String> form) {
        User user = null;
        for (User u : users) {
            if (u.at.equals(form.get("at"))) {
                user = u;
            }
        }
        if (user == null) {
            return "-1";
        }
        int code;
        try {
            code = Integer.parseInt(form.getOrDefault("code", "").trim());
        } catch (NumberFormatException e) {
            return "-3";
        }
        if (code < 0 || code >= users.size()) {
            return "-3";
        } else if (users.get(code) == user) {
            return "-5";
        } else if (user.codeEntered) {
            return "-4";
        }
        user.codeEntered = true;
        return "0\n" + GEMS_FOR_CODE;
    }

    private User find(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, Function<Map<String, String>, String> handler) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer = handler.apply(form).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
