/*
 * A short example that plays the caller's part: it reads config for two scopes, calls the flow server
 * and publishes an extract, against the stand-ins under stubs/. Run it with `mvn -q compile exec:java`.
 */
package com.vallalor.example;

import com.launchdarkly.sdk.server.Components;
import com.launchdarkly.sdk.server.LDClient;
import com.launchdarkly.sdk.server.LDConfig;
import com.launchdarkly.sdk.server.integrations.TestData;
import com.vallalor.config.scope.Scope;
import com.vallalor.config.source.CompositeSource;
import com.vallalor.config.source.override.CustomOverride;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.api.TableauGptResourceApi;
import com.vallalor.loom.restapi.client.api.VersioningApi;
import com.vallalor.loom.restapi.client.model.IntermediateField;
import com.vallalor.loom.restapi.client.model.UserChatCompletionRequest;
import com.vallalor.loom.restapi.client.model.UserChatMessage;
import com.vallalor.loom.vizportal.DatasourceMetadata;
import com.vallalor.loom.vizportal.DatasourcePublishParameters;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.standin.FlowServerStandIn;
import com.vallalor.standin.PublishServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

public class Example {

    /**
     * The application's own config over Properties: each value is read as the asked type through its
     * valueOf, and a value of another type is absent.
     */
    public static IAppConfig propertiesConfig(Properties properties) {
        // Each getProperty call reads the Properties object at that moment and caches nothing, so
        // later setProperty calls are seen.
        return new IAppConfig() {
            @Override
            public <T> Optional<T> getProperty(String key, Class<T> type) {
                // A missing key gives empty before any conversion is tried. A String is returned
                // as stored. Any other type goes through its public static valueOf(String): asking
                // for "timeout" as Long.class turns "30" into 30L.
                return Optional.ofNullable(properties.getProperty(key)).flatMap(value -> {
                    try {
                        return Optional.of(type.cast(type == String.class ? value : type.getMethod("valueOf", String.class).invoke(null, value)));
                    } catch (ReflectiveOperationException notOfThisType) {
                        // This branch handles two cases, and both count as not of this type. A
                        // type without valueOf(String), such as int.class, throws
                        // NoSuchMethodException. A failing parse, such as Integer.valueOf on
                        // "abc", arrives wrapped in InvocationTargetException.
                        return Optional.empty();
                    }
                });
            }

            @Override
            public Map<String, Object> getAllProperties() {
                final Map<String, Object> all = new HashMap<>();
                // stringPropertyNames also lists keys that come from the Properties' defaults.
                // Every value is copied as its String text and is never converted.
                properties.stringPropertyNames().forEach(name -> all.put(name, properties.getProperty(name)));
                return all;
            }
        };
    }

    public static void main(String[] args) throws Exception {
        // Flags are served in memory from TestData. "features.beta" is false for every context
        // except the one keyed "user-1". LaunchDarklySource treats "beta" and "features.beta" as
        // one key, so reading "beta" finds this flag.
        final TestData flags = TestData.dataSource();
        flags.update(flags.flag("features.beta").booleanFlag().variationForAll(false).variationForUser("user-1", true));
        final Properties properties = new Properties();
        // Values are stored as text and propertiesConfig converts them on read: "100" asked for as
        // Integer gives 100.
        properties.setProperty("features.max-rows", "100");
        properties.setProperty("timeout", "30");
        // Gives 500 for "max-rows" only when the params hold "user-1" under Scope.USER_LUID_KEY.
        // For any other user the value is empty, and OverrideSource falls back to its downstream
        // source. The Integer 500 becomes the JSON number 500 through JsonConverter.
        final CustomOverride maxRowsForUserOne = new CustomOverride() {
            @Override
            public String getKey() {
                return "max-rows";
            }

            @Override
            public Optional<Object> getValue(Map<String, Object> params) {
                return "user-1".equals(params.get(Scope.USER_LUID_KEY)) ? Optional.of(500) : Optional.empty();
            }
        };
        // try-with-resources closes the composite source once the reads are done. The LDClient
        // takes its flags from TestData, and Components.noEvents() stops it from sending analytics
        // events.
        try (CompositeSource config = CompositeSource.builder()
                .setName("example")
                .setStaticValue("region", "eu")
                .setOverride(maxRowsForUserOne)
                .setLdClient(new LDClient("example-sdk-key",
                        new LDConfig.Builder().dataSource(flags).events(Components.noEvents()).build()))
                .setPodName("pod-1")
                .setAppConfig(propertiesConfig(properties))
                .build()) {
            // Two scopes are read. The first holds only user "user-1", which both the flag and the
            // override single out. The second is "user-2" with a site LUID, which gets neither.
            for (Scope scope : List.of(new Scope().withUserLuid("user-1"), new Scope().withUserLuid("user-2").withSiteLuid("site-a"))) {
                // Each typed read falls back to its given default (false, 0 or 0L) when no value
                // for the key can be read as that type.
                System.out.println("config for " + scope + ": region=" + config.getString("region", scope, "")
                        + " beta=" + config.getBool("beta", scope, false) + " max-rows=" + config.getInt("max-rows", scope, 0)
                        + " timeout=" + config.getLong("timeout", scope, 0L));
            }
        }

        // The server is closed when this block ends, so both API clients built below are used only
        // inside it.
        try (FlowServerStandIn flowServer = new FlowServerStandIn(0)) {
            // One ApiClient builds both Feign clients, so they share its base URL and its Jackson
            // mapper.
            final ApiClient client = new ApiClient(flowServer.baseUrl());
            // The request carries one user message and one typed field. The content of the
            // answer's message is printed.
            System.out.println("chat: " + client.buildClient(TableauGptResourceApi.class).completeChat(new UserChatCompletionRequest()
                    .message(new UserChatMessage().role("user").content("Sum the sales"))
                    .addFieldNamesWithTypesItem(new IntermediateField().name("Sales").type("real")), "draft-1").getMessage().getContent());
            final VersioningApi versioning = client.buildClient(VersioningApi.class);
            // The document sent has two nodes, keyed "in" and "pivot", with node types Input and
            // Pivot. The version the server returns for it is printed.
            System.out.println("minimum version: " + versioning.getMinimumSoftwareVersion(new MaestroDocument().nodes(Map.of(
                    "in", new MaestroDocument.Node().nodeType("Input"), "pivot", new MaestroDocument.Node().nodeType("Pivot")))).getVersion());
            System.out.println("features of 2019.2: " + versioning.getCompatibleFeatureSet("2019.2"));
        }

        // Writes a small datasource file and a five-byte extract into a fresh temporary folder, so
        // the publish step gets paths to real files.
        final Path folder = Files.createTempDirectory("example-extract");
        final Path tds = Files.writeString(folder.resolve("orders.tds"), "<datasource/>");
        final Path extract = Files.write(folder.resolve("orders.hyper"), new byte[] {1, 2, 3, 4, 5});
        try (PublishServerStandIn publishServer = new PublishServerStandIn(0)) {
            final DatasourceMetadata published = new DatasourcePublisher(true, 1, publishServer, false, false).publish(
                    new DatasourcePublishParameters(tds.toString(), extract.toString(), "project-1", "Sales", "Orders"), 7, publishServer.baseUrl());
            System.out.println("published " + published.name + ": " + published.luid);
        } finally {
            // Runs even when publishing throws. The two files are deleted before the folder
            // because Files.delete fails on a directory that isn't empty.
            Files.delete(tds);
            Files.delete(extract);
            Files.delete(folder);
        }

        System.out.println("condition '>=': " + ConditionType.fromString(">="));
    }
}
