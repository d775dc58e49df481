/*
 * Stand-in for the update server that FormUpdate asks, which can't be had here. It is not part of
 * the suite. Serves the files under FOLDER over HTTP on 127.0.0.1:PORT by the request's path, also
 * when it is asked as a proxy (absolute URI), and 404 for what isn't there.
 *
 *   java stubs/UpdateServer.java PORT FOLDER
 */

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("UpdateServer serving " + folder + " on 127.0.0.1:" + args[0]);
    }
}
