// Stand-in for the servers that can't be had here (height tiles, label tiles, the app's API and
// sign-in): a small HTTP server on 127.0.0.1 that serves the files of one folder by their path,
// keeps a PUT's body as the file at its path, plus whatever handlers a run adds. start() points
// the app at it through Hosts' setting.
package com.zendelix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendelix.core.net.Hosts;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
    private final File root;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private StandInServer(File root) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
    }

    /** Starts a server for the files under root and points the app's addresses at it. */
    public static StandInServer start(File root) throws IOException {
        StandInServer standIn = new StandInServer(root);
        standIn.server.start();
        System.setProperty(Hosts.SERVER_PROPERTY, standIn.baseUrl());
        return standIn;
    }

    /** Answers requests under path with handler instead of files. */
    public StandInServer handle(String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                handler.handle(exchange);
            }
        });
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File root() {
        return root;
    }

    /** How many requests reached the server. */
    public int requestCount() {
        return requests.get();
    }

    /** Stops the server; the setting stays, so later requests fail as they would offline. */
    public void stop() {
        server.stop(0);
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (inside && "PUT".equals(exchange.getRequestMethod())) {
            // Kept as the file at that path, as the account's server keeps what is sent to it.
            file.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            send(exchange, 204, "text/plain", new byte[0]);
            return;
        }
        if (!inside || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
