/*
 * Calls the device service's /dispositivo endpoint. Each method builds a Request from the shared
 * TrackingInfo, adds that info's API key header, sends it with HttpCommunication.perform and
 * returns the response as a Dispositivo. The two getDispositivo overloads also write the returned
 * device id back into the TrackingInfo and into the log4j ThreadContext under "device", so later
 * calls and log lines on the same thread carry it. crearDispositivo needs either a device id or a
 * user agent and throws before any request is sent if it has neither.
 */
package com.welvavia.michi.devices.client;

import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.client.MichiBaseClient;
import com.welvavia.michi.communication.HttpCommunication;
import com.welvavia.michi.communication.Request;
import com.welvavia.michi.devices.bean.Dispositivo;
import com.welvavia.michi.devices.constants.ErroresDispositivo;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.exception.APIExceptionType;

import org.apache.logging.log4j.ThreadContext;

public class DispositivoAPIClient extends MichiBaseClient {

    public DispositivoAPIClient(TrackingInfo trackingInfo) {
        super(trackingInfo);
    }

    /**
     * Looks up a device with GET, passing deviceId as the first path parameter and clientType as a
     * query parameter.
     */
    public Dispositivo getDispositivo(String deviceId, String clientType)
            throws APIClientException {

        String url = getApiUrl("device");
        String command = "/dispositivo";

        Request request = new Request(getTrackingInfo());
        request.setUrl(url + command).addHeader("X-RshkMichi-ApiKey", getTrackingInfo().getApiKey())
                .addPathParam(0, deviceId)
                .addParam("client_type", clientType)
                .setMethod(Request.Method.GET);

        Dispositivo device = HttpCommunication.perform(request, Dispositivo.class);

        // Overwrites the tracking device id with the server's value, even when that value is null.
        getTrackingInfo().setDeviceId(device.getIdDispositivo());
        // A null id is stored as an empty string, so the "device" key is always present in the
        // logging context after a lookup.
        ThreadContext.put("device", getTrackingInfo().getDeviceId() != null ? getTrackingInfo().getDeviceId() : "");

        return device;
    }

    /**
     * Registers a device with POST, sending clientType and infoAdicional as they are.
     */
    public Dispositivo crearDispositivo(String devId, String userAgent, String clientType,
                                        String infoAdicional)
            throws APIClientException {

        String url = getApiUrl("device");
        String command = "/dispositivo";

        Request request = new Request(getTrackingInfo());
        request.setUrl(url + command).setMethod(Request.Method.POST)
                .addHeader("X-RshkMichi-ApiKey", getTrackingInfo().getApiKey())
                .addParam("client_type", clientType)
                .addParam("info_adicional", infoAdicional);
        // devId takes precedence: if both devId and userAgent are given, only id_dispositivo is
        // sent.
        if (devId != null) {
            request.addParam("id_dispositivo", devId);
        } else if (userAgent != null) {
            request.addParam("user_agent", userAgent);
        } else {
            // Reached only when both are null, so no request is made.
            throw new APIClientException(APIExceptionType.APPLICATION, ErroresDispositivo.ERROR_ID_DISPOSITIVO_NO_ENCONTRADO, "No se suministro ni el user-agent ni el id_dispositivo");
        }

        return HttpCommunication.perform(request, Dispositivo.class);
    }

    /**
     * Posts ultimoVisto unchanged for the device at devId. Unlike the lookups, it leaves the
     * tracking info and ThreadContext untouched.
     */
    public Dispositivo update(String devId, String ultimoVisto)
            throws APIClientException {

        String url = getApiUrl("device");
        String command = "/dispositivo";

        Request request = new Request(getTrackingInfo());
        request.setUrl(url + command).setMethod(Request.Method.POST)
                .addHeader("X-RshkMichi-ApiKey", getTrackingInfo().getApiKey())
                .addPathParam(0, devId)
                .addParam("ultimo_visto", ultimoVisto);

        return HttpCommunication.perform(request, Dispositivo.class);
    }

    /**
     * Same lookup as the two-argument overload, plus optional device info and user agent.
     */
    public Dispositivo getDispositivo(String deviceId, String clientType, String deviceInfo, String userAgent)
            throws APIClientException {

        String url = getApiUrl("device");
        String command = "/dispositivo";

        Request request = new Request(getTrackingInfo());
        request.setUrl(url + command).addHeader("X-RshkMichi-ApiKey", getTrackingInfo().getApiKey())
                .addPathParam(0, deviceId)
                .addParam("client_type", clientType)
                .setMethod(Request.Method.GET);

        // Null and empty are treated alike, so an empty deviceInfo adds no device_info parameter.
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            request.addParam("device_info", deviceInfo);
        }
        // When given, userAgent is sent as the User-Agent header rather than as a parameter,
        // unlike in crearDispositivo.
        if (userAgent != null && !userAgent.isEmpty()) {
            request.addHeader("User-Agent", userAgent);
        }

        Dispositivo device = HttpCommunication.perform(request, Dispositivo.class);

        getTrackingInfo().setDeviceId(device.getIdDispositivo());
        ThreadContext.put("device", getTrackingInfo().getDeviceId() != null ? getTrackingInfo().getDeviceId() : "");

        return device;
    }
}
