/*
 * Mutable holder for a registration's outcome: a RegistrationBean, a registration code and a
 * string-keyed config map, each read and replaced through plain accessors with no checks.
 */
package com.welvavia.michi.discovery.bean;

import java.util.HashMap;
import java.util.Map;

public class RegistrationResult {

    private RegistrationBean registrationBean;

    private String registrationCode;

    /**
     * Starts as an empty map, so getConfig returns non-null unless setConfig was given null.
     */
    private Map<String, Object> config = new HashMap<String, Object>();

    public RegistrationBean getRegistrationBean() {
        return registrationBean;
    }

    public void setRegistrationBean(RegistrationBean registrationBean) {
        this.registrationBean = registrationBean;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    /**
     * Keeps the caller's map reference itself, so later changes to it show through getConfig.
     */
    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
