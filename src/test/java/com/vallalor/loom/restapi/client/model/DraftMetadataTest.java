/*
 * Checks that DraftMetadata with a nested ProjectMetadata turns into exactly the expected JSON
 * tree under a default ObjectMapper, and that reading that tree back and writing it again gives
 * the same tree.
 */
package com.vallalor.loom.restapi.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class DraftMetadataTest {
    @Test
    void roundTripsUnderItsJsonNames() throws Exception {
        final ObjectMapper mapper = new ObjectMapper();
        final DraftMetadata draft = new DraftMetadata().draftLuid("d-1").flowName("Sales")
                .projectMetadata(new ProjectMetadata().projectLuid("p-1").projectName("Default"));
        // Unset fields must appear as nulls; JsonNode equality ignores key order but not missing
        // or extra keys.
        final JsonNode expected = mapper.readTree("{\"draftLuid\":\"d-1\",\"draftVersion\":null,\"flowLuid\":null,\"flowName\":\"Sales\","
                + "\"flowRevision\":null,\"projectMetadata\":{\"projectLuid\":\"p-1\",\"projectName\":\"Default\"}}");
        assertEquals(expected, mapper.valueToTree(draft));
        assertEquals(expected, mapper.valueToTree(mapper.treeToValue(expected, DraftMetadata.class)));
    }
}
