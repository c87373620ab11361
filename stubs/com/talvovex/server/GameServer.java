/*
 * Unlike the real game server, start() changes this whole JVM: it sets the https proxy properties
 * and the default SSL socket factory, so every later HTTPS connection in the process goes through
 * the tunnel and trusts only this certificate.
 */
package com.talvovex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game's server (it is not rebuilt here): user.php and userfriends.php, in memory,
 * over HTTPS on a free port of this machine, with a certificate for server.example that only this JVM trusts.
 * start() points the JVM's https.proxyHost/https.proxyPort at a tunnel to it, so the app's https://server.example
 * URLs reach it. Replies are lines: a result code, then data.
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

    private static SSLContext tls;

    public static HttpServer start() throws Exception {
        // Each start() makes a new object with no users, so ids and friend codes restart at 0,
        // unlike a real server that keeps its accounts.
        GameServer game = new GameServer();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/api/deche_online/user.php", exchange -> reply(exchange, game::user));
        server.createContext("/api/deche_online/userfriends.php", exchange -> reply(exchange, game::friend));
        server.start();
        ServerSocket proxy = new ServerSocket(0, 0, server.getAddress().getAddress());
        Thread tunnels = new Thread(() -> tunnel(proxy, server.getAddress()));
        tunnels.setDaemon(true);
        tunnels.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        return server;
    }

    /** Makes, once, a key and a self-signed certificate for server.example with the JDK's keytool, and trusts it */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("gameserver", ".p12");
            store.delete();
            store.deleteOnExit();
            char[] password = "gameserver".toCharArray();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storepass", new String(password), "-keyalg", "RSA",
                    "-dname", "CN=server.example", "-ext", "SAN=dns:server.example").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance(store, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return tls;
    }

    /** Answers each CONNECT as a proxy would, joining the client to the server */
    private static void tunnel(ServerSocket proxy, InetSocketAddress server) {
        while (true) {
            try {
                Socket client = proxy.accept();
                try {
                    InputStream in = client.getInputStream();
                    for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0; ) {
                        ends = b == '\r' || b == '\n' ? ends + 1 : 0;
                    }
                    Socket target = new Socket(server.getAddress(), server.getPort());
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    pipe(in, target);
                    pipe(target.getInputStream(), client);
                } catch (IOException e) {
                    client.close();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(InputStream in, Socket out) {
        Thread thread = new Thread(() -> {
            try (out) {
                in.transferTo(out.getOutputStream());
            } catch (IOException ignored) {
                // the other side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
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
