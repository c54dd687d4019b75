package com.vallalor.loom.vizportal;

import com.vallalor.loom.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

/**
 * Signs a user in to a server; the caller hands it to {@link DatasourcePublisher}.
 */
public interface TableauServerAuthUtil {

    /**
     * @return the server URL, site and session token of the signed-in user
     * @throws VizportalAuthenticationException when the server refuses the user
     */
    VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException;
}
