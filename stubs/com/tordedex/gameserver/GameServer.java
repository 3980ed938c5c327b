/*
 * Stand-in for the game's server, which is not rebuilt here: a small HTTP server on 127.0.0.1
 * that answers TordedexInterface's calls (/login, /save, /load, /prop) and keeps logins, saves
 * by game, account and slot, and prop consumptions in memory.
 */
package com.tordedex.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /** Each first login as "platformId/gameId/account". */
    public final List<String> logins = new CopyOnWriteArrayList<>();
    /** Saves keyed "gameId/account/slot". */
    public final Map<String, String> saves = new ConcurrentHashMap<>();
    /** Each prop consumption as "gameId/account/data". */
    public final List<String> props = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address for TordedexInterface.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply = "";
        int status = 200;
        switch (exchange.getRequestURI().getPath()) {
            case "/login":
                logins.add(p.get("platformId") + "/" + p.get("gameId") + "/" + p.get("account"));
                break;
            case "/save":
                saves.put(p.get("gameId") + "/" + p.get("account") + "/" + p.get("slot"), p.get("data"));
                break;
            case "/load":
                reply = saves.getOrDefault(p.get("gameId") + "/" + p.get("account") + "/" + p.get("slot"), "");
                break;
            case "/prop":
                props.add(p.get("gameId") + "/" + p.get("account") + "/" + p.get("data"));
                break;
            default:
                status = 404;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
