/*
 * Builds plain maps that describe a servlet request and a servlet response, for writing into logs.
 * Only metadata is captured: the request body is never read, and each header contributes a single
 * value.
 */
package com.welvavia.michi.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoggingUtil {

	public static Map<String, Object> getRequestRepresentation(HttpServletRequest request) {
		Map<String, Object> ret = new HashMap<>();

		ret.put("auth-type", request.getAuthType());
		ret.put("character-encoding", request.getCharacterEncoding());
		// Records -1 when the length is unknown.
		ret.put("content-length", request.getContentLengthLong());
		ret.put("content-type", request.getContentType());
		ret.put("context-path", request.getContextPath());
		// This is null when the request carries no cookies, and the map keeps the null entry.
		ret.put("cookies", request.getCookies());
		ret.put("method", request.getMethod());
		// Values are String arrays, because a parameter can repeat.
		ret.put("parameters", request.getParameterMap());
		ret.put("path-info", request.getPathInfo());
		ret.put("path-translated", request.getPathTranslated());
		ret.put("protocol", request.getProtocol());
		ret.put("query-string", request.getQueryString());
		ret.put("request-uri", request.getRequestURI());
		ret.put("remote-addr", request.getRemoteAddr());
		ret.put("remote-host", request.getRemoteHost());
		ret.put("remote-port", request.getRemotePort());

		// Por el momento no estoy levantando el contenido del request.

		Map<String, String> headers = new HashMap<>();
		Enumeration<String> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = headerNames.nextElement();
			// getHeader gives only the first value, so later values of a repeated header are lost.
			headers.put(headerName, request.getHeader(headerName));
		}
		ret.put("headers", headers);

		return ret;
	}

	public static Map<String, Object> getResponseRepresentation(HttpServletResponse response) {
		Map<String, Object> ret = new HashMap<>();

		Map<String, String> headers = new HashMap<>();
		// The same rule applies as for the request: one value per header name.
		for (String headerName : response.getHeaderNames()) {
			headers.put(headerName, response.getHeader(headerName));
		}
		ret.put("headers", headers);

		ret.put("character-encoding", response.getCharacterEncoding());
		ret.put("content-type", response.getContentType());
		ret.put("status", response.getStatus());

		return ret;
	}

}
