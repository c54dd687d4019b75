/*
 * Exercises DatasourcePublisher with PublishServerStandIn both as its sign-in helper and as the
 * HTTP server that receives the publish, so tests can check what the server stored. It covers a
 * plain publish and its log line, publishing through the port handed to the seven-argument
 * constructor, and how authenticate rewrites the server URL. It also covers four failures: a
 * publisher turned off, an unknown user, a missing extract and an HTTP 500.
 */
package com.vallalor.loom.vizportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.vallalor.loom.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.standin.PublishServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatasourcePublisherTest {
    @TempDir
    Path folder;

    /**
     * Both files are written on every call, so a missing extract is tested by naming a file other
     * than orders.hyper.
     */
    private DatasourcePublishParameters parameters(String extractFileName) throws Exception {
        Files.write(folder.resolve("orders.hyper"), new byte[] {1, 2, 3, 4, 5});
        Files.writeString(folder.resolve("orders.tds"), "<datasource/>");
        return new DatasourcePublishParameters(folder.resolve("orders.tds").toString(),
                folder.resolve(extractFileName).toString(), "project-1", "Sales", "Orders");
    }

    @Test
    void publishesExtractAndLogsOneEvent() throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (PublishServerStandIn server = new PublishServerStandIn(0)) {
            // stderr is swapped to catch the log and put back in finally, so a failing assert does
            // not leave System.err pointing at the buffer.
            System.setErr(new PrintStream(log, true));
            DatasourceMetadata metadata = new DatasourcePublisher(true, 1, server, false, false)
                    .publish(parameters("orders.hyper"), 7, server.baseUrl());
            assertEquals("Orders", metadata.name);
            assertEquals(List.of(new PublishServerStandIn.Datasource(metadata.luid, "Orders", "project-1", 5)), server.datasources());
        } finally {
            System.setErr(stderr);
        }
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the count of the
        // event tag: one tag gives two pieces.
        assertEquals(1, log.toString().split("event=flow-publish-datasource", -1).length - 1);
    }

    @Test
    void publishesThroughHyperforcePort() throws Exception {
        try (PublishServerStandIn server = new PublishServerStandIn(0)) {
            // The URL's port is swapped for 9, so one stored datasource shows that the request
            // used the port given to the constructor.
            new DatasourcePublisher(true, 0, server, false, false, true, server.port())
                    .publish(parameters("orders.hyper"), 7, server.baseUrl().replace(":" + server.port(), ":9") + "/");
            assertEquals(1, server.datasources().size());
        }
    }

    @Test
    void authenticatesOnEncryptedChannelUnlessDisabled() throws Exception {
        try (PublishServerStandIn server = new PublishServerStandIn(0)) {
            // With the fourth argument true, http becomes https and the :8080 port is dropped;
            // with the fifth argument also true, the URL is kept as given.
            assertEquals("https://flows.example.test/site",
                    new DatasourcePublisher(true, 0, server, true, false).authenticate(7, "http://flows.example.test:8080/site").serverUrl);
            assertEquals("http://flows.example.test:8080/site",
                    new DatasourcePublisher(true, 0, server, true, true).authenticate(7, "http://flows.example.test:8080/site").serverUrl);
        }
    }

    @Test
    void reportsFailures() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger tries = new AtomicInteger();
        failing.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try (PublishServerStandIn server = new PublishServerStandIn(0)) {
            DatasourcePublishParameters parameters = parameters("orders.hyper");
            assertThrows(UnsupportedOperationException.class,
                    () -> new DatasourcePublisher(false, 0, server, false, false).publish(parameters, 7, server.baseUrl()));
            DatasourcePublisher publisher = new DatasourcePublisher(true, 2, server, false, false);
            assertThrows(VizportalAuthenticationException.class, () -> publisher.publish(parameters, 0, server.baseUrl()));
            assertThrows(FileNotFoundException.class, () -> publisher.publish(parameters("missing.hyper"), 7, server.baseUrl()));
            VizportalPublishDatasourceException failure = assertThrows(VizportalPublishDatasourceException.class,
                    () -> publisher.publish(parameters, 7, "http://localhost:" + failing.getAddress().getPort()));
            assertEquals("500", failure.getHttpStatusCode());
            // Built with 2 as its second argument, the publisher hits the failing server 3 times:
            // the first try and two more.
            assertEquals(3, tries.get());
        } finally {
            failing.stop(0);
        }
    }
}
