package com.vallalor.loom.restapi.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.model.AnalyzerCancellationResponse;
import com.vallalor.standin.FlowServerStandIn;

import org.junit.jupiter.api.Test;

class AnalyzersApiTest {
    @Test
    void cancelsAnalyzerJob() throws Exception {
        try (FlowServerStandIn server = new FlowServerStandIn(0)) {
            final AnalyzerCancellationResponse response = new ApiClient(server.baseUrl()).buildClient(AnalyzersApi.class)
                    .cancelAnalyzer("job-42");
            assertEquals("job-42", response.getUuid());
            assertTrue(response.getCancelled());
        }
    }
}
