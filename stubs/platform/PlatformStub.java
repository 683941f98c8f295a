/*
 * STAND-IN, not part of michi: a small in-memory replacement of the four michi platform services
 * that can't be had here (discovery, ACL, logging, devices), written from what michi's clients
 * send and read. It listens on loopback only:
 *   mvn -B test-compile exec:java@stub     (port 8090, or -Dstub.port=N)
 * Who may call what comes from grants.json beside this file: per caller api key, the caller's
 * code and, per callee code, the actions granted. The stand-in's own error codes are acl1001
 * (unknown caller), acl1002 (unknown callee), reg1002 (unknown registration), log1000 (unknown
 * call id) and g1000 (bad request); reg1001 and di1000 are the ones michi knows.
 */
package platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvavia.michi.acl.bean.ACLAction;
import com.welvavia.michi.acl.bean.ACLResponse;
import com.welvavia.michi.acl.bean.API;
import com.welvavia.michi.bean.LogEntry;
import com.welvavia.michi.devices.bean.Dispositivo;
import com.welvavia.michi.devices.constants.ErroresDispositivo;
import com.welvavia.michi.discovery.bean.RegistrationBean;
import com.welvavia.michi.discovery.bean.RegistrationResult;
import com.welvavia.michi.discovery.bean.UnregistrationResult;
import com.welvavia.michi.exception.ErrorBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class PlatformStub {

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final JsonNode grants;
    private final Map<String, RegistrationBean> registrations = new LinkedHashMap<>();
    private final Map<String, String> registeredKeys = new HashMap<>();
    private final Map<String, List<ACLAction>> actions = new HashMap<>();
    private final Map<String, Map<String, String>> logs = new HashMap<>();
    private final Map<String, Dispositivo> devices = new HashMap<>();

    private static class Failure extends Exception {
        final int status;
        final ErrorBody body;

        Failure(int status, String code, String message) {
            this.status = status;
            this.body = new ErrorBody(code, message);
        }
    }

    public PlatformStub(int port) throws Exception {
        try (InputStream in = PlatformStub.class.getResourceAsStream("/grants.json")) {
            grants = mapper.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        for (String code : new String[] {"michi-acl", "michi-logging", "device"}) {
            register(code, "stub-" + code + "-key", "1.0", getBaseUrl() + code + "/", "stub", "stub");
        }
    }

    public static void main(String[] args) throws Exception {
        PlatformStub stub = new PlatformStub(Integer.parseInt(args.length > 0 ? args[0] : "8090"));
        System.out.println("michi platform stand-in; discovery at " + stub.getDiscoveryUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String getDiscoveryUrl() {
        return getBaseUrl() + "discovery/";
    }

    /** What the logging service keeps, per call id. */
    public synchronized Map<String, Map<String, String>> getLogs() {
        return new HashMap<>(logs);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            byte[] body = read(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), params);
            }
            String[] path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1).split("/");
            answer = route(path, exchange, params, body);
        } catch (Failure f) {
            status = f.status;
            answer = f.body;
        } catch (Exception e) {
            status = 400;
            answer = new ErrorBody("g1000", String.valueOf(e));
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String[] path, HttpExchange exchange, Map<String, String> params, byte[] body)
            throws Exception {
        String service = path[0];
        String command = path.length > 1 ? path[1] : "";
        String argument = path.length > 2 ? path[2] : null;
        boolean post = "POST".equals(exchange.getRequestMethod());
        if ("discovery".equals(service) && post && "register".equals(command)) {
            return register(params.get("api_code"), params.get("api_key"), params.get("api_version"),
                    params.get("url_serice"), params.get("server_id"), params.get("instance_id"));
        } else if ("discovery".equals(service) && post && "register-action".equals(command)) {
            List<ACLAction> list = new ArrayList<>();
            for (JsonNode action : mapper.readTree(body).path("acl-actions")) {
                list.add(mapper.treeToValue(action, ACLAction.class));
            }
            actions.put(argument, list);
            return list;
        } else if ("discovery".equals(service) && post && "unregister".equals(command)) {
            UnregistrationResult result = new UnregistrationResult();
            result.setRegistrationBean(registrations.remove(argument));
            if (result.getRegistrationBean() == null) {
                throw new Failure(404, "reg1002", "Registro desconocido: " + argument);
            }
            registeredKeys.remove(argument);
            System.out.println("[discovery] unregistered " + result.getRegistrationBean().getApiCode());
            return result;
        } else if ("discovery".equals(service) && "query".equals(command)) {
            return registrations.values().stream()
                    .filter(r -> r.getApiCode().equals(params.get("api_code"))).collect(Collectors.toList());
        } else if ("michi-acl".equals(service) && "permits".equals(command)) {
            return permits(params.get("caller"), exchange.getRequestHeaders().getFirst("X-RshkMichi-ApiKey"));
        } else if ("michi-logging".equals(service) && "logging".equals(command) && post) {
            return log(path, params);
        } else if ("device".equals(service) && "dispositivo".equals(command)) {
            return device(argument, post, params);
        }
        throw new Failure(404, "g1000", "No existe " + exchange.getRequestURI());
    }

    private RegistrationResult register(String apiCode, String apiKey, String version, String url, String serverId,
            String instanceId) throws Failure {
        for (RegistrationBean registered : registrations.values()) {
            if (registered.getApiCode().equals(apiCode) && registered.getUrl().equals(url)) {
                throw new Failure(409, "reg1001", "El API ya esta registrada: " + apiCode);
            }
        }
        RegistrationBean bean = new RegistrationBean();
        bean.setApiCode(apiCode);
        bean.setApiVersion(version);
        bean.setUrl(url);
        bean.setServerId(serverId);
        bean.setInstanceId(instanceId);
        RegistrationResult result = new RegistrationResult();
        result.setRegistrationCode(UUID.randomUUID().toString());
        result.setRegistrationBean(bean);
        registrations.put(result.getRegistrationCode(), bean);
        registeredKeys.put(result.getRegistrationCode(), apiKey);
        System.out.println("[discovery] registered " + apiCode + " at " + url);
        return result;
    }

    private ACLResponse permits(String callerKey, String calleeKey) throws Failure {
        JsonNode caller = grants.get(String.valueOf(callerKey));
        if (caller == null) {
            throw new Failure(403, "acl1001", "API key desconocida: " + callerKey);
        }
        String calleeCode = registeredKeys.entrySet().stream().filter(e -> e.getValue().equals(calleeKey))
                .map(e -> registrations.get(e.getKey()).getApiCode()).findFirst()
                .orElseThrow(() -> new Failure(403, "acl1002", "API no registrada con la key " + calleeKey));
        ACLResponse response = new ACLResponse();
        response.setCaller(api(caller.path("code").asText()));
        response.setCallee(api(calleeCode));
        for (JsonNode granted : caller.path("grants").path(calleeCode)) {
            ACLAction action = actions.getOrDefault(calleeCode, new ArrayList<>()).stream()
                    .filter(a -> a.getCode().equals(granted.asText())).findFirst().orElseGet(ACLAction::new);
            action.setCode(granted.asText());
            response.getActions().put(action.getCode(), action);
        }
        return response;
    }

    private static API api(String code) {
        API api = new API();
        api.setApiCode(code);
        return api;
    }

    private LogEntry log(String[] path, Map<String, String> params) throws Failure {
        String callId = "request-start".equals(path[2]) ? params.get("call_id") : path[2];
        String step = "request-start".equals(path[2]) ? path[2] : path.length > 3 ? path[3] : "";
        if (callId == null || !("request-start".equals(step) || logs.containsKey(callId))) {
            throw new Failure(404, "log1000", "Llamada desconocida: " + callId);
        }
        if ("request-start".equals(step)) {
            logs.put(callId, new LinkedHashMap<>(params));
        } else if ("request-end".equals(step)) {
            logs.get(callId).putAll(params);
        } else if ("attach".equals(step)) {
            logs.get(callId).put(params.get("what"), params.get("value"));
        } else {
            throw new Failure(404, "g1000", "No existe " + step);
        }
        System.out.println("[logging] " + step + " " + callId + " " + params);
        LogEntry entry = new LogEntry();
        entry.setCallId(callId);
        return entry;
    }

    @SuppressWarnings("unchecked")
    private Dispositivo device(String id, boolean post, Map<String, String> params) throws Exception {
        Dispositivo device = id == null ? null : devices.get(id);
        if (id == null && post) {
            device = new Dispositivo();
            device.setId((long) devices.size() + 1);
            device.setIdDispositivo(params.getOrDefault("id_dispositivo", UUID.randomUUID().toString()));
            device.setCreado(new Date());
            device.setClientType(params.get("client_type"));
            device.setInfoAdicional(params.get("info_adicional") == null ? new HashMap<>()
                    : mapper.readValue(params.get("info_adicional"), Map.class));
            devices.put(device.getIdDispositivo(), device);
        } else if (device == null) {
            throw new Failure(404, ErroresDispositivo.ERROR_DISPOSITIVO_NO_ENCONTRADO, "Dispositivo desconocido: " + id);
        } else if (post) {
            device.setUltimaVez(Date.from(ZonedDateTime.parse(params.get("ultimo_visto")).toInstant()));
        } else if (params.containsKey("device_info")) {
            device.getInfoAdicional().put("device_info", params.get("device_info"));
        }
        return device;
    }

    private static void decode(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
