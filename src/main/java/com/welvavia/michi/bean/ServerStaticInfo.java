/*
 * Immutable holder of three strings fixed in the constructor. There are no setters and no null
 * checks, so a missing property reaches the getters as null.
 */
package com.welvavia.michi.bean;

/**
 * Code, version and description of the API, from service.properties.
 */
public class ServerStaticInfo {

    private final String code;

    private final String version;

    private final String description;

    public ServerStaticInfo(String code, String version, String description) {
        this.code = code;
        this.version = version;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
