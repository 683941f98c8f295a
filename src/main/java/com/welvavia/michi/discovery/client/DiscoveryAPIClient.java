/*
 * Four calls to a discovery service: registering an instance, registering ACL actions under an API
 * code, unregistering by registration code, and querying registrations for an API code. Each
 * method appends a fixed command to the caller's base URL by plain concatenation, so the base URL
 * needs its own trailing separator. Every request is built from this client's tracking info and
 * sent with an API key header. Only register and registerActions set a timeout; the others keep
 * the request's default config.
 */
package com.welvavia.michi.discovery.client;

import com.welvavia.michi.acl.bean.ACLAction;
import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.client.MichiBaseClient;
import com.welvavia.michi.communication.HttpCommunication;
import com.welvavia.michi.communication.Request;
import com.welvavia.michi.discovery.bean.RegistrationBean;
import com.welvavia.michi.discovery.bean.RegistrationResult;
import com.welvavia.michi.discovery.bean.UnregistrationResult;
import com.welvavia.michi.exception.APIClientException;

import java.util.Arrays;
import java.util.List;

/**
 * Client for the discovery service; each call builds one Request, tagged with this client's
 * tracking info, and runs it through HttpCommunication.
 */
public class DiscoveryAPIClient extends MichiBaseClient {

    /**
     * The tracking info stored by the base class is read by every later call through
     * getTrackingInfo, including the header key in query.
     */
    public DiscoveryAPIClient(TrackingInfo trackingInfo) {
        super(trackingInfo);
    }

    public RegistrationResult register(String discoverUrl,
                                       String serverId,
                                       String instanceId,
                                       String apiCode,
                                       String apiKey,
                                       String apiVersion,
                                       String url) throws APIClientException {
        String command = "register";

        Request request = new Request(getTrackingInfo());
        // The API key travels twice here, once as the header and once as the api_key form
        // parameter.
        request.setUrl(discoverUrl + command)
               .addHeader("X-RshkMichi-ApiKey", apiKey)
               .setMethod(Request.Method.POST)
               .addParam("server_id", serverId)
               .addParam("instance_id", instanceId)
               .addParam("api_code", apiCode)
               .addParam("api_key", apiKey)
               .addParam("api_version", apiVersion)
               .addParam("url_serice", url);
        // The timeout of 5 is set on this request's own config only, not on the client.
        request.getConfig()
               .setTimeout(5);
        return HttpCommunication.perform(request, RegistrationResult.class);
    }

    public void registerActions(String discoverUrl,
                                String apiKey,
                                String apiCode,
                                List<ACLAction> aclActionList) throws APIClientException {
        String command = "register-action/%s";

        Request request = new Request(getTrackingInfo());
        // discoverUrl becomes part of the format pattern, so a '%' in it would be read as a format
        // specifier; apiCode fills the single %s.
        request.setUrl(String.format(discoverUrl + command, apiCode))
               .addHeader("X-RshkMichi-ApiKey", apiKey)
               .setMethod(Request.Method.POST)
               .addRequestBody("acl-actions", aclActionList);
        request.getConfig()
               .setTimeout(5);
        // A null response type means the reply body is not mapped, and nothing is returned.
        HttpCommunication.perform(request, null);
    }

    public UnregistrationResult unregister(String discoverUrl,
                                           String apiKey,
                                           String registrationCode) throws APIClientException {
        String command = "unregister";

        Request request = new Request(getTrackingInfo());
        // Unlike register, the registration code is attached as path parameter 0 rather than as a
        // named parameter, and no timeout is set.
        request.setUrl(discoverUrl + command)
               .setMethod(Request.Method.POST)
               .addHeader("X-RshkMichi-ApiKey", apiKey)
               .addPathParam(0, registrationCode);
        HttpCommunication.perform(request, null);
        return null;
    }

    /**
     * The key for this call comes from the tracking info, not from an argument, so that info must
     * carry the key the service accepts.
     */
    public List<RegistrationBean> query(String discoverUrl,
                                        String apiCode) throws APIClientException {
        String command = "query";

        Request request = new Request(getTrackingInfo());
        // GET with api_code as a parameter; the reply is read as an array of registration beans.
        request.setUrl(discoverUrl + command)
               .setMethod(Request.Method.GET)
               .addHeader("X-RshkMichi-ApiKey", getTrackingInfo().getApiKey())
               .addParam("api_code", apiCode);
        // The returned list is fixed-size, backed by the response array; add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(
                HttpCommunication.perform(request, RegistrationBean[].class)
        );
    }


}
