package com.vallalor.loom.restapi.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotRequest;
import com.vallalor.loom.restapi.client.model.EinsteinCopilotResponse;
import com.vallalor.loom.restapi.client.model.IntermediateField;
import com.vallalor.loom.restapi.client.model.UserChatCompletionRequest;
import com.vallalor.loom.restapi.client.model.UserChatMessage;
import com.vallalor.loom.restapi.client.model.UserFeedbackRequest;
import com.vallalor.standin.FlowServerStandIn;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TableauGptResourceApiTest {
    private static FlowServerStandIn server;
    private static TableauGptResourceApi api;

    @BeforeAll
    static void start() throws Exception {
        server = new FlowServerStandIn(0);
        api = new ApiClient(server.baseUrl()).buildClient(TableauGptResourceApi.class);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void completesChatInBothForms() {
        final UserChatCompletionRequest request = new UserChatCompletionRequest()
                .message(new UserChatMessage().role("user").content("sum sales"))
                .addFieldNamesWithTypesItem(new IntermediateField().name("Sales").type("real"))
                .addFieldNamesWithTypesItem(new IntermediateField().name("Region").type("string"));
        // Traced: the reply is 'Reply to '<content>' on draft <draftLuid> with fields <names
        // joined by ", ">', so sum sales, draft-1, Sales and Region give this text, and field
        // types are not echoed.
        assertEquals("Reply to 'sum sales' on draft draft-1 with fields Sales, Region",
                api.completeChat(request, "draft-1").getMessage().getContent());
        assertEquals("Reply to 'sum sales' on draft a b/c with fields Sales, Region",
                api.completeChat(request, new TableauGptResourceApi.CompleteChatQueryParams().draftLuid("a b/c")).getMessage().getContent());
    }

    @Test
    void asksCopilot() {
        final EinsteinCopilotResponse response = api.copilot(new EinsteinCopilotRequest().sessionId("s-1").message("clean nulls"), "draft-1");
        assertEquals("s-1", response.getSessionId());
        assertEquals("Reply to 'clean nulls' on draft draft-1", response.getMessage());
    }

    @Test
    void endsSessionAndSendsFeedback() {
        // The log is shared and test order is not fixed, so it is cleared first; the three calls
        // are then compared in the order they were sent.
        server.received().clear();
        api.endChatSession("s-1", new TableauGptResourceApi.EndChatSessionQueryParams().draftLuid("draft 2"));
        api.sendFeedback(new UserFeedbackRequest().sessionId("s-1").feedback("good"), "draft-1");
        api.sendCopilotFeedback(new UserFeedbackRequest().sessionId("s-2").feedback("bad"),
                new TableauGptResourceApi.SendCopilotFeedbackQueryParams().draftLuid("draft-1"));
        assertEquals(List.of("endChatSession s-1 draft 2", "sendFeedback s-1 draft-1: good", "copilot/sendFeedback s-2 draft-1: bad"),
                server.received());
    }
}
