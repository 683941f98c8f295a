/*
 * Tests the static helpers AccessTokenUtil, SSignUtil, DatabagUtil and ServerUtil. The token tests
 * change one character with tamper and expect the check to fail. The ServerUtil test sets
 * catalina.base and com.sun.aas.instanceRoot as system properties. The @After method clears both
 * after each test, so a later test still starts with neither set.
 */
package com.welvavia.michi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

public class UtilTest {

    @After
    public void clearServerProperties() {
        System.clearProperty("catalina.base");
        System.clearProperty("com.sun.aas.instanceRoot");
    }

    /**
     * Puts 'a' at the index, or 'b' if the character is already 'a', so the result always differs
     * from the input: tamper("xay", 1) gives "xby".
     */
    private static String tamper(String token, int index) {
        char c = token.charAt(index) == 'a' ? 'b' : 'a';
        return token.substring(0, index) + c + token.substring(index + 1);
    }

    @Test
    public void accessTokensValidateOnlyAgainstTheirOwnKey() {
        String at = AccessTokenUtil.generateRandomAT();
        assertTrue(AccessTokenUtil.validATFormat(at));
        // A one-character change at index 3 must already fail the format check.
        assertFalse(AccessTokenUtil.validATFormat(tamper(at, 3)));
        assertFalse(AccessTokenUtil.validATFormat("no-arrobas"));
        // A token from generateRandomTT must not pass as an AT.
        assertFalse(AccessTokenUtil.validATFormat(AccessTokenUtil.generateRandomTT()));

        String own = AccessTokenUtil.generateRandomAT("clave-1");
        assertTrue(AccessTokenUtil.validATFormat("clave-1", own));
        assertFalse(AccessTokenUtil.validATFormat("clave-2", own));

        String friendly = AccessTokenUtil.printFriendlyAT(at);
        assertTrue(friendly.endsWith("****"));
        assertFalse(friendly.contains(at.substring(0, 8)));
    }

    @Test
    public void jwtValidatesOnlyWhenSignedWithTheAccessTokenKey() {
        String jwt = AccessTokenUtil.generateJWT("user", new HashMap<>(Collections.singletonMap("rol", "admin")));
        assertTrue(AccessTokenUtil.validateJWT(jwt));
        assertTrue(AccessTokenUtil.validateJWT(AccessTokenUtil.generateJWT("user")));
        // In a compact JWT the signature is the last segment, so changing a character five from
        // the end alters it and validation must fail.
        assertFalse(AccessTokenUtil.validateJWT(tamper(jwt, jwt.length() - 5)));
        String foreign = Jwts.builder().setSubject("user")
                .signWith(SignatureAlgorithm.HS512, "b3RyYS1jbGF2ZQ==").compact();
        assertFalse(AccessTokenUtil.validateJWT(foreign));
    }

    @Test
    public void ssignMatchesTheSha1OfTheJoinedElements() {
        assertTrue(SSignUtil.matches("MdUoHpdn9JG0cA51exfKWxKnpfk=", "user", "1234"));
        assertFalse(SSignUtil.matches("MdUoHpdn9JG0cA51exfKWxKnpfk=", "user", "1235"));
        // A null signature gives false rather than an exception.
        assertFalse(SSignUtil.matches(null, "user", "1234"));
    }

    @Test
    public void databagValueIsReadAsMap() {
        // The number must come back as an Integer, because assertEquals boxes 1 to Integer and a
        // Long 1 would not be equal to it.
        assertEquals(1, DatabagUtil.getMapValue("{\"a\":1,\"b\":\"x\"}").get("a"));
        // Malformed JSON gives null, not an exception.
        assertNull(DatabagUtil.getMapValue("{roto"));
    }

    @Test
    public void serverFoldersFollowTheRunningServer() {
        try {
            // With neither server property set, getBaseDir must throw a RuntimeException with
            // exactly this message.
            ServerUtil.getBaseDir();
            fail("sin servidor no hay carpeta base");
        } catch (RuntimeException e) {
            assertEquals("Server is not defined for get base path", e.getMessage());
        }

        System.setProperty("catalina.base", "/opt/tomcat");
        // With catalina.base at /opt/tomcat, addProperties sets michi.server.config.dir to
        // /opt/tomcat/conf/, written with the platform separator.
        ServerUtil.addProperties();
        assertEquals("/opt/tomcat" + File.separator + "conf" + File.separator,
                System.getProperty("michi.server.config.dir"));
        assertEquals("/opt/tomcat" + File.separator + "logs" + File.separator, ServerUtil.getLogDir());

        // With both properties set, instanceRoot decides: the base dir is /opt/gf/ and the config
        // dir /opt/gf/config/.
        System.setProperty("com.sun.aas.instanceRoot", "/opt/gf");
        assertEquals("/opt/gf" + File.separator, ServerUtil.getBaseDir());
        assertEquals("/opt/gf" + File.separator + "config" + File.separator, ServerUtil.getConfigDir());
    }
}
