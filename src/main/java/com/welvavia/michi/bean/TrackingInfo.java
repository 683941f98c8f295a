/*
 * Mutable bag of fifteen nullable strings with no logic of its own. Request's constructor copies
 * ten of them into headers, and Request.put drops null values, so an unset field sends no header
 * at all. callerId, serverId, environment, discoveryEndpoint and apiKey are not sent; they only
 * serve this side of the call. MichiBaseClient reads discoveryEndpoint to find other services. In
 * ClientsTest one instance is shared by every client, so values that one call leaves here are seen
 * by later calls.
 */
package com.welvavia.michi.bean;

/**
 * Tracking data of a call, read from the X-RshkMichi-* and X-Caller-Api-* headers and sent on
 * with every call this API makes to another michi service (see Request).
 */
public class TrackingInfo {

    private String trackingNo;

    /**
     * Request sends this as X-RshkMichi-CallerId, so the service called next sees this call as its
     * caller.
     */
    private String callId;

    /**
     * The id of the call that made this one; Request does not put it in any header.
     */
    private String callerId;

    private String serverId;

    private String environment;

    /**
     * Base url of the discovery service, which MichiBaseClient.getApiUrl queries. ClientsTest
     * points it at its stub.
     */
    private String discoveryEndpoint;

    /**
     * Not sent by Request. Only callerApiKey and callerApiCode travel to the next service, as
     * X-Caller-Api-Key and X-Caller-Api-Code.
     */
    private String apiKey;

    private String callerApiKey;

    private String callerApiCode;

    private String deviceId;

    private String sessionId;

    private String userId;

    private String customID01;

    private String customID02;

    private String customID03;

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getDiscoveryEndpoint() {
        return discoveryEndpoint;
    }

    public void setDiscoveryEndpoint(String discoveryEndpoint) {
        this.discoveryEndpoint = discoveryEndpoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCallerApiKey() {
        return callerApiKey;
    }

    public void setCallerApiKey(String callerApiKey) {
        this.callerApiKey = callerApiKey;
    }

    public String getCallerApiCode() {
        return callerApiCode;
    }

    public void setCallerApiCode(String callerApiCode) {
        this.callerApiCode = callerApiCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomID01() {
        return customID01;
    }

    public void setCustomID01(String customID01) {
        this.customID01 = customID01;
    }

    public String getCustomID02() {
        return customID02;
    }

    public void setCustomID02(String customID02) {
        this.customID02 = customID02;
    }

    public String getCustomID03() {
        return customID03;
    }

    public void setCustomID03(String customID03) {
        this.customID03 = customID03;
    }
}
