/*
 * Builds a MichiContext from a servlet request. It reads the tracking headers, finds the API key
 * and access token in headers or query parameters, enforces which of them are mandatory, and
 * copies server identity from a ServerInfo. The resulting trackingInfo mixes ids supplied by the
 * request with ids generated for each call.
 */
package com.welvavia.michi.util;

import com.welvavia.michi.bean.MichiContext;
import com.welvavia.michi.bean.ServerInfo;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class MichiContextHelper {
    private static Logger logger = LogManager.getLogger(MichiContextHelper.class);

    /**
     * Delegates to MichiContext.getContext and skips the mandatory checks and ServerInfo fields of
     * the overload below.
     */
    @Deprecated
    public static MichiContext getFromRequest(HttpServletRequest request) throws APIException {
       return MichiContext.getContext(request);
    }

    public static MichiContext getFromRequest(HttpServletRequest request, boolean requiredAccessToken, ServerInfo serverInfo) throws APIException {
        MichiContext mctx = new MichiContext();

        mctx.getTrackingInfo().setTrackingNo(request.getHeader("X-RshkMichi-TrackingNo"));
        mctx.getTrackingInfo().setCallerId(request.getHeader("X-RshkMichi-CallerId"));

        String apiKey = request.getHeader("X-RshkMichi-ApiKey");
        String accessToken = request.getHeader("X-RshkMichi-AccessToken");

        // Only a missing header triggers a fresh UUID; an empty header value is kept as it is.
        if(mctx.getTrackingInfo().getTrackingNo() == null) {
            mctx.getTrackingInfo().setTrackingNo(UUID.randomUUID().toString());
        }

        // isEmpty covers both null and "", so an empty header also falls back to the api_key
        // parameter.
        if(StringUtils.isEmpty(apiKey)){
            // Si no viene por el header, va a intentar buscar en el request (para mantener compatibilidad)
            apiKey = request.getParameter("api_key");
        }

        if(StringUtils.isEmpty(accessToken)){
            accessToken = request.getParameter("access_token");
        }

        // The API key is required on every call, and the access token only when
        // requiredAccessToken is true. Both failures raise SECURITY exceptions, with codes g1010
        // and g1011.
        if(StringUtils.isEmpty(apiKey)) {
            throw new APIException(APIExceptionType.SECURITY, "g1010", "API KEY is mandatory as a request parameter [api_key] or a custom HTTP header [X-RshkMichi-ApiKey]");
        }

        if(requiredAccessToken && StringUtils.isEmpty(accessToken)) {
            throw new APIException(APIExceptionType.SECURITY, "g1011", "ACCESS TOKEN is mandatory as a request parameter [access_token] or a custom HTTP header [X-RshkMichi-AccessToken]");
        }

        mctx.setCallingApiKey(apiKey);
        mctx.setAccessToken(accessToken);

        //Info de server extraida en inicializacion de Michi
        mctx.getTrackingInfo().setServerId(serverInfo.getId());
        mctx.getTrackingInfo().setEnvironment(serverInfo.getEnvironment());
        mctx.getTrackingInfo().setDiscoveryEndpoint(serverInfo.getDiscoveryUrl());
        mctx.getTrackingInfo().setApiKey(serverInfo.getApiKey());
        // Defaults the caller key to the key of this call; the header check below can replace it.
        mctx.getTrackingInfo().setCallerApiKey(mctx.getCallingApiKey());

        String header;

        // Si viene el header X-Caller-Api-Key, reemplaza al callerApiKey.
        logger.debug("Tratando de recuperar Header X-Caller-Api-Key");
        header = request.getHeader("X-Caller-Api-Key");
        // The trim makes whitespace-only values count as absent here, unlike ContextConfiguracion,
        // which rejects only empty strings.
        if (header != null && !header.trim().isEmpty()) {
            logger.debug("Header X-Caller-Api-Key encontrado");
            mctx.getTrackingInfo().setCallerApiKey(header);
        }

        logger.debug("Se intenta recuperar el header X-Caller-Api-Code");
        header = request.getHeader("X-Caller-Api-Code");
        if (header != null && !header.trim().isEmpty()) {
            logger.debug("Header X-Caller-Api-Code encontrado: " + header);
            mctx.getTrackingInfo().setCallerApiCode(header);
        }

        // Unlike the tracking number, the call id is always freshly generated, so each call is
        // distinct even when several calls share a tracking number.
        mctx.getTrackingInfo().setCallId(UUID.randomUUID().toString());
        // These headers are optional and are stored as null when absent.
        mctx.getTrackingInfo().setDeviceId(request.getHeader("X-RshkMichi-DeviceId"));
        mctx.getTrackingInfo().setSessionId(request.getHeader("X-RshkMichi-SessionId"));
        mctx.getTrackingInfo().setUserId(request.getHeader("X-RshkMichi-UserId"));
        mctx.getTrackingInfo().setCustomID01(request.getHeader("X-RshkMichi-CustomID01"));
        mctx.getTrackingInfo().setCustomID02(request.getHeader("X-RshkMichi-CustomID02"));
        mctx.getTrackingInfo().setCustomID03(request.getHeader("X-RshkMichi-CustomID03"));

        return mctx;
    }
}
