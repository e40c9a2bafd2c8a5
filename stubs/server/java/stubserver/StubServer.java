// The replacement of the app's back end (the PHP endpoints under /learn-it/server/restapi/ and
// /groot-translator/server/restapi/ that can't be had), on the JDK's own HTTP(S) server.
//   java -cp target/test-classes stubserver.StubServer <keystore.p12> <storepass>     (cwd: the project root)
// Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, the PKCS12 key "stub"), whatever the Host header;
// stubs/hosts maps the app's host names here. Its state lives in memory, seeded from stubs/server/data.
// The system notice (update required, pause mode, message) comes from stubs/server/data/appinfo.properties,
// read on each getSystemAppInfo.php request; target/stub-appinfo.properties, while it exists, is read instead,
// so a test can write it and delete it again. A password sent over plain http is refused (403).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(Path.of("stubs/server/data"));
        HttpHandler handler = exchange -> handle(backend, exchange);
        // one thread answers both servers, so the state needs no locks
        ExecutorService thread = Executors.newSingleThreadExecutor();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(thread);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0], args[1].toCharArray())));
        https.createContext("/", handler);
        https.setExecutor(thread);

        http.start();
        https.start();
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(keystore))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // Query and form parameters land in one map; a JSON body is parsed and handed on as it is.
    private static void handle(Backend backend, HttpExchange exchange) throws IOException {
        Backend.Answer answer;
        try {
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Object json = null;
            if (body.startsWith("{") || body.startsWith("[")) {
                try {
                    json = Json.parse(body);
                } catch (RuntimeException e) {
                    // an unreadable body is answered as no body
                }
            } else {
                readForm(body, params);
            }
            if (!(exchange instanceof HttpsExchange) && (params.containsKey("password")
                    || json instanceof Map && ((Map<?, ?>) json).containsKey("password"))) {
                answer = Backend.Answer.error(403, "Passwords are taken over https only");
            } else {
                answer = backend.answer(exchange.getRequestURI().getPath(), params, json);
            }
        } catch (RuntimeException e) {
            answer = Backend.Answer.error(500, "Fatal: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
