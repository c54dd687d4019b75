package com.vallalor.loom.vizportal;

import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDatasourceException;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes an extract file through the parameters' REST client, trying again when the server fails.
 */
public final class DatasourcePublishUtil {

    private static final Logger logger = LoggerFactory.getLogger(DatasourcePublishUtil.class);

    private DatasourcePublishUtil() {
    }

    /**
     * @throws FileNotFoundException when the extract file is missing
     * @throws VizportalPublishDatasourceException when the last of the 1 + retryTimes tries fails
     */
    public static DatasourceMetadata publish(DatasourcePublishParameters parameters)
            throws FileNotFoundException, VizportalPublishDatasourceException {
        File extractFile = new File(LoomFileUtils.resolveSampleTflOutputPath(parameters.extractFilePath));
        if (!extractFile.isFile()) {
            throw new FileNotFoundException("The extract file " + extractFile + " does not exist");
        }
        for (int attempt = 0; ; attempt++) {
            try {
                return parameters.vizportalRestApiClient.publishDatasource(parameters.authInfo, parameters.projectLuid,
                        parameters.datasourceName, extractFile);
            } catch (VizportalPublishDatasourceException e) {
                if (attempt >= parameters.retryTimes) {
                    throw e;
                }
                logger.warn("Publishing datasource {} failed with status {}; trying again", parameters.datasourceName,
                        e.getHttpStatusCode());
            }
        }
    }
}
