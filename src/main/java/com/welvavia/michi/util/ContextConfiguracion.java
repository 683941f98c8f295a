/*
 * Registers a request-scoped MichiContext bean behind a class-based proxy, so each HTTP request
 * gets its own context. The context is built from that request by MichiContext.getContext and then
 * completed with the caller API key.
 */
package com.welvavia.michi.util;

import com.welvavia.michi.bean.MichiContext;
import com.welvavia.michi.exception.APIException;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.web.context.WebApplicationContext;

@Configuration
public class ContextConfiguracion {

	private static Logger logger = LogManager.getLogger(ContextConfiguracion.class);

	@Bean
	@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
	public MichiContext getMichiContext(HttpServletRequest request) throws APIException {
		logger.debug("creando bean de contexto a partir del request");
		try {
			MichiContext context = MichiContext.getContext(request);

			// Si viene el header X-Caller-Api-Key se usa como callerApiKey; si no, la API key
			// de la llamada.
			String header = request.getHeader("X-Caller-Api-Key");
			// An empty header counts as absent and falls back to the calling API key, so the
			// caller key is set whenever getContext succeeds.
			if (header != null && !header.isEmpty()) {
				logger.debug("Header X-Caller-Api-Key encontrado");
				context.getTrackingInfo().setCallerApiKey(header);
			} else {
				context.getTrackingInfo().setCallerApiKey(context.getCallingApiKey());
			}

			return context;
		} catch (APIException e) {
			logger.debug("Error al crear el bean de contexto", e);
			throw e;
		}
	}
}
