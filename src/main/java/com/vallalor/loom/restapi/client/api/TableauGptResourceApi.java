/*
 * Declares a Feign client for chat completion, copilot requests, chat session ending and feedback,
 * each sending draftLuid as a query parameter. Every operation comes in two forms: one binds
 * draftLuid by name through @Param into the request template, the other takes a map of query
 * values marked as already encoded. The nested map classes build those maps and run each value
 * through EncodingUtils before storing it, which keeps their contents in line with the encoded =
 * true flag on the map overloads. Request bodies are the unannotated parameters.
 */
package com.vallalor.loom.restapi.client.api;

import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.EncodingUtils;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotRequest;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotResponse;
import com.vallalor.loom.restapi.client.model.UserChatCompletionRequest;
import com.vallalor.loom.restapi.client.model.UserChatCompletionResult;
import com.vallalor.loom.restapi.client.model.UserFeedbackRequest;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.Map;

public interface TableauGptResourceApi extends ApiClient.Api {
    /**
     * The unannotated first parameter becomes the JSON body; draftLuid is expanded into the query
     * template.
     */
    @RequestLine("POST /api/tableauGPTResource/completeChat?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    UserChatCompletionResult completeChat(UserChatCompletionRequest body, @Param("draftLuid") String draftLuid);

    /**
     * Pass a CompleteChatQueryParams or other map whose values are already URL-encoded; encoded =
     * true tells Feign not to encode them again.
     */
    @RequestLine("POST /api/tableauGPTResource/completeChat?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    UserChatCompletionResult completeChat(UserChatCompletionRequest body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    @RequestLine("POST /api/tableauGPTResource/copilot?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    EinsteinCopilotResponse copilot(EinsteinCopilotRequest body, @Param("draftLuid") String draftLuid);

    @RequestLine("POST /api/tableauGPTResource/copilot?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    EinsteinCopilotResponse copilot(EinsteinCopilotRequest body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * sessionId fills the path segment and draftLuid the query; the void return discards any
     * response body.
     */
    @RequestLine("DELETE /api/tableauGPTResource/chat/{sessionId}?draftLuid={draftLuid}")
    @Headers({"Accept: application/json"})
    void endChatSession(@Param("sessionId") String sessionId, @Param("draftLuid") String draftLuid);

    @RequestLine("DELETE /api/tableauGPTResource/chat/{sessionId}?draftLuid={draftLuid}")
    @Headers({"Accept: application/json"})
    void endChatSession(@Param("sessionId") String sessionId,  @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Takes the same UserFeedbackRequest body as sendFeedback but targets the copilot/sendFeedback
     * path.
     */
    @RequestLine("POST /api/tableauGPTResource/copilot/sendFeedback?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    void sendCopilotFeedback(UserFeedbackRequest body, @Param("draftLuid") String draftLuid);

    @RequestLine("POST /api/tableauGPTResource/copilot/sendFeedback?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    void sendCopilotFeedback(UserFeedbackRequest body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    @RequestLine("POST /api/tableauGPTResource/sendFeedback?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    void sendFeedback(UserFeedbackRequest body, @Param("draftLuid") String draftLuid);

    @RequestLine("POST /api/tableauGPTResource/sendFeedback?draftLuid={draftLuid}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    void sendFeedback(UserFeedbackRequest body, @QueryMap(encoded = true) Map<String, Object> queryParams);


  /**
   * Fluent builder for the completeChat query map: draftLuid stores the encoded value and returns
   * this for chaining; calling it twice keeps the last value, and never calling it leaves the key
   * absent.
   */
  class CompleteChatQueryParams extends HashMap<String, Object> {
    public CompleteChatQueryParams draftLuid( final String value) {
      put("draftLuid", EncodingUtils.encode(value));
      return this;
    }
  }

  class CopilotQueryParams extends HashMap<String, Object> {
    public CopilotQueryParams draftLuid( final String value) {
      put("draftLuid", EncodingUtils.encode(value));
      return this;
    }
  }

  class EndChatSessionQueryParams extends HashMap<String, Object> {
    public EndChatSessionQueryParams draftLuid( final String value) {
      put("draftLuid", EncodingUtils.encode(value));
      return this;
    }
  }

  class SendCopilotFeedbackQueryParams extends HashMap<String, Object> {
    public SendCopilotFeedbackQueryParams draftLuid( final String value) {
      put("draftLuid", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Like the classes above, it holds only the draftLuid key; it pairs with the map overload of
   * sendFeedback.
   */
  class SendFeedbackQueryParams extends HashMap<String, Object> {
    public SendFeedbackQueryParams draftLuid( final String value) {
      put("draftLuid", EncodingUtils.encode(value));
      return this;
    }
  }


}
