/*
 * Turns a Request into one HttpURLConnection call and maps the answer. The url is built from the
 * base url, then each path param URL-encoded after a '/', then the query string. A JSON body takes
 * precedence over params. A POST without a body moves the params into a form-encoded body instead
 * of the query. A status of 300 or more is thrown as APIClientException, with the error body
 * parsed when possible. Any IOException, including a failed mapping, becomes a g1000 APPLICATION
 * error naming the url.
 */
package com.welvavia.michi.communication;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.exception.APIExceptionType;
import com.welvavia.michi.exception.ErrorBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Performs a Request over HTTP. A 2xx JSON answer is mapped to the given type (null type: not
 * mapped); an error answer or a failed call becomes an APIClientException with the error body.
 */
public class HttpCommunication {

    /**
     * Seconds, used when the request's config timeout is null; it is multiplied by 1000 before it
     * reaches the connection.
     */
    public static final int DEFAULT_TIMEOUT = 30;

    /**
     * One mapper shared by all calls and never reconfigured here, so concurrent calls can use it
     * together.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T perform(Request request, Class<T> type) throws APIClientException {
        StringBuilder url = new StringBuilder(request.getUrl());
        try {
            // pathParams is a TreeMap, so values come in ascending index order: {2:"c", 1:"a b"}
            // appends /a+b/c, because URLEncoder writes a space as '+'.
            for (String pathParam : request.getPathParams().values()) {
                url.append('/').append(encode(pathParam));
            }
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                // '&' goes in front of every pair but the first: {q:"x", n:"1"} gives q=x&n=1.
                params.append(params.length() > 0 ? "&" : "").append(encode(param.getKey()))
                        .append('=').append(encode(param.getValue()));
            }
            byte[] payload = null;
            String contentType = null;
            // With a JSON body, params stay in the query string even for a POST.
            if (request.getBody() != null) {
                payload = MAPPER.writeValueAsBytes(request.getBody());
                contentType = "application/json";
            } else if (request.getMethod() == Request.Method.POST) {
                payload = params.toString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/x-www-form-urlencoded";
                // Emptied so that params already sent in the body are not also appended to the
                // url.
                params.setLength(0);
            }
            if (params.length() > 0) {
                url.append('?').append(params);
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            // A config timeout of 5 gives 5000 ms for both connect and read; null falls back to 30
            // s, that is 30000 ms.
            int timeout = 1000 * (request.getConfig().getTimeout() != null
                    ? request.getConfig().getTimeout() : DEFAULT_TIMEOUT);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(request.getMethod().name());
            conn.setRequestProperty("Accept", "application/json");
            // Set after Accept, so a request header named Accept replaces the default.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (payload != null) {
                conn.setDoOutput(true);
                // Set after the request's own headers, so it overrides any Content-Type they
                // carried.
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(payload);
                }
            }

            int status = conn.getResponseCode();
            // Below 400 the answer is on the input stream, otherwise on the error stream. The
            // error stream may be null, and read turns null into an empty array.
            byte[] answer = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            // 3xx is thrown too, even though its body was read from the input stream.
            if (status >= 300) {
                throw error(status, answer);
            }
            // A null type or an empty answer, such as a 204, gives null instead of a mapping
            // error.
            return type == null || answer.length == 0 ? null : MAPPER.readValue(answer, type);
        } catch (IOException e) {
            // Jackson's parse errors are IOExceptions, so a malformed 2xx answer ends here like a
            // connection failure or timeout.
            throw new APIClientException(APIExceptionType.APPLICATION, "g1000",
                    String.format("Fallo la llamada a [%s]: %s", url, e));
        }
    }

    private static APIClientException error(int status, byte[] answer) {
        // 401 and 403 become SECURITY, the type that MichiExceptionHandler answers as 403; every
        // other status is APPLICATION.
        APIExceptionType type = status == 401 || status == 403
                ? APIExceptionType.SECURITY : APIExceptionType.APPLICATION;
        try {
            // If the answer is not an ErrorBody JSON, or is empty, the fallback keeps the status
            // and the raw text: a 502 HTML page gives "HTTP 502: <html>...".
            ErrorBody body = MAPPER.readValue(answer, ErrorBody.class);
            return new APIClientException(type, body.getCode(), body.getMessage());
        } catch (IOException e) {
            return new APIClientException(type, "g1000", String.format("HTTP %d: %s", status,
                    new String(answer, StandardCharsets.UTF_8)));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                // The loop stops when read returns -1 at end of stream.
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * Form encoding in UTF-8, so a space becomes '+' and '/' becomes %2F, even inside a path
     * segment.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
