/*
 * Holds one request's identity and ACL data: the calling API key and access token, the action code
 * to check, the caller and callee API records, and tracking info. getContext is the lookup for
 * code that has only the servlet request, and it fails if nothing stored the context first.
 */
package com.welvavia.michi.bean;

import com.welvavia.michi.acl.bean.API;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Per-request state read from the "com.welvavia.michi.ctx" request attribute; ACLControl fills
 * caller and callee.
 */
public class MichiContext {

    private static Logger logger = LogManager.getLogger(MichiContext.class);

    private String callingApiKey;

    /**
     * A null action code makes ACLControl skip the permission check entirely.
     */
    private String aclActionCode;

    private API caller;

    private API callee;

    private TrackingInfo trackingInfo;

    private String accessToken;

    public MichiContext() {
        // Every new context starts with its own TrackingInfo, so getTrackingInfo is non-null
        // unless a caller sets it to null.
        setTrackingInfo(new TrackingInfo());
    }

    public String getCallingApiKey() {
        return callingApiKey;
    }

    public void setCallingApiKey(String callingApiKey) {
        this.callingApiKey = callingApiKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAclActionCode() {
        return aclActionCode;
    }

    public void setAclActionCode(String aclActionCode) {
        this.aclActionCode = aclActionCode;
    }

    public static MichiContext getContext(HttpServletRequest httpServletRequest) throws APIException {
        MichiContext ctx = (MichiContext) httpServletRequest.getAttribute("com.welvavia.michi.ctx");
        if (ctx == null) {
            // A missing attribute is reported as an application error with code g1020, not as a
            // client error.
            throw new APIException(APIExceptionType.APPLICATION, "g1020");
        }
        return ctx;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(TrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }


    public API getCaller() {
        return caller;
    }

    public void setCaller(API caller) {
        this.caller = caller;
    }

    public API getCallee() {
        return callee;
    }

    public void setCallee(API callee) {
        this.callee = callee;
    }
}
