// Stand-in for the analytics collection server, which can't be had here: it takes the batches that
// NxEventHandler POSTs on the loopback address and prints each event with the API key it came with.
// Run it as: java stubs/analytics/AnalyticsCollector.java PORT
package analytics;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AnalyticsCollector {
    /** Each event taken, as {API key, event JSON}, in the order it came. */
    public final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public AnalyticsCollector(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", exchange -> {
            String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
            String batch = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The batch is a JSON array of objects: each object at depth one is an event.
            int depth = 0;
            int start = 0;
            boolean inString = false;
            for (int i = 0; i < batch.length(); i++) {
                char c = batch.charAt(i);
                if (inString) {
                    if (c == '\\') {
                        i++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' && depth++ == 0) {
                    start = i;
                } else if (c == '}' && --depth == 0) {
                    String event = batch.substring(start, i + 1);
                    System.out.println(key + " " + event);
                    this.received.add(new String[] {key, event});
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AnalyticsCollector collector = new AnalyticsCollector(Integer.parseInt(args[0]));
        System.out.println("Analytics collector on port " + collector.getPort());
    }
}
