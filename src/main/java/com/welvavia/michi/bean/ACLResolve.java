/*
 * Builds a new ACLAPIClient from the request's tracking info and fetches the ACL answer describing
 * what the calling API key may do on the given callee, logging both the request and the response.
 * Results are stored in the cache named by CacheManagerConfiguration.ACL_CACHE, where entries
 * expire five minutes after they are written.
 */
package com.welvavia.michi.bean;

import com.welvavia.michi.acl.bean.ACLResponse;
import com.welvavia.michi.acl.client.ACLAPIClient;
import com.welvavia.michi.cache.CacheManagerConfiguration;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.exception.APIException;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ACLResolve {

    private static Logger logger = LogManager.getLogger(ACLResolve.class);


    @Cacheable(CacheManagerConfiguration.ACL_CACHE)
    public ACLResponse getAclResponse(MichiContext ctx, String callee) throws APIException {
        logger.info("recuperando informacion del acl [" + ctx.getCallingApiKey() + "] -> [" + callee + "] at" + new Date());
        final ACLAPIClient aclClient = new ACLAPIClient(ctx.getTrackingInfo());
        try {
            ACLResponse response = aclClient.permits(ctx.getCallingApiKey(), callee);
            logger.info(response.toString());
            return response;
        } catch (APIClientException e) {
            // Client errors are wrapped so that the method only declares APIException, which
            // computeAccess passes on to its caller.
            throw new APIException(e);
        }
    }

}
