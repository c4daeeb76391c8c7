// Stand-in for the settings server, which is not served here: serves the files of stubs/settings
// (settings.json and the skin images it links) over HTTP at the port of R.string.common_settings_link.
package com.renvolin.minecraft;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class SettingsServer {
    private static HttpServer server;

    public static synchronized void start(String settingsLink) throws Exception {
        if (server != null) {
            return;
        }
        URL link = new URL(settingsLink);
        server = HttpServer.create(new InetSocketAddress(link.getHost(), link.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/settings", new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
