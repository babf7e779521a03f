/*
 * Stand-in for the notice server, which can't be reached from here: it serves on 127.0.0.1 the
 * notice JSON it is given, at the path the app asks for (404 when it has none). The app is pointed
 * at it with the default shared preference "notice_url".
 */
package com.alvatro.morelangs2.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class NoticeServer {
    public static final String PATH = "/apk/notapp";
    private final HttpServer server;

    public NoticeServer(final String noticeJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (noticeJson == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = noticeJson.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
