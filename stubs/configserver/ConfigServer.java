// Replacement for the app's remote config server, which can't be had here: serves one JSON body over
// HTTP on this machine (the JDK's com.sun.net.httpserver does the work), at any path.
// Start it before the app: java stubs/configserver/ConfigServer.java [port [file]]
// (port 8383 and stubs/extra_config.json by default, as the string extra_config names).
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    public static HttpServer start(int port, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8383;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/extra_config.json");
        start(port, Files.readAllBytes(file));
        System.out.println("Serving " + file + " at http://localhost:" + port + "/extra_config.json");
    }
}
