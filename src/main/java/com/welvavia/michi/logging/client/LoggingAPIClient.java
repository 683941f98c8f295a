/*
 * Client for a logging service that records one call in stages over HTTP POST: requestStart opens
 * an entry under a caller-chosen call id, attachRequest and attachResponse add payloads to it, and
 * requestEnd closes it with a result. Each method builds a Request against the base URL that the
 * inherited getApiUrl returns for "michi-logging", adds the API_KEY header, and passes it to
 * HttpCommunication.perform, which maps the reply to a LogEntry. The tracking info given to the
 * constructor goes to MichiBaseClient, and no other state is kept between calls.
 */
package com.welvavia.michi.logging.client;

import com.welvavia.michi.bean.LogEntry;
import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.client.MichiBaseClient;
import com.welvavia.michi.communication.HttpCommunication;
import com.welvavia.michi.communication.Request;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.util.MichiDateUtil;

import java.time.ZonedDateTime;

public class LoggingAPIClient extends MichiBaseClient {

    /**
     * Sent as the X-RshkMichi-ApiKey header on every request this class builds.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    public LoggingAPIClient(TrackingInfo trackingInfo) {
        super(trackingInfo);
    }

    /**
     * Sends every value, including the session, user, device and custom ids, as a request
     * parameter, with the timestamp first turned into a string by MichiDateUtil. The callId sent
     * here is the value the other methods later place in their URL paths.
     */
    public LogEntry requestStart(String calleeInstanceId, String callerInstanceId,
                                 String calleeAPICode, String callerAPICode, String calleeActionCode,
                                 ZonedDateTime tstamp, String protocol, String callId,
                                 String callerId, String trackingNo, String sessionId, String userId,
                                 String deviceId, String customId01, String customId02, String customId03) throws APIClientException {
        String url = getApiUrl("michi-logging");
        String command = "/logging/request-start";
        Request request = new Request(null);
        request.setUrl(url + command)
                .setMethod(Request.Method.POST)
                .addHeader("X-RshkMichi-ApiKey", API_KEY)
                .addParam("call_id", callId)
                .addParam("caller_id", callerId)
                .addParam("callee_instance_id", calleeInstanceId)
                .addParam("caller_instance_id", callerInstanceId)
                .addParam("callee_api_code", calleeAPICode)
                .addParam("caller_api_code", callerAPICode)
                .addParam("callee_action_code", calleeActionCode)
                .addParam("tstamp", MichiDateUtil.zonedDateTimeToString(tstamp))
                .addParam("protocol", protocol)
                .addParam("tracking_no", trackingNo)
                .addParam("session_id", sessionId)
                .addParam("user_id", userId)
                .addParam("device_id", deviceId)
                .addParam("custom_id_01", customId01)
                .addParam("custom_id_02", customId02)
                .addParam("custom_id_03", customId03);

        return HttpCommunication.perform(request, LogEntry.class);
    }

    /**
     * Names the call through the path rather than a parameter, so call id abc posts to the base
     * URL plus /logging/abc/request-end. Unlike requestStart, the session, user, device and custom
     * ids travel as headers here, not as parameters.
     */
    public LogEntry requestEnd(String callId,
                               ZonedDateTime tstamp, String result,
                               String errorCode, String errorMessage, String callerInstanceId,
                               String callerAPICode, String sessionId, String userId,
                               String deviceId, String customId01, String customId02, String customId03) throws APIClientException {
        String url = getApiUrl("michi-logging");
        String command = "/logging/" + callId + "/request-end";
        Request request = new Request(null);
        request.setUrl(url + command)
                .setMethod(Request.Method.POST)
                .addHeader("X-RshkMichi-ApiKey", API_KEY)
                .addParam("tstamp", MichiDateUtil.zonedDateTimeToString(tstamp))
                .addParam("result", result)
                .addParam("caller_instance_id", callerInstanceId)
                .addParam("caller_api_code", callerAPICode);
        // The two error fields are the only ones added conditionally: each is sent only when
        // non-null, so callers may pass null for both.
        if (errorCode != null) {
            request.addParam("error_code", errorCode);
        }
        if (errorMessage != null) {
            request.addParam("error_message", errorMessage);
        }
        request.addHeader("X-RshkMichi-SessionId", sessionId);
        request.addHeader("X-RshkMichi-UserId", userId);
        request.addHeader("X-RshkMichi-DeviceId", deviceId);
        request.addHeader("X-RshkMichi-CustomID01", customId01);
        request.addHeader("X-RshkMichi-CustomID02", customId02);
        request.addHeader("X-RshkMichi-CustomID03", customId03);


        return HttpCommunication.perform(request, LogEntry.class);
    }

    /**
     * Shared body of both attach methods: callId selects the entry through the path, and what
     * tells the service which payload the value holds.
     */
    private LogEntry attachValue(String callId, String what, String value) throws APIClientException {
        String url = getApiUrl("michi-logging");
        String command = "/logging/" + callId + "/attach";
        Request request = new Request(null);
        request.setUrl(url + command)
                .setMethod(Request.Method.POST)
                .addHeader("X-RshkMichi-ApiKey", API_KEY)
                .addParam("what", what)
                .addParam("value", value);

        return HttpCommunication.perform(request, LogEntry.class);
    }

    /**
     * Posts value with what set to "request" to /logging/{callId}/attach.
     */
    public LogEntry attachRequest(String callId, String value) throws APIClientException {
        return attachValue(callId, "request", value);
    }

    /**
     * Posts value with what set to "response" to the same attach endpoint as attachRequest.
     */
    public LogEntry attachResponse(String callId, String value) throws APIClientException {
        return attachValue(callId, "response", value);
    }

}
