/*
 * Stand-in for the update site's files API. Run: java stubs/updatesite/UpdateSite.java PORT FOLDER
 * FOLDER/<project id>/ holds a project's files, oldest first by modification time; a file's title is its name
 * less the extension.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class UpdateSite {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File root = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/files", exchange -> {
			String id = exchange.getRequestURI().getQuery().replaceFirst(".*projectIds=([^&]*).*", "$1");
			File[] files = new File(root, id).listFiles(File::isFile);
			StringBuilder json = new StringBuilder();
			if (files != null) {
				Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
				for (File file : files) {
					String title = file.getName().replaceFirst("\\.[^.]*$", "");
					String url = "http://127.0.0.1:" + port + "/download/" + id + "/" + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20");
					// Each entry carries only name and downloadUrl, while the real files API also
					// sends fields such as fileName, releaseType and gameVersion.
					json.append(json.length() == 0 ? "" : ",").append("{\"name\":").append(quote(title)).append(",\"downloadUrl\":").append(quote(url)).append("}");
				}
			}
			send(exchange, 200, ("[" + json + "]").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/download/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath().substring("/download/".length()));
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
		System.out.println("Update site on http://127.0.0.1:" + port + " serving " + root);
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
