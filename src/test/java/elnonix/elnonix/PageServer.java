/*
 * A minimal HTTP server for tests. It binds a free loopback port, registers itself as the JVM's
 * http proxy, and answers connections one at a time on a daemon thread from the pages map. Tests
 * add content with page() and call close() to drop the proxy settings and stop the socket.
 */
package elnonix.elnonix;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves pages on the loopback address as the JVM's HTTP proxy, so the app's made-up hosts reach
 * it. Requests arrive as "GET http://host/path"; a URL it has no page for answers 404.
 */
class PageServer implements Closeable {
    private final Map<String, String[]> pages = new ConcurrentHashMap<>();
    private final ServerSocket server;

    PageServer() throws IOException {
        // Port 0 picks any free port, so repeated servers don't clash. Only http is proxied, not
        // https.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        // A daemon thread, so a server that is never closed can't keep the JVM alive.
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    /** Serves body with the given content type at url, given without a trailing slash. */
    void page(String url, String contentType, String body) {
        pages.put(url, new String[]{contentType, body});
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String url = in.readLine().split(" ")[1].replaceAll("/$", "");
                // Headers are read up to the blank line and ignored.
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                String[] page = pages.get(url);
                byte[] body = page == null ? new byte[0] : page[1].getBytes(StandardCharsets.UTF_8);
                // With an exact length and Connection: close, each socket carries one request, and
                // the try block closes the socket.
                String head = (page == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: " + (page == null ? "text/html" : page[0])
                        + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
                OutputStream out = client.getOutputStream();
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // The server was closed, or a client hung up: go on with the next one.
            }
        }
    }

    @Override
    public void close() throws IOException {
        // The properties are cleared first so later connections aren't sent to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }
}
