/*
 * Plain mutable bean with no logic. Every field starts null and each setter stores what it is
 * given, so a caller may set only the code, as ClientsTest does when it registers an action.
 */
package com.welvavia.michi.acl.bean;

import java.util.Map;

/**
 * An action of an API: its code, name and configuration.
 */
public class ACLAction {

    private String code;

    private String name;

    /**
     * The setter keeps the caller's map itself, so later changes to that map show through
     * getConfig.
     */
    private Map<String, String> config;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }
}
