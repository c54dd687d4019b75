package com.vallalor.loom.vizportal;

import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

/**
 * What to publish and where. Each with* method returns a copy with one value changed.
 */
public class DatasourcePublishParameters {

    public final String tdsFilePath;
    public final String extractFilePath;
    public final String projectLuid;
    public final String projectName;
    public final String datasourceName;
    public final int retryTimes;
    public final VizportalAuthInfo authInfo;
    public final VizportalRestApiClientV23 vizportalRestApiClient;

    public DatasourcePublishParameters(String tdsFilePath, String extractFilePath, String projectLuid,
                                       String projectName, String datasourceName) {
        this(tdsFilePath, extractFilePath, projectLuid, projectName, datasourceName, 0, null, null);
    }

    private DatasourcePublishParameters(String tdsFilePath, String extractFilePath, String projectLuid,
                                        String projectName, String datasourceName, int retryTimes,
                                        VizportalAuthInfo authInfo, VizportalRestApiClientV23 vizportalRestApiClient) {
        this.tdsFilePath = tdsFilePath;
        this.extractFilePath = extractFilePath;
        this.projectLuid = projectLuid;
        this.projectName = projectName;
        this.datasourceName = datasourceName;
        this.retryTimes = retryTimes;
        this.authInfo = authInfo;
        this.vizportalRestApiClient = vizportalRestApiClient;
    }

    public DatasourcePublishParameters withRetryTimes(int retryTimes) {
        return new DatasourcePublishParameters(tdsFilePath, extractFilePath, projectLuid, projectName, datasourceName,
                retryTimes, authInfo, vizportalRestApiClient);
    }

    public DatasourcePublishParameters withAuthInfo(VizportalAuthInfo authInfo) {
        return new DatasourcePublishParameters(tdsFilePath, extractFilePath, projectLuid, projectName, datasourceName,
                retryTimes, authInfo, vizportalRestApiClient);
    }

    public DatasourcePublishParameters withVizportalRestApiClient(VizportalRestApiClientV23 vizportalRestApiClient) {
        return new DatasourcePublishParameters(tdsFilePath, extractFilePath, projectLuid, projectName, datasourceName,
                retryTimes, authInfo, vizportalRestApiClient);
    }
}
