// A plain stand-in for the metering platform's web service (ZyYcGetData/AppHandler.ashx), so that
// GetDate's two calls run on this machine. It commands no meter and decodes no upload.
// Start: java stubs/AppHandler.java [port]   (8080 when none; listens on 127.0.0.1)
//   action=GetCmd&str=...    prints the decoded str and answers it back, as the command taken for the meter
//   action=UpData&strRe=...  answers the decoded strRe as it is: the caller gives the '|'-separated form

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AppHandler {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ZyYcGetData/AppHandler.ashx", exchange -> {
			String action = "", value = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String text = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (name.equals("action")) action = text;
				else if (name.equals("str") || name.equals("strRe")) value = text;
			}
			if (action.equals("GetCmd")) System.out.println("GetCmd: " + value);
			byte[] body = value.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("AppHandler stand-in on http://127.0.0.1:" + port + "/ZyYcGetData/AppHandler.ashx");
	}
}
