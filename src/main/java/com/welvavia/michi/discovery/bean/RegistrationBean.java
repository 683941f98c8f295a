/*
 * Plain mutable bean of five strings, filled from the discovery service's answers.
 * MichiBaseClient.getApiUrl takes the url of the first element discovery returns. ClientsTest
 * expects query to give back that url exactly as it was registered.
 */
package com.welvavia.michi.discovery.bean;

/**
 * What the discovery service keeps of a registered API instance; url is its base url.
 */
public class RegistrationBean {

    private String serverId;

    private String instanceId;

    private String apiCode;

    private String apiVersion;

    private String url;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
