package com.welvavia.michi.communication;

import com.welvavia.michi.bean.TrackingInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A call to a michi service, performed by HttpCommunication. Null values are left out. Path
 * params are appended to the url in the order of their index; params go in the query string, or
 * form-encoded in the body of a POST without a JSON body.
 */
public class Request {

    public enum Method {
        GET, POST
    }

    public static class Config {

        /** Seconds; null takes HttpCommunication's default. */
        private Integer timeout;

        public Integer getTimeout() {
            return timeout;
        }

        public void setTimeout(Integer timeout) {
            this.timeout = timeout;
        }
    }

    private String url;

    private Method method = Method.GET;

    private final Map<String, String> headers = new LinkedHashMap<>();

    private final Map<String, String> params = new LinkedHashMap<>();

    private final Map<Integer, String> pathParams = new TreeMap<>();

    private Map<String, Object> body;

    private final Config config = new Config();

    /**
     * The tracking info, if any, is sent as the headers that MichiContextHelper reads on the
     * other side; this call becomes the caller of the next one.
     */
    public Request(TrackingInfo trackingInfo) {
        if (trackingInfo != null) {
            addHeader("X-RshkMichi-TrackingNo", trackingInfo.getTrackingNo());
            addHeader("X-RshkMichi-CallerId", trackingInfo.getCallId());
            addHeader("X-RshkMichi-DeviceId", trackingInfo.getDeviceId());
            addHeader("X-RshkMichi-SessionId", trackingInfo.getSessionId());
            addHeader("X-RshkMichi-UserId", trackingInfo.getUserId());
            addHeader("X-RshkMichi-CustomID01", trackingInfo.getCustomID01());
            addHeader("X-RshkMichi-CustomID02", trackingInfo.getCustomID02());
            addHeader("X-RshkMichi-CustomID03", trackingInfo.getCustomID03());
            addHeader("X-Caller-Api-Key", trackingInfo.getCallerApiKey());
            addHeader("X-Caller-Api-Code", trackingInfo.getCallerApiCode());
        }
    }

    public Request setUrl(String url) {
        this.url = url;
        return this;
    }

    public Request setMethod(Method method) {
        this.method = method;
        return this;
    }

    public Request addHeader(String name, String value) {
        return put(headers, name, value);
    }

    public Request addParam(String name, String value) {
        return put(params, name, value);
    }

    public Request addPathParam(int index, String value) {
        return put(pathParams, index, value);
    }

    /**
     * Adds a field to the JSON body of the call.
     */
    public Request addRequestBody(String name, Object value) {
        if (body == null) {
            body = new LinkedHashMap<>();
        }
        return put(body, name, value);
    }

    private <K, V> Request put(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<Integer, String> getPathParams() {
        return pathParams;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public Config getConfig() {
        return config;
    }
}
