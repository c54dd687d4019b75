/*
 * Stand-in for the flow server, the product's own server that AnalyzersApi, TableauGptResourceApi and
 * VersioningApi call. The real server is not rebuilt: this one answers each endpoint from the request
 * it gets, on loopback, with a small table of the software version that first supports each node type.
 */
package com.vallalor.standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.restapi.client.model.AnalyzerCancellationResponse;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotRequest;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotResponse;
import com.vallalor.loom.restapi.client.model.IntermediateField;
import com.vallalor.loom.restapi.client.model.SaveDocParams;
import com.vallalor.loom.restapi.client.model.SoftwareVersionParams;
import com.vallalor.loom.restapi.client.model.UserChatCompletionRequest;
import com.vallalor.loom.restapi.client.model.UserChatCompletionResult;
import com.vallalor.loom.restapi.client.model.UserChatMessage;
import com.vallalor.loom.restapi.client.model.UserFeedbackRequest;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class FlowServerStandIn implements Closeable {

    /** The software version that first supports each node type; other types are supported by all. */
    static final Map<String, String> FIRST_VERSIONS = Map.of(
            "Input", "2018.1", "Clean", "2018.1", "Join", "2018.1", "Output", "2018.1",
            "Pivot", "2019.1", "Script", "2019.3", "Prediction", "2021.2");
    private static final String BASE_VERSION = "2018.1";
    private static final String VERSIONING = "/api/flows/versioning";
    private static final String CHAT = "/api/tableauGPTResource";

    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> uploadedDocs = new ConcurrentHashMap<>();

    /**
     * Starts the server on loopback at the given port, 0 for any free one.
     */
    public FlowServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The requests that have no answer body (ended sessions and feedback), as lines of text. */
    public List<String> received() {
        return received;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            final Map<String, String> query = new HashMap<>();
            final String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                final String[] nameAndValue = pair.split("=", 2);
                query.put(nameAndValue[0], URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", StandardCharsets.UTF_8));
            }
            final byte[] body = exchange.getRequestBody().readAllBytes();
            try {
                final Object answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), query, body);
                if (answer == null) {
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    send(exchange, 200, mapper.writeValueAsBytes(answer));
                }
            } catch (RuntimeException | IOException refused) {
                send(exchange, 400, String.valueOf(refused.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private Object answer(String request, Map<String, String> query, byte[] body) throws IOException {
        final String draftLuid = query.get("draftLuid");
        final String version = query.get("softwareVersion");
        if (request.startsWith("PUT /api/analyzers/jobs/")) {
            return new AnalyzerCancellationResponse().uuid(request.substring("PUT /api/analyzers/jobs/".length())).cancelled(true);
        }
        if (request.startsWith("DELETE " + CHAT + "/chat/")) {
            received.add("endChatSession " + request.substring(("DELETE " + CHAT + "/chat/").length()) + " " + draftLuid);
            return null;
        }
        switch (request) {
            case "POST " + CHAT + "/completeChat": {
                final UserChatCompletionRequest chat = mapper.readValue(body, UserChatCompletionRequest.class);
                final List<IntermediateField> fields = Objects.requireNonNullElse(chat.getFieldNamesWithTypes(), List.of());
                return new UserChatCompletionResult().message(new UserChatMessage().role("assistant").content(
                        "Reply to '" + chat.getMessage().getContent() + "' on draft " + draftLuid + " with fields "
                                + fields.stream().map(IntermediateField::getName).collect(Collectors.joining(", "))));
            }
            case "POST " + CHAT + "/copilot": {
                final EinsteinCopilotRequest copilot = mapper.readValue(body, EinsteinCopilotRequest.class);
                return new EinsteinCopilotResponse().sessionId(copilot.getSessionId())
                        .message("Reply to '" + copilot.getMessage() + "' on draft " + draftLuid);
            }
            case "POST " + CHAT + "/sendFeedback":
            case "POST " + CHAT + "/copilot/sendFeedback": {
                final UserFeedbackRequest feedback = mapper.readValue(body, UserFeedbackRequest.class);
                received.add(request.substring(request.indexOf(CHAT) + CHAT.length() + 1) + " " + feedback.getSessionId()
                        + " " + draftLuid + ": " + feedback.getFeedback());
                return null;
            }
            case "POST " + VERSIONING + "/softwareVersionCompatibleFeatures":
                return FIRST_VERSIONS.keySet().stream().filter(type -> compare(FIRST_VERSIONS.get(type), version) <= 0)
                        .sorted().collect(Collectors.toList());
            case "POST " + VERSIONING + "/incompatibleNodeIdsAndFeatureNames":
                return lacking(mapper.readValue(body, MaestroDocument.class), version);
            case "POST " + VERSIONING + "/minimumSoftwareVersion":
                return new MaestroSoftwareVersion().version(nodes(mapper.readValue(body, MaestroDocument.class)).values().stream()
                        .map(node -> firstVersion(node.getNodeType())).max(FlowServerStandIn::compare).orElse(BASE_VERSION));
            case "POST " + VERSIONING + "/softwareVersionCompatibility":
                return lacking(mapper.readValue(body, MaestroDocument.class), version).isEmpty();
            case "POST " + VERSIONING + "/downgrade":
                return downgrade(mapper.readValue(body, MaestroDocument.class), version, false);
            case "POST " + VERSIONING + "/forceDowngrade":
                return downgrade(mapper.readValue(body, MaestroDocument.class), version, true);
            case "POST " + VERSIONING + "/uploadDoc": {
                final String text = mapper.readValue(body, String.class);
                uploadedDocs.put(query.get("fileName"), text);
                return new SoftwareVersionParams().softwareVersion(version).document(mapper.readValue(text, MaestroDocument.class));
            }
            case "GET " + VERSIONING: {
                final String kept = uploadedDocs.get(query.get("localFile"));
                final MaestroDocument document = kept != null ? mapper.readValue(kept, MaestroDocument.class)
                        : mapper.readValue(new File(query.get("localFile")), MaestroDocument.class);
                return new SoftwareVersionParams().softwareVersion(version).document(document);
            }
            case "POST " + VERSIONING: {
                final SoftwareVersionParams saved = downgrade(mapper.readValue(body, SaveDocParams.class).getDocument(), version, false);
                mapper.writeValue(new File(query.get("localFile")), saved.getDocument());
                return saved;
            }
            default:
                throw new IllegalArgumentException("No endpoint for " + request);
        }
    }

    /** The document at the version; lacking nodes are dropped when forced and refused otherwise. */
    private static SoftwareVersionParams downgrade(MaestroDocument document, String version, boolean force) {
        final Map<String, String> lacking = lacking(document, version);
        if (!lacking.isEmpty() && !force) {
            throw new IllegalArgumentException("Nodes " + lacking + " need a version newer than " + version);
        }
        final Map<String, MaestroDocument.Node> kept = new HashMap<>(nodes(document));
        kept.keySet().removeAll(lacking.keySet());
        return new SoftwareVersionParams().softwareVersion(version).document(document.nodes(kept));
    }

    /** The ids of the document's nodes whose types the version lacks, each with its type. */
    private static Map<String, String> lacking(MaestroDocument document, String version) {
        final Map<String, String> lacking = new HashMap<>();
        nodes(document).forEach((id, node) -> {
            if (compare(firstVersion(node.getNodeType()), version) > 0) {
                lacking.put(id, node.getNodeType());
            }
        });
        return lacking;
    }

    private static Map<String, MaestroDocument.Node> nodes(MaestroDocument document) {
        return Objects.requireNonNullElse(document.getNodes(), Map.of());
    }

    private static String firstVersion(String nodeType) {
        return FIRST_VERSIONS.getOrDefault(nodeType, BASE_VERSION);
    }

    /** Compares versions such as "2019.3" part by part, as numbers. */
    private static int compare(String left, String right) {
        final List<Integer> leftParts = parts(left);
        final List<Integer> rightParts = parts(right);
        for (int i = 0; i < Math.max(leftParts.size(), rightParts.size()); i++) {
            final int difference = (i < leftParts.size() ? leftParts.get(i) : 0) - (i < rightParts.size() ? rightParts.get(i) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static List<Integer> parts(String version) {
        final List<Integer> parts = new ArrayList<>();
        for (String part : version.split("\\.")) {
            parts.add(Integer.parseInt(part));
        }
        return parts;
    }
}
