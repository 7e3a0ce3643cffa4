/*
 * Stand-in for the more-apps service behind https://moreapps.example/getMoreApps, which can't be
 * had here: a small HTTPS server on 127.0.0.1:443 that answers the app's POST with the JSON file
 * beside it. The test and start JVMs resolve moreapps.example to this machine (stubs/server/hosts)
 * and trust the key pair that the build makes into target/moreapps.jks.
 */
package moreapps;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MoreAppsServer {

    /** What the service answers; a test may change it. */
    public static volatile String response;
    static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        response = new String(Files.readAllBytes(Paths.get("stubs/server/moreapps/getMoreApps.json")), StandardCharsets.UTF_8);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/getMoreApps", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = response.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
