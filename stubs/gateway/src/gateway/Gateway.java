/*
 * STAND-IN: the bank's mobile gateway, which can't be had here. A small working replacement run as
 * its own process on 127.0.0.1 (HTTPS :443, HTTP :80); stubs/hosts points every gateway host the
 * app names at it. It decrypts each payload with the private key matching the app's public key,
 * checks what the bank would, keeps its state in memory (see Bank) and answers in the formats the
 * app's screens parse. Each area of the app registers its commands in its own class (Session,
 * Dashboard, Banking, Airtime, Bills, Messages, Location, QrPay).
 */
package gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Gateway {
    /** A request as the handlers see it: the path, the decoded query, the decrypted payload. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public JsonObject json;
        public final Bank bank;

        Request(String path, Map<String, String> query, Bank bank) {
            this.path = path;
            this.query = query;
            this.bank = bank;
        }

        public String str(String key) {
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        }
    }

    /** Answers one request with the body text. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** Where each area registers its commands. */
    public static class Routes {
        final Map<String, Handler> json = new HashMap<>();
        final Map<String, Handler> message = new HashMap<>();
        final Map<String, Handler> sms = new HashMap<>();
        final Map<String, Handler> paths = new LinkedHashMap<>();

        /** JsonReceiver (msgtype json and jwt-json), by the payload's "cmd". */
        public void json(String cmd, Handler h) {
            json.put(cmd, h);
        }

        /** MessageReceiver, by the payload's "cmd". */
        public void message(String cmd, Handler h) {
            message.put(cmd, h);
        }

        /** SMSReceiver, by the "token" of its json parameter. */
        public void sms(String token, Handler h) {
            sms.put(token, h);
        }

        /** Any other path, matched by its end, e.g. "/Push/reg". */
        public void path(String suffix, Handler h) {
            paths.put(suffix, h);
        }
    }

    private static PrivateKey payloadKey;
    /** The folder of the gateway's key and data files. */
    static String dir = "stubs/gateway";

    public static String ok(String message) {
        return answer(0, message);
    }

    public static String fail(int status, String message) {
        return answer(status, message);
    }

    public static String answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusMessage", message);
        return o.toString();
    }

    /** A payload is either plain JSON or the app's RSA blocks in Base64 (util.Encryptor). */
    public static JsonObject decode(String msg) throws Exception {
        String m = msg.trim();
        if (!m.startsWith("{")) {
            byte[] all = Base64.getDecoder().decode(m.replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, payloadKey);
            StringBuilder plain = new StringBuilder();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < all.length; i += 256) {
                out.write(cipher.doFinal(all, i, Math.min(256, all.length - i)));
            }
            plain.append(out.toString("UTF-8"));
            m = plain.toString();
        }
        return JsonParser.parseString(m).getAsJsonObject();
    }

    static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    static String route(Routes routes, Bank bank, String path, String rawQuery, Map<String, String> headers) throws Exception {
        Request r = new Request(path, parseQuery(rawQuery), bank);
        r.headers.putAll(headers);
        Handler h;
        if (path.endsWith("/JsonReceiver")) {
            r.json = decode(r.query.get("msg"));
            h = routes.json.get(r.str("cmd"));
        } else if (path.endsWith("/MessageReceiver")) {
            r.json = decode(r.query.get("json"));
            h = routes.message.get(r.str("cmd"));
        } else if (path.endsWith("/SMSReceiver")) {
            r.json = decode(r.query.get("json"));
            h = routes.sms.get(r.str("token"));
        } else {
            h = null;
            for (Map.Entry<String, Handler> e : routes.paths.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            return fail(404, "Unknown request " + path + (r.json != null ? " " + r.str("cmd") + r.str("token") : ""));
        }
        synchronized (bank) {
            try {
                return h.handle(r);
            } catch (Bank.Refusal refusal) {
                return fail(refusal.status, refusal.getMessage());
            }
        }
    }

    private static String line(InputStream in) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    /** Answers one request on its own connection, then closes it. */
    static void exchange(Socket socket, Routes routes, Bank bank) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            // No command reads a body; it is read off the connection all the same.
            byte[] sent = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r = 0; n < sent.length && r >= 0; n += Math.max(r, 0)) {
                r = in.read(sent, n, sent.length - n);
            }
            String target = request[1];
            int q = target.indexOf('?');
            byte[] body;
            int code = 200;
            try {
                body = route(routes, bank, q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                        headers).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                code = 400;
                body = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: "
                    + (body.length > 0 && (body[0] == '{' || body[0] == '[') ? "application/json" : "text/plain")
                    + "; charset=UTF-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(body);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        dir = args.length > 0 ? args[0] : dir;
        String keystore = args.length > 1 ? args[1] : "target/stub/gateway.p12";
        String ip = args.length > 2 ? args[2] : "127.0.0.1";
        byte[] pk = Base64.getDecoder().decode(new String(Files.readAllBytes(Paths.get(dir, "payload-private-key.txt"))).trim());
        payloadKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pk));

        Bank bank = Bank.load(Paths.get(dir, "customers.json"));
        Routes routes = new Routes();
        Session.register(routes);
        Dashboard.register(routes);
        Banking.register(routes);
        Airtime.register(routes);
        Bills.register(routes);
        Messages.register(routes);
        Location.register(routes);
        QrPay.register(routes);
        Airline.register(routes);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(keystore), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // A small HTTP/1.1 server of its own: the JDK's HttpServer refuses the raw '{' of Login's query.
        InetAddress at = InetAddress.getByName(ip);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        for (ServerSocket server : new ServerSocket[]{ssl.getServerSocketFactory().createServerSocket(443, 50, at), new ServerSocket(80, 50, at)}) {
            new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        pool.execute(() -> exchange(s, routes, bank));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        System.out.println("Stub gateway listening on " + ip + ":443 (HTTPS) and :80 (HTTP)");
    }
}
