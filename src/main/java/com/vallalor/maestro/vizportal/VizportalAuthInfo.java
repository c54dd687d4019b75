package com.vallalor.maestro.vizportal;

/**
 * A signed-in session: the server it is on, the user's site and the session token.
 */
public class VizportalAuthInfo {

    public final String serverUrl;
    public final String siteLuid;
    public final String sessionToken;

    public VizportalAuthInfo(String serverUrl, String siteLuid, String sessionToken) {
        this.serverUrl = serverUrl;
        this.siteLuid = siteLuid;
        this.sessionToken = sessionToken;
    }
}
