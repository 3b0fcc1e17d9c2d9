/*
 * Stand-in for the licence server (/api/active/active and /api/active/trial): it always
 * refuses, with a code other than 1 and a message; the trial says that it has expired.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

class LicenceServer {

    static void register(HttpServer server) {
        server.createContext("/api/active/active", exchange -> {
            StubServer.body(exchange);
            StubServer.send(exchange, 200, StubServer.map("code", 0, "msg", "本机未授权，激活失败"));
        });
        server.createContext("/api/active/trial", exchange -> {
            StubServer.body(exchange);
            StubServer.send(exchange, 200, StubServer.map("code", 0, "msg", "试用已过期"));
        });
    }
}
