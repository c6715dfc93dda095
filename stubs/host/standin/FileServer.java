/*
 * Stand-in for the app's file server, which cannot be had.
 */
package standin;

import android.content.Context;

import com.lanmenix.coreBusi.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's file server, which cannot be had: the HTTP server at file_server_ip of
 * the string resources, as FHttpUtil reaches it with the addresses of FileUpDownUtil.
 * <ul>
 * <li>POST /file/upLoad on file_server_up_port, query ft, id, fid, jup, u (and jz, the group of a
 * shared file), a multipart body of one part, the file: the part's bytes are kept as
 * DIR/files/&lt;fid&gt; and the answer is 200.</li>
 * <li>GET /file/downLoad on file_server_down_port, query with fid: 200 and the bytes kept for that
 * id, or 404 when there are none (FHttpUtil then takes the id as missing).</li>
 * </ul>
 * DIR is the backend stand-in's data folder ({@value BackendServer#PROP_DATA_DIR}), so a run can
 * also put files there for the app to download. {@link #start()} listens once in a JVM and keeps
 * listening; each call starts a fresh request log.
 */
public class FileServer {

    private static HttpServer up;
    private static HttpServer down;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized void start() {
        requests.clear();
        if (down != null) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        String ip = app.getString(R.string.file_server_ip);
        try {
            if (up == null) {
                up = listen(ip, app.getString(R.string.file_server_up_port), "/file/upLoad");
            }
            down = listen(ip, app.getString(R.string.file_server_down_port), "/file/downLoad");
        } catch (IOException e) {
            // e.g. another run on this machine holds the ports
            System.out.println("file server stand-in: " + e);
        }
    }

    /** The path and query of each request since the last start, in order. */
    public static List<String> requests() {
        return requests;
    }

    private static HttpServer listen(String ip, String port, String path) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(ip, Integer.parseInt(port)), 0);
        server.createContext(path, HANDLER);
        server.start();
        return server;
    }

    private static final HttpHandler HANDLER = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().toString());
            File file = new File(new File(System.getProperty(BackendServer.PROP_DATA_DIR), "files"),
                    param(query, "fid"));
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = read(exchange.getRequestBody());
                // one part: its bytes lie between the blank line after its headers and the last
                // boundary
                String text = new String(body, "ISO-8859-1");
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                int start = text.indexOf("\r\n\r\n") + 4;
                int end = text.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(body, start, end - start);
                out.close();
                exchange.sendResponseHeaders(200, -1);
            } else if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                Files.copy(file.toPath(), out);
                out.close();
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        }
    };

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
