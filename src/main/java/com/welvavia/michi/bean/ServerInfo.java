/*
 * Carries this process's identity for discovery registration and ACL checks. The constructor fixes
 * the id, API key, base URL, environment and discovery URL, while startup time and registration
 * code are set afterwards. Code, version and description are read from the wrapped
 * ServerStaticInfo on every call.
 */
package com.welvavia.michi.bean;

import java.util.Date;

/**
 * Datos basicos del proceso que se registra en el servicio de discovery
 */
public class ServerInfo {

    /**
     * id, apiKey, url and host are static, so constructing a second ServerInfo overwrites them for
     * every existing instance.
     */
    private static String id;

    private static String apiKey;

    private static String url;

    private static int port;

    private final String protocol;

    private static String host;

    private final ServerStaticInfo info;

    private final String environment;

    private final String discoveryUrl;

    private String webContext;

    private Date startupTime;

    private String registrationCode;

    public ServerInfo(String id, String apiKey, String deployPath, ServerStaticInfo info, String protocol, String host, String port, final String environment, final String discoveryUrl) {
        ServerInfo.id = id;
        ServerInfo.apiKey = apiKey;
        ServerInfo.url = String.format("%s://%s:%s/%s/", protocol, host, port, deployPath);
        this.info = info;
        this.protocol = protocol;
        ServerInfo.host = host;
        this.environment = environment;
        this.discoveryUrl = discoveryUrl;
    }

    public String getCode() {
        return info.getCode();
    }

    public String getVersion() {
        return info.getVersion();
    }

    public String getDescription() {
        return info.getDescription();
    }

    public String getProtocol() {
        return protocol;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getDiscoveryUrl() {
        return discoveryUrl;
    }

    public String getId() {
        return id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUrl() {
        return url;
    }

    public Date getStartupTime() {
        return startupTime;
    }

    public void setStartupTime(Date startupTime) {
        this.startupTime = startupTime;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }
}
