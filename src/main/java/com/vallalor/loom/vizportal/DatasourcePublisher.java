package com.vallalor.loom.vizportal;

import com.google.common.base.Stopwatch;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.vizportal.exceptions.VizportalApiException;
import com.vallalor.loom.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.loom.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.tableausoftware.instrumentation.InstrumentationAspect;
import com.tableausoftware.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes extract datasources to a server. It rewrites the server URL for an encrypted channel
 * or the hyperforce port before authenticating, and each publish call runs through
 * InstrumentationAspect.
 */
@SuppressWarnings("PMD")
public class DatasourcePublisher {

    /**
     * Set once by the static block. publishAnnotation is filled lazily on the first publish call.
     */
    private static JoinPoint.StaticPart publishJoinPoint;
    private static Annotation publishAnnotation;

    static {
        // Must run before any publish call, since publish hands publishJoinPoint to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static final Logger logger = LoggerFactory.getLogger(DatasourcePublisher.class);
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(DatasourcePublisher.class);

    private static final String DEFAULT_PUBLISH_DATASOURCE_STATUS_CODE = "200";

    private final VizportalRestApiClientV23 vizportalRestApiClientV23;
    private final TableauServerAuthUtil tableauServerAuthUtil;
    private final int publishDatasourceRetryTimes;
    private final boolean enabled;
    private final boolean isHyperforceEnvironment;
    private final int publishPort;
    private static final boolean DEFAULT_HYPERFORCE_ENABLED = false;
    private static final int DEFAULT_PUBLISH_PORT = 80;

    private final boolean encryptedChannelRequired;
    private final boolean prepengineEncryptedChannelDisabled;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *     If this DatasourcePublisher is disabled, calling {@link #publish(DatasourcePublishParameters, long, String)}
     *     will throw an {@link UnsupportedOperationException}
     * @param publishDatasourceRetryTimes
     *     The retry times when fail to publish datasource.
     * @param tableauServerAuthUtil
     *     Object implementing Tableau server authentication used when
     *     authenticating with a given server URL
     * @param encryptedChannelRequired
     *     If the server url must be updated to an "https" address
     * @param prepengineEncryptedChannelDisabled
     *     If set, the server url is not updated to an "https" address
     */
    public DatasourcePublisher(boolean enabled,
                               int publishDatasourceRetryTimes,
                               TableauServerAuthUtil tableauServerAuthUtil,
                               boolean encryptedChannelRequired,
                               boolean prepengineEncryptedChannelDisabled) {
        this(enabled, publishDatasourceRetryTimes, tableauServerAuthUtil,
                encryptedChannelRequired, prepengineEncryptedChannelDisabled,
                DEFAULT_HYPERFORCE_ENABLED, DEFAULT_PUBLISH_PORT);
    }

    public DatasourcePublisher(boolean enabled,
                               int publishDatasourceRetryTimes,
                               TableauServerAuthUtil tableauServerAuthUtil,
                               boolean encryptedChannelRequired,
                               boolean prepengineEncryptedChannelDisabled,
                               boolean isHyperforceEnvironment,
                               int publishPort) {
        this.enabled = enabled;
        // The REST client exists only when enabled. When disabled it stays null, and
        // publishAroundBody throws before reaching it.
        if (enabled) {
            this.vizportalRestApiClientV23 = new VizportalRestApiClientV23();
        } else {
            this.vizportalRestApiClientV23 = null;
        }
        this.tableauServerAuthUtil = tableauServerAuthUtil;
        this.publishDatasourceRetryTimes = publishDatasourceRetryTimes;
        this.encryptedChannelRequired = encryptedChannelRequired;
        this.prepengineEncryptedChannelDisabled = prepengineEncryptedChannelDisabled;
        this.isHyperforceEnvironment = isHyperforceEnvironment;
        this.publishPort = publishPort;
    }

    /**
     * Take in a given url to encrypt and converts it to https
     * @param urlToEncrypt URL to update reference to its encrypted counterpart endpoint
     * @return Encrypted form of given url, or an empty string if the url is malformed.
     */
    private String updateUrlToEncryptedEndpoint(String urlToEncrypt) {
        logger.info("Updating server URL {} to encrypted endpoint for authentication", urlToEncrypt);
        // Stays empty if parsing fails, so the caller gets an empty URL rather than the original
        // one.
        String newUrlString = "";
        try {
            URL urlOriginal = new URL(urlToEncrypt);

            // URL constructor: URL(String protocol, String host, String file), on the protocol's default port
            URL urlNew = new URL("https", urlOriginal.getHost(), urlOriginal.getFile());
            newUrlString = urlNew.toString();
            logger.info("Updated server URL to encrypted endpoint for authentication: {}", newUrlString);
        } catch (Exception e) {
            // On any failure the empty string is returned.
            logger.error("Malformed publishServerUrl passed to DatasourcePublisher: old url {}, new url {}",
                    urlToEncrypt, newUrlString);
        }
        return newUrlString;
    }

    /**
     * Given a url, build a new url which includes the protocol, host, and specific publish port
     * defined for the hyperforce environment.
     * @param url URL to configure to the value of the hyperforce environment publish port
     * @return Updated form of the given url to the hyperforce environment, or an empty string if the url is malformed.
     */
    private String updateUrlForHyperforceEnvironment(String url) {
        logger.info("Updating server URL {} for hyperforce environment", url);
        String newUrlString = "";
        try {
            URL urlOriginal = new URL(url);

            // Construct a new URL with the same protocol and host, but specify the hyperforce port
            // URL constructor: URL(String protocol, String host, int port, String file)
            URL urlNew = new URL(urlOriginal.getProtocol(), urlOriginal.getHost(), publishPort, urlOriginal.getFile());
            newUrlString = urlNew.toString();
            logger.info("Updated server URL for hyperforce environment: {}", newUrlString);
        } catch (Exception e) {
            logger.error("Malformed publishServerUrl passed to DatasourcePublisher: old url {}, new url {}",
                    url, newUrlString);
        }
        return newUrlString;
    }

    /**
     * Publish a datasource
     * @param publishParameters published information
     * @param userId the id of the user who executes this method
     * @param publishServerUrl the server information for publish
     * @return datasource information(luid)
     * @throws VizportalAuthenticationException
     * @throws FileNotFoundException
     * @throws VizportalPublishDatasourceException
     * @throws VizportalQueryException
     */
    @Instrumented(
            value = "microservices.maestro.vizportal.publisher.publishDataSource"
    )
    public DatasourceMetadata publish(DatasourcePublishParameters publishParameters, long userId, String publishServerUrl)
            throws VizportalAuthenticationException,
            FileNotFoundException,
            VizportalPublishDatasourceException,
            VizportalQueryException {
        // Builds the join point and closure state, then lets InstrumentationAspect wrap
        // publishAroundBody. Every throwable passes through rethrow unchanged.
        try {
            // Runs publishAroundBody through the instrumentation aspect.
            JoinPoint joinPoint = Factory.makeJP(publishJoinPoint, this, this,
                    new Object[] {publishParameters, Conversions.longObject(userId), publishServerUrl});
            InstrumentationAspect aspect = InstrumentationAspect.aspectOf();
            // The element order here must match the indexes PublishAroundClosure.run reads:
            // publisher, parameters, boxed userId, URL, join point.
            Object[] closureState = new Object[] {this, publishParameters, Conversions.longObject(userId),
                    publishServerUrl, joinPoint};
            // 69648 are the closure flags for binding "this" and the target.
            ProceedingJoinPoint proceedingJoinPoint = new PublishAroundClosure(closureState)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = publishAnnotation;
            // Looked up reflectively once and cached. Concurrent first calls may each do the
            // lookup and store an equal annotation.
            if (annotation == null) {
                annotation = DatasourcePublisher.class
                        .getDeclaredMethod("publish", DatasourcePublishParameters.class, long.class, String.class)
                        .getAnnotation(Instrumented.class);
                publishAnnotation = annotation;
            }
            return (DatasourceMetadata) aspect.aroundTableauAnnotatedMethod(proceedingJoinPoint, (Instrumented) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final DatasourceMetadata publishAroundBody(DatasourcePublisher publisher,
            DatasourcePublishParameters publishParameters, long userId, String publishServerUrl, JoinPoint joinPoint) {
        try {
            // A disabled publisher throws before any URL rewrite, authentication or structured
            // log.
            if (!publisher.enabled) {
                logger.error("Cannot publish datasource as DatasourcePublisher is disabled");
                throw new UnsupportedOperationException();
            }

            // The encryption flag applies only when the prepengine flag does not turn it off.
            if (publisher.encryptedChannelRequired && !publisher.prepengineEncryptedChannelDisabled) {
                publishServerUrl = publisher.updateUrlToEncryptedEndpoint(publishServerUrl);
            }

            // Runs after the https rewrite, so it keeps that protocol and replaces only the port.
            // An empty URL from the first step stays empty here.
            if (publisher.isHyperforceEnvironment) {
                publishServerUrl = publisher.updateUrlForHyperforceEnvironment(publishServerUrl);
            }

            Stopwatch stopwatch = Stopwatch.createStarted();
            // Stays "200" unless a VizportalApiException is caught, so any other failure is logged
            // with 200.
            String httpStatusCode = DEFAULT_PUBLISH_DATASOURCE_STATUS_CODE;
            // Stays 0 when the extract path is empty or the resolved file does not exist.
            long fileSize = 0;
            try {
                logger.info("Publishing extract file {} to project {} as datasource named {} for user {}",
                        publishParameters.extractFilePath, publishParameters.projectName, publishParameters.datasourceName, userId);
                VizportalAuthInfo authInfo = publisher.tableauServerAuthUtil.authenticate(userId, publishServerUrl);
                // A missing tds file is only logged, and publishing still proceeds.
                if (!new File(publishParameters.tdsFilePath).exists()) {
                    logger.error("The tds file {} does not exist!", publishParameters.tdsFilePath);
                } else {
                    logger.info("The tds file {} exists on file system.", publishParameters.tdsFilePath);
                }
                if (!StringUtils.isEmpty(publishParameters.extractFilePath)) {
                    File extractPath = new File(LoomFileUtils.resolveSampleTflOutputPath(publishParameters.extractFilePath));
                    if (extractPath.exists()) {
                        fileSize = extractPath.length();
                    }
                }
                // Reassigned so the log in finally reports the configured retry count. If
                // authentication fails first, the log shows the caller's original value instead.
                publishParameters = publishParameters.withRetryTimes(publisher.publishDatasourceRetryTimes).withAuthInfo(authInfo).withVizportalRestApiClient(publisher.vizportalRestApiClientV23);
                return DatasourcePublishUtil.publish(publishParameters);
            } catch (VizportalApiException e) {
                // Keep the HTTP status code for the structured log.
                httpStatusCode = e.getHttpStatusCode();
                throw e;
            } finally {
                // Runs on success and on every failure inside the inner try, logging exactly one
                // flow-publish-datasource event.
                StructuredLogAttributeMap attrMap = StructuredLogAttributeMap
                        .of("project-luid", publishParameters.projectLuid,
                                "project-name", publishParameters.projectName,
                                "datasource-name", publishParameters.datasourceName,
                                "publish-server-url", publishServerUrl,
                                "extract-file-path", publishParameters.extractFilePath);
                attrMap.put("user-id", userId);
                // Converts milliseconds to seconds; for example, 2350 ms is logged as 2.35.
                attrMap.put("elapsed", (double)stopwatch.elapsed(TimeUnit.MILLISECONDS) / 1000);
                attrMap.put("retry-times", publishParameters.retryTimes);
                attrMap.put("datasource-size", fileSize);
                attrMap.put("http-status-code", httpStatusCode);
                structuredLogger.info(EventType.fromString("flow-publish-datasource"), attrMap);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Authenticate for given user and obtain token.
     *
     * @param userId          user id
     * @param publishServerUrl string
     * @return non null VizportalAuthInfo
     * @throws VizportalAuthenticationException when Vizportal fails to authenticate.
     */
    public VizportalAuthInfo authenticate(long userId, String publishServerUrl)
            throws VizportalAuthenticationException {
        // Only the encryption rewrite applies here. The hyperforce port is not set.
        if (encryptedChannelRequired && !prepengineEncryptedChannelDisabled) {
            publishServerUrl = updateUrlToEncryptedEndpoint(publishServerUrl);
        }
        return tableauServerAuthUtil.authenticate(userId, publishServerUrl);
    }

    /**
     * Describes publish's signature, parameter names and checked exceptions as strings, so these
     * must change whenever publish's declaration changes.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DatasourcePublisher.java", DatasourcePublisher.class);
        publishJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "publish", "com.vallalor.loom.vizportal.DatasourcePublisher",
                "com.vallalor.loom.vizportal.DatasourcePublishParameters:long:java.lang.String",
                "publishParameters:userId:publishServerUrl",
                "com.vallalor.loom.vizportal.exceptions.VizportalAuthenticationException:java.io.FileNotFoundException:com.vallalor.loom.vizportal.exceptions.VizportalPublishDatasourceException:com.vallalor.loom.vizportal.exceptions.VizportalQueryException",
                "com.vallalor.loom.vizportal.DatasourceMetadata"), 156);
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is, checked or not. The
        // method never returns normally.
        throw (T) thrown;
    }
}
