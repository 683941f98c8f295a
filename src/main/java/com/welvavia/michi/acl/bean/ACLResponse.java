/*
 * Holds the answer to an access-control query: the caller and callee API details, named actions
 * and a default action. Unknown JSON properties are ignored, so extra fields in a reply are
 * skipped instead of failing the binding.
 */
package com.welvavia.michi.acl.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ACLResponse {

    private API caller;

    private API callee;

    /**
     * Starts as an empty map, so getActions returns null only after setActions is given null.
     */
    private Map<String, ACLAction> actions = new HashMap<String, ACLAction>();

    private String defaultAction;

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

    public Map<String, ACLAction> getActions() {
        return actions;
    }

    public void setActions(Map<String, ACLAction> actions) {
        this.actions = actions;
    }

    public String getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    @Override
    public String toString() {
        String s = "ACLResponse [caller=" + caller + ", " +
                "callee=" + callee + ", " +
                "defaultAction=" + defaultAction + "]";
        // Lists only the action names (map keys), each on its own tab-indented line. The null
        // check covers actions being replaced with null by setActions.
        if (actions != null) {
            for (String action: this.actions.keySet()) {
                s = s + "\n\t" + action;
            }
        }
        s = s + "\n";
        return s;
    }
}
