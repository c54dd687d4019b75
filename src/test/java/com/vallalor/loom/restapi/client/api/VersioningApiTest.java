package com.vallalor.loom.restapi.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.model.SaveDocParams;
import com.vallalor.loom.restapi.client.model.SoftwareVersionParams;
import com.vallalor.standin.FlowServerStandIn;

import feign.FeignException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersioningApiTest {
    private static FlowServerStandIn server;
    private static VersioningApi api;

    @BeforeAll
    static void start() throws Exception {
        server = new FlowServerStandIn(0);
        api = new ApiClient(server.baseUrl()).buildClient(VersioningApi.class);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** Nodes "in" (Input, 2018.1), "pivot" (Pivot, 2019.1) and "model" (Prediction, 2021.2). */
    private static MaestroDocument document() {
        return new MaestroDocument().nodes(Map.of("in", new MaestroDocument.Node().nodeType("Input"),
                "pivot", new MaestroDocument.Node().nodeType("Pivot"), "model", new MaestroDocument.Node().nodeType("Prediction")));
    }

    @Test
    void answersCompatibilityQueries() {
        // Only types whose first version is at most 2019.2 are returned, sorted by name, so Script
        // (2019.3) and Prediction (2021.2) are left out.
        assertEquals(List.of("Clean", "Input", "Join", "Output", "Pivot"),
                api.getCompatibleFeatureSet(new VersioningApi.GetCompatibleFeatureSetQueryParams().softwareVersion("2019.2")));
        // 2018.3 is older than 2019.1 and 2021.2, so pivot and model are lacking, each mapped to
        // its type; in (2018.1) is not.
        assertEquals(Map.of("pivot", "Pivot", "model", "Prediction"), api.getIncompatibleNodeIdsAndFeatureNames("2018.3", document()));
        // The minimum is the largest first version among the nodes: max(2018.1, 2019.1, 2021.2) is
        // 2021.2.
        assertEquals("2021.2", api.getMinimumSoftwareVersion(document()).getVersion());
        // 2021.1 still lacks Prediction; at 2021.2 in the next call nothing is lacking, so the
        // answer turns true.
        assertFalse(api.validateDocCompatibleWithSoftwareVersion("2021.1", document()));
        assertTrue(api.validateDocCompatibleWithSoftwareVersion(document(),
                new VersioningApi.ValidateDocCompatibleWithSoftwareVersionQueryParams().softwareVersion("2021.2")));
    }

    @Test
    void downgradesDocuments(@TempDir Path folder) throws Exception {
        final MaestroDocument withoutModel = new MaestroDocument().nodes(Map.of("in", new MaestroDocument.Node().nodeType("Input")));
        final SoftwareVersionParams downgraded = api.downgrade("2019.1", withoutModel);
        assertEquals("2019.1", downgraded.getSoftwareVersion());
        assertEquals(Map.of("in", "Input"), types(downgraded.getDocument()));

        final FeignException refused = assertThrows(FeignException.BadRequest.class, () -> api.downgrade("2020.1", document()));
        assertTrue(refused.contentUTF8().contains("model=Prediction"));

        // Forcing drops the lacking model node instead of refusing; pivot (2019.1) is kept at
        // 2020.1.
        assertEquals(Map.of("in", "Input", "pivot", "Pivot"), types(api.forceDowngrade(document(),
                new VersioningApi.ForceDowngradeQueryParams().softwareVersion("2020.1")).getDocument()));

        final Path file = folder.resolve("saved flow.json");
        // 2021.2 lacks nothing, so the whole document is written to the path, space and all.
        api.downgradeAndSaveDoc(file.toString(), "2021.2", new SaveDocParams().document(document()));
        assertTrue(Files.readString(file).contains("\"model\":{\"nodeType\":\"Prediction\"}"));
    }

    @Test
    void uploadsAndReadsDocumentsBack(@TempDir Path folder) throws Exception {
        final String text = "{\"nodes\":{\"in\":{\"nodeType\":\"Input\"}}}";
        assertEquals(Map.of("in", "Input"), types(api.uploadDoc("flow one.json", text, "2020.1").getDocument()));
        // The name matches the earlier upload, so the kept text is read rather than a file, and
        // only the version changes.
        final SoftwareVersionParams kept = api.getAndUpgradeDoc(
                new VersioningApi.GetAndUpgradeDocQueryParams().localFile("flow one.json").softwareVersion("2023.1"));
        assertEquals("2023.1", kept.getSoftwareVersion());
        assertEquals(Map.of("in", "Input"), types(kept.getDocument()));

        final Path local = Files.writeString(folder.resolve("local.json"), "{\"nodes\":{\"p\":{\"nodeType\":\"Pivot\"}},\"extra\":1}");
        assertEquals(Map.of("p", "Pivot"), types(api.getAndUpgradeDoc(local.toString(), "2023.1").getDocument()));
    }

    private static Map<String, String> types(MaestroDocument document) {
        final Map<String, String> types = new java.util.HashMap<>();
        document.getNodes().forEach((id, node) -> types.put(id, node.getNodeType()));
        return types;
    }
}
