/*
 * Runs the ACL, discovery, logging and device clients against a PlatformStub that is started once
 * before all tests and stopped after them. All tests share one static TrackingInfo whose discovery
 * endpoint points at the stub, and startStub registers a 'michi' instance first. errorCode runs a
 * call that must fail and returns the code from the APIClientException's error body. Each test
 * checks both the success answers and the error code the stub gives for a bad case.
 */
package com.welvavia.michi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvavia.michi.acl.bean.ACLAction;
import com.welvavia.michi.acl.bean.ACLResponse;
import com.welvavia.michi.acl.client.ACLAPIClient;
import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.devices.bean.Dispositivo;
import com.welvavia.michi.devices.client.DispositivoAPIClient;
import com.welvavia.michi.discovery.client.DiscoveryAPIClient;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.logging.client.LoggingAPIClient;
import com.welvavia.michi.util.MichiDateUtil;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platform.PlatformStub;

public class ClientsTest {

    private static PlatformStub stub;
    private static String discovery;
    /**
     * Static and shared by every test, so a value one client call leaves here, such as deviceId,
     * stays visible to tests that run later.
     */
    private static TrackingInfo tracking = new TrackingInfo();

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new PlatformStub(0);
        discovery = stub.getDiscoveryUrl();
        tracking.setDiscoveryEndpoint(discovery);
        tracking.setApiKey("michi-key");
        // Done once here, so every test starts with 'michi' registered under the key michi-key.
        new DiscoveryAPIClient(tracking).register(discovery, "s1", "test", "michi", "michi-key", "1.0",
                "http://127.0.0.1:9/michi/");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /**
     * Only APIClientException is caught. Any other exception propagates and fails the test, and
     * the return after fail is never reached because fail throws.
     */
    private static String errorCode(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("se esperaba un error");
            return null;
        } catch (APIClientException e) {
            return e.getErrorBody().getCode();
        }
    }

    @Test
    public void aclAnswersTheActionsGrantedToTheCaller() throws Exception {
        ACLAPIClient acl = new ACLAPIClient(tracking);
        // demo-key is the caller and michi-key the callee. The stub grants two actions, echo among
        // them, and an unknown caller key fails with acl1001.
        ACLResponse response = acl.permits("demo-key", "michi-key");
        assertEquals("demo", response.getCaller().getApiCode());
        assertEquals("michi", response.getCallee().getApiCode());
        assertEquals(2, response.getActions().size());
        assertTrue(response.getActions().containsKey("echo"));
        assertEquals("acl1001", errorCode(() -> acl.permits("nobody", "michi-key")));
    }

    @Test
    public void discoveryRegistersQueriesAndUnregisters() throws Exception {
        DiscoveryAPIClient client = new DiscoveryAPIClient(tracking);
        String url = "http://127.0.0.1:9/catalogo/";
        String code = client.register(discovery, "s1", "test", "catalogo", "cat-key", "2.0", url)
                .getRegistrationCode();
        assertNotNull(code);
        // Registering the same instance a second time is refused with reg1001.
        assertEquals("reg1001", errorCode(() -> client.register(discovery, "s1", "test", "catalogo", "cat-key", "2.0", url)));
        ACLAction action = new ACLAction();
        action.setCode("buscar");
        // Only the action code is set; name and config are left null.
        client.registerActions(discovery, "cat-key", "catalogo", Collections.singletonList(action));
        assertEquals(url, client.query(discovery, "catalogo").get(0).getUrl());
        client.unregister(discovery, "cat-key", code);
        // After unregistering with the code that register returned, query gives an empty list, not
        // an error.
        assertTrue(client.query(discovery, "catalogo").isEmpty());
    }

    @Test
    public void loggingKeepsOneEntryPerCall() throws Exception {
        LoggingAPIClient logging = new LoggingAPIClient(tracking);
        ZonedDateTime now = ZonedDateTime.now();
        // Most optional arguments are null here; the answer carries back the callId that was
        // passed in, c1.
        assertEquals("c1", logging.requestStart("i1", "i2", "michi", "demo", "echo", now, "HTTP-REST", "c1",
                null, "t1", null, null, null, null, null, null).getCallId());
        assertEquals("c1", logging.requestEnd("c1", now, "200", null, null, "i2", "demo", null, null, null,
                null, null, null).getCallId());
        assertEquals("c1", logging.attachRequest("c1", "{}").getCallId());
        assertEquals("c1", logging.attachResponse("c1", "{}").getCallId());
        // c2 was never started, so attaching to it fails with log1000.
        assertEquals("log1000", errorCode(() -> logging.attachRequest("c2", "{}")));
    }

    @Test
    public void devicesAreCreatedReadAndUpdated() throws Exception {
        DispositivoAPIClient devices = new DispositivoAPIClient(tracking);
        assertEquals("dev-1", devices.crearDispositivo("dev-1", "Mozilla", "web", "{\"marca\":\"x\"}").getIdDispositivo());
        // Without an id the stub still creates a device and assigns it an id.
        assertNotNull(devices.crearDispositivo(null, "Mozilla", "web", null).getIdDispositivo());
        // With the second argument null as well, creation fails with di1005.
        assertEquals("di1005", errorCode(() -> devices.crearDispositivo(null, null, "web", null)));

        assertEquals("x", devices.getDispositivo("dev-1", "web").getInfoAdicional().get("marca"));
        // Set by the client calls above, not by the test itself, in the shared TrackingInfo.
        assertEquals("dev-1", tracking.getDeviceId());
        Dispositivo device = devices.getDispositivo("dev-1", "web", "android", "Mozilla");
        // The extra argument android comes back under device_info in infoAdicional.
        assertEquals("android", device.getInfoAdicional().get("device_info"));
        assertEquals("di1000", errorCode(() -> devices.getDispositivo("dev-9", "web")));

        ZonedDateTime seen = ZonedDateTime.now();
        // update takes the time as an ISO-8601 offset string. The Date it answers must match to
        // the millisecond, which works because that format keeps the fractional seconds.
        assertEquals(seen.toInstant().toEpochMilli(),
                devices.update("dev-1", MichiDateUtil.zonedDateTimeToString(seen)).getUltimaVez().getTime());
    }
}
