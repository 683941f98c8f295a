package com.welvavia.michi.bean;

/**
 * Entry of the logging service for one call, answered by each LoggingAPIClient call.
 */
public class LogEntry {

    private String callId;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
