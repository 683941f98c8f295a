/*
 * Asks the access-control service whether one API may call another. permits sends callee as the
 * API key header and caller as a parameter, then maps the reply to ACLResponse.
 */
package com.welvavia.michi.acl.client;

import com.welvavia.michi.acl.bean.ACLResponse;
import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.client.MichiBaseClient;
import com.welvavia.michi.communication.HttpCommunication;
import com.welvavia.michi.communication.Request;
import com.welvavia.michi.exception.APIClientException;

public class ACLAPIClient extends MichiBaseClient {

    public ACLAPIClient(TrackingInfo trackingInfo) {
        super(trackingInfo);
    }

    public ACLResponse permits(String caller, String callee) throws APIClientException {
        String url = getApiUrl("michi-acl");
        String command = "permits";

        Request request = new Request(this.getTrackingInfo());
        // The command is appended with no separator, so a base URL ending in "/" gives
        // ".../permits".
        request.setUrl(url+command).
        addHeader("X-RshkMichi-ApiKey", callee).
        addParam("caller", caller);

        return HttpCommunication.perform(request, ACLResponse.class);
    }

}
