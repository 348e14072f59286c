// Replacement for the promo server promo.example, which can't be had here; not part of the app.
// Serves the files of a folder on loopback by the last segment of the request's path and prints its port.
// The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// Run: java stubs/promo/PromoServer.java PORT FOLDER (PORT 0 takes a free one)
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PromoServer {
	public static void main(String[] args) throws Exception {
		// Binds only to loopback, on the port given in args[0]; a backlog of 0 leaves the queue
		// length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only the last path segment is used, so /x/url2.txt and /url2.txt serve the same
			// file; a path ending in / names the folder itself, which is not a regular file.
			Path file = Path.of(args[1], path.substring(path.lastIndexOf('/') + 1));
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// A missing file and an empty file both get 404, with -1 meaning no response body.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// This single line is what PromotionCrossTest reads to learn the port.
		System.out.println(server.getAddress().getPort());
	}
}
