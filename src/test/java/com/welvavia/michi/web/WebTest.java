/*
 * Runs michi's web context against an H2 in-memory database bound in JNDI and a PlatformStub
 * serving discovery, ACL and logging on a loopback port, then drives it through MockMvc. All tests
 * share one static context, stub and data source, built once in start and torn down in stop. The
 * registration test destroys the live context and rebuilds it with startContext, so bean and mvc
 * must always go through the current context. Logging checks poll the stub, because a call's log
 * entry can still be incomplete when MockMvc returns.
 */
package com.welvavia.michi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvavia.michi.acl.client.ACLAPIClient;
import com.welvavia.michi.bean.DatabagEntry;
import com.welvavia.michi.bean.TrackingInfo;
import com.welvavia.michi.dao.DatabagDAO;
import com.welvavia.michi.dao.JdbcPropertiesFactoryBean;
import com.welvavia.michi.discovery.client.DiscoveryAPIClient;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.listener.MichiContextLoaderListener;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.WebApplicationContextUtils;

import platform.PlatformStub;

/**
 * michi as web.xml joins it: MichiContextLoaderListener builds the root context from the
 * com.welvavia.michi package, with jdbc/michi in JNDI and the platform stand-in as discovery.
 */
public class WebTest {

    private static PlatformStub stub;
    private static DataSource dataSource;
    private static MockServletContext servletContext;
    private static MichiContextLoaderListener listener;
    private static MockMvc mvc;
    /**
     * Carries the discovery endpoint and michi's own api key for the discovery and ACL clients
     * built inside the tests.
     */
    private static TrackingInfo tracking = new TrackingInfo();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port; getDiscoveryUrl then reports the port actually
        // bound.
        stub = new PlatformStub(0);
        // Set before startContext runs, so the context sees the stub's address when it is built.
        System.setProperty("discovery_url", stub.getDiscoveryUrl());
        System.setProperty("catalina.base", Files.createTempDirectory("tomcat").toString());
        JdbcDataSource h2 = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
        // context and the JdbcTemplate in propertiesAreReadFromTheTable see the same tables and
        // rows.
        h2.setURL("jdbc:h2:mem:webtest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:michi-schema.sql'");
        dataSource = h2;
        // Activates a JVM-wide JNDI context, so a lookup of java:comp/env/jdbc/michi returns this
        // same H2 source.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/michi", h2);
        tracking.setDiscoveryEndpoint(stub.getDiscoveryUrl());
        tracking.setApiKey("michi-key");
        servletContext = new MockServletContext();
        // With an annotation context, contextConfigLocation is read as a package to scan rather
        // than as XML file locations.
        servletContext.addInitParameter("contextClass",
                "org.springframework.web.context.support.AnnotationConfigWebApplicationContext");
        servletContext.addInitParameter("contextConfigLocation", "com.welvavia.michi");
        startContext();
    }

    /**
     * A new listener and a new MockMvc are made on each start, because a destroyed context cannot
     * be reused.
     */
    private static void startContext() {
        listener = new MichiContextLoaderListener();
        listener.contextInitialized(new ServletContextEvent(servletContext));
        mvc = MockMvcBuilders.webAppContextSetup(
                WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext)).build();
    }

    @AfterClass
    public static void stop() {
        // The context is closed while the stub is still listening, since closing unregisters michi
        // from discovery.
        listener.contextDestroyed(new ServletContextEvent(servletContext));
        stub.stop();
        System.clearProperty("discovery_url");
        System.clearProperty("catalina.base");
    }

    /** Performs the call, checks its status and answers its JSON body. */
    private static Map<?, ?> call(MockHttpServletRequestBuilder request, int status) throws Exception {
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        // The body serves as the failure message, so a wrong status shows the error the server
        // sent.
        assertEquals(response.getContentAsString(), status, response.getStatus());
        return new ObjectMapper().readValue(response.getContentAsString(), Map.class);
    }

    private static void assertError(MockHttpServletRequestBuilder request, int status, String code) throws Exception {
        // Only the body's code field is compared; the message is not checked.
        assertEquals(code, call(request, status).get("code"));
    }

    private static <T> T bean(Class<T> type) {
        // Resolved on every call, so beans come from the context rebuilt by the registration test.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext).getBean(type);
    }

    @Test
    public void statusAnswersOkAndCallsAreCheckedAgainstTheAcl() throws Exception {
        assertEquals(Collections.singletonMap("status", "OK"), call(get("/status").param("api_key", "guest-key"), 200));
        // Every refusal is a 403; the cases differ only in how the key is sent and which endpoint
        // is called, and are told apart by the body's code alone.
        assertError(get("/status"), 403, "g1010");
        assertError(get("/secret").header("X-RshkMichi-ApiKey", "demo-key"), 403, "g1011");
        assertError(get("/secret").param("api_key", "demo-key").param("access_token", "t"), 403, "spd1001");
        assertError(get("/unannotated").param("api_key", "demo-key"), 403, "spd1010");
        assertError(get("/status").param("api_key", "unknown-key"), 403, "acl1001");
    }

    @Test
    public void serverInfoAnswersTheSettings() throws Exception {
        // Unlike /status, /serverinfo answers 200 with no api key at all.
        Map<?, ?> info = call(get("/serverinfo"), 200);
        assertEquals("michi", info.get("code"));
        assertEquals("1.0.0", info.get("version"));
        assertEquals("http://127.0.0.1:8080/michi/", info.get("url"));
    }

    @Test
    public void registersAtStartWithItsActionsAndUnregistersOnClose() throws Exception {
        DiscoveryAPIClient discovery = new DiscoveryAPIClient(tracking);
        assertEquals("http://127.0.0.1:8080/michi/", discovery.query(stub.getDiscoveryUrl(), "michi").get(0).getUrl());
        // demo-key calls with michi's own key as callee; the stub finds michi by that registered
        // key and returns the echo action with the name michi posted at registration, here Eco.
        assertEquals("Eco", new ACLAPIClient(tracking).permits("demo-key", "michi-key").getActions().get("echo").getName());

        // Destroying the context must remove michi's registration, so the next query comes back
        // empty.
        listener.contextDestroyed(new ServletContextEvent(servletContext));
        assertTrue(discovery.query(stub.getDiscoveryUrl(), "michi").isEmpty());
        // Restores a live context and mvc for the tests that run after this one, in whatever order
        // JUnit picks.
        startContext();
    }

    /** Waits for the logging service to hold the whole entry of the call with that tracking number. */
    private static Map<String, String> loggedCall(String trackingNo) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds; an entry is built over several
        // posts, so one with the tracking number can exist before its result, request and response
        // are all present.
        for (int i = 0; i < 100; i++) {
            // getLogs hands back a copy, so the loop walks a snapshot while the stub keeps taking
            // posts.
            for (Map<String, String> entry : stub.getLogs().values()) {
                if (trackingNo.equals(entry.get("tracking_no")) && entry.containsKey("result")
                        && entry.containsKey("request") && entry.containsKey("response")) {
                    return entry;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("la llamada no llego completa al logging: " + stub.getLogs());
    }

    @Test
    public void grantedAndRefusedCallsReachTheLoggingService() throws Exception {
        // The HTTP response is not checked here; only what reached the logging service counts.
        mvc.perform(get("/echo").param("api_key", "demo-key").header("X-RshkMichi-TrackingNo", "t-log"));
        Map<String, String> granted = loggedCall("t-log");
        // The stub keeps form values as strings, so the status is compared as "200".
        assertEquals("200", granted.get("result"));
        assertEquals("echo", granted.get("callee_action_code"));
        mvc.perform(get("/status").param("api_key", "unknown-key").header("X-RshkMichi-TrackingNo", "t-refused"));
        // A call refused by the ACL is still logged, with the refusal code in error_code.
        assertEquals("acl1001", loggedCall("t-refused").get("error_code"));
    }

    @Test
    public void controllersSeeTheContextAndAnswerTheirOwnErrors() throws Exception {
        // /echo answers plain text rather than JSON, so the body is read raw instead of through
        // call.
        assertEquals("demo-key", mvc.perform(get("/echo").param("api_key", "demo-key"))
                .andReturn().getResponse().getContentAsString());
        // The X-Caller-Api-Key header takes precedence over the api_key parameter in what /echo
        // sees.
        assertEquals("origin-key", mvc.perform(get("/echo").param("api_key", "demo-key")
                .header("X-Caller-Api-Key", "origin-key")).andReturn().getResponse().getContentAsString());
        // An error thrown by the controller comes back as a 400 with its own code and message.
        Map<?, ?> error = call(get("/echo-error").param("api_key", "demo-key"), 400);
        assertEquals("eco1000", error.get("code"));
        assertEquals("No se pudo hacer el eco de hola", error.get("message"));
    }

    @Test
    public void databagEntriesAreKeptInTheDatabase() throws Exception {
        // Taken from the live context, so it writes to the JNDI-bound H2 database.
        DatabagDAO dao = bean(DatabagDAO.class);
        DatabagEntry created = dao.create("nota", "hola");
        assertEquals("hola", dao.read(created.getDatabagId()).getValue());
        assertTrue(created.getCreated() != null);
        DatabagEntry fromMap = dao.createFromMap("mapa", Collections.singletonMap("a", (Object) 1));
        // createFromMap stores the map as JSON text: {a=1} becomes {"a":1}.
        assertEquals("{\"a\":1}", fromMap.getValue());
        assertEquals("chau", dao.update(created.getDatabagId(), "chau").getValue());
        try {
            // An id with no row makes update throw an APIException with code g1040 instead of
            // returning a value.
            dao.update(-1, "x");
            fail("no existe el databag -1");
        } catch (APIException e) {
            assertEquals("g1040", e.getCode());
        }
    }

    @Test
    public void propertiesAreReadFromTheTable() throws Exception {
        // Written straight into the same named in-memory database the context uses.
        new JdbcTemplate(dataSource).update("insert into michi_properties (api_code, tipo, \"key\", valor) values (?, ?, ?, ?)",
                "michi", "config", "timeout", "30");
        // "config" and "michi" match the tipo and api_code values inserted just above.
        JdbcPropertiesFactoryBean factory = new JdbcPropertiesFactoryBean(dataSource, "config", "michi");
        // The factory is not managed by Spring here, so loading the rows needs this call made by
        // hand.
        factory.afterPropertiesSet();
        assertEquals("30", factory.getObject().getProperty("timeout"));
        JdbcPropertiesFactoryBean none = new JdbcPropertiesFactoryBean(dataSource, "otro", "michi");
        none.afterPropertiesSet();
        // No rows for tipo "otro" yields a null object, not an empty Properties.
        assertNull(none.getObject());
    }
}
