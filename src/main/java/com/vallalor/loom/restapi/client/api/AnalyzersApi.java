/*
 * Feign client whose single call sends a bodiless PUT with the job uuid in the path and decodes a
 * cancellation response.
 */
package com.vallalor.loom.restapi.client.api;

import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.model.AnalyzerCancellationResponse;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface AnalyzersApi extends ApiClient.Api {
    @RequestLine("PUT /api/analyzers/jobs/{uuid}")
    @Headers({"Accept: */*"})
    AnalyzerCancellationResponse cancelAnalyzer(@Param("uuid") String uuid);
}
