/*
 * Decides whether the current request may run its ACL action. computeAccess fetches the ACL answer
 * for the calling key against this server's own API key through ACLResolve, records caller and
 * callee on the request's MichiContext, then checks the action code against the permitted actions.
 * Client-side ACL errors are rethrown as APIException. The protected helpers read per-action
 * configuration from the same ACLResponse and throw the same security error when the action is
 * absent.
 */
package com.welvavia.michi.bean;

import com.welvavia.michi.acl.bean.ACLAction;
import com.welvavia.michi.acl.bean.ACLResponse;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ACLControl  {

    @Autowired
    private ServerInfo serverInfo;

    @Autowired
    private ACLResolve aclResolve;

    public ACLResponse computeAccess(MichiContext mctx) throws APIException {

        try {
            // The callee is always this process's API key from ServerInfo, while ACLResolve takes
            // the caller key from the context.
            final ACLResponse aclResponse = aclResolve.getAclResponse(mctx, serverInfo.getApiKey());
            aclResponse.setDefaultAction(mctx.getAclActionCode());

            // Caller and callee are stored before the permit check, so they are set on the context
            // even when the check then throws.
            mctx.setCaller(aclResponse.getCaller());
            mctx.setCallee(aclResponse.getCallee());

            checkPermit(aclResponse, mctx.getAclActionCode());
            return aclResponse;
        } catch (APIClientException e) {
            throw new APIException(e);
        }
    }

    /**
     * Permission is a plain key lookup in the actions map; for example, an ACL granting only
     * findBy makes hasPermit(r, "save") false.
     */
    public boolean hasPermit(final ACLResponse aclResponse, String action) {
        return aclResponse.getActions().keySet().contains(action);
    }


    private void checkPermit(final ACLResponse aclResponse, String actionCode) throws APIClientException {

        if (actionCode == null) { // No hay una accion asociada todavia
            return;
        }

        boolean hasPermit = hasPermit(aclResponse, actionCode);
        if (!hasPermit) {

            throw new APIClientException("spd1001", String.format("[%s] no tiene permiso [%s] sobre [%s]", aclResponse.getCaller(), actionCode, aclResponse.getCallee()), APIExceptionType.SECURITY);
        }

    }


    protected boolean requiredAccessTokenFor(final ACLResponse aclResponse, String actionCode) throws APIClientException {

        final ACLAction aclAction = aclResponse.getActions().get(actionCode);
        if (aclAction == null) {
            throw new APIClientException("spd1001", String.format("[%s] no tiene permiso [%s] sobre [%s]", aclResponse.getCaller(), actionCode, aclResponse.getCallee()), APIExceptionType.SECURITY);
        }

        // A null config map returns false, and any non-null value under require-access-token
        // returns true, even the string false.
        return aclAction.getConfig() != null && aclAction.getConfig().get("require-access-token") != null;

    }

    protected Map<String, String> getActionConfig(final ACLResponse aclResponse, String actionCode) throws APIClientException {

        final ACLAction aclAction = aclResponse.getActions().get(actionCode);
        if (aclAction == null) {
            throw new APIClientException("spd1001", String.format("[%s] no tiene permiso [%s] sobre [%s]", aclResponse.getCaller(), actionCode, aclResponse.getCallee()), APIExceptionType.SECURITY);
        }

        return aclAction.getConfig();

    }

}
