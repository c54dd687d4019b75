package com.vallalor.loom.vizportal;

/**
 * A published datasource.
 */
public class DatasourceMetadata {

    public final String luid;
    public final String name;

    public DatasourceMetadata(String luid, String name) {
        this.luid = luid;
        this.name = name;
    }
}
