package com.welvavia.michi.client;

import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.discovery.bean.RegistrationBean;
import com.welvavia.michi.discovery.client.DiscoveryAPIClient;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.exception.APIExceptionType;

import java.util.List;

/**
 * Base of the clients of michi services. The tracking info travels with every call, and a
 * service's url is asked to the discovery service at the tracking info's discovery endpoint.
 */
public class MichiBaseClient {

    private final TrackingInfo trackingInfo;

    public MichiBaseClient(TrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    /**
     * Base url of the first instance registered under apiCode.
     */
    protected String getApiUrl(String apiCode) throws APIClientException {
        List<RegistrationBean> apis = new DiscoveryAPIClient(trackingInfo)
                .query(trackingInfo.getDiscoveryEndpoint(), apiCode);
        if (apis.isEmpty()) {
            throw new APIClientException(APIExceptionType.APPLICATION, "g1000",
                    String.format("No hay instancias registradas de [%s] en el discovery", apiCode));
        }
        return apis.get(0).getUrl();
    }
}
