package com.welvavia.michi.acl.bean;

/**
 * An API as the ACL service describes the caller and the callee of a call.
 */
public class API {

    private String apiCode;

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    @Override
    public String toString() {
        return apiCode;
    }
}
