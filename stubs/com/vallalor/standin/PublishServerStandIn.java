/*
 * Stand-in for the publish server and its sign-in service, which are not rebuilt. It signs users in
 * (TableauServerAuthUtil) and serves the REST API 2.3 publish call of VizportalRestApiClientV23 on
 * loopback, keeping each published datasource in memory.
 */
package com.vallalor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vallalor.loom.vizportal.TableauServerAuthUtil;
import com.vallalor.loom.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class PublishServerStandIn implements TableauServerAuthUtil, Closeable {

    /** A datasource that the stand-in holds. */
    public record Datasource(String id, String name, String projectLuid, long size) {
    }

    private final String siteLuid = UUID.randomUUID().toString();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final List<Datasource> datasources = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * Starts the server on loopback at the given port, 0 for any free one.
     */
    public PublishServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/2.3/sites/" + siteLuid + "/datasources", this::publish);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Datasource> datasources() {
        return datasources;
    }

    /**
     * Issues a session token for the user at the given server URL; a user id below 1 is refused.
     */
    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException {
        if (userId < 1) {
            throw new VizportalAuthenticationException("Unknown user " + userId, "401");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return new VizportalAuthInfo(serverUrl, siteLuid, token);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Query parameters are never read, so overwrite and chunked uploadSessionId publishes are not
     * handled, though the Tableau REST API publish call honours both.
     */
    private void publish(HttpExchange exchange) throws IOException {
        try (exchange) {
            String token = exchange.getRequestHeaders().getFirst(VizportalRestApiClientV23.AUTH_HEADER);
            if (!"POST".equals(exchange.getRequestMethod()) || token == null || !sessions.containsKey(token)) {
                // Any method but POST gets 405 here, while the Tableau REST API answers GET on
                // this path with the site's datasources.
                exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 401 : 405, -1);
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            // ISO-8859-1 keeps one char a byte, so the file part's length is its size in bytes
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String[] parts = body.split(boundary);
            Element request;
            try {
                request = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(content(parts[1]).getBytes(StandardCharsets.ISO_8859_1)))
                        .getElementsByTagName("datasource").item(0);
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            Datasource datasource = new Datasource(UUID.randomUUID().toString(), request.getAttribute("name"),
                    ((Element) request.getElementsByTagName("project").item(0)).getAttribute("id"), content(parts[2]).length());
            datasources.add(datasource);
            // The answer's root is a bare response element holding only the id, where the Tableau
            // REST API replies with a namespaced tsResponse carrying more datasource attributes.
            byte[] answer = ("<response><datasource id=\"" + datasource.id() + "\"/></response>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
        }
    }

    /** A part's content: what follows its headers, less the line break before the next boundary. */
    private static String content(String part) {
        return part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
    }
}
