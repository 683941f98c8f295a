/*
 * Loads table names once, in a static initializer, from the classpath file fielcoDB.properties and
 * exposes them as constants. The log table name is also copied into the log4j2_table system
 * property for logging configuration to read.
 */
package com.welvavia.michi.util;

import java.io.InputStream;
import java.util.Properties;

public class DBMichiTablesNames {

	/**
	 * Each constant holds whatever the file has under its key, or null when the key is absent.
	 */
	public static final String DATABAG;
	public static final String CV;
	public static final String DEVICES;
	public static final String ACL;
	public static final String ACL_API;
	public static final String ACL_ACTION;
	public static final String LOG_LOG4J2;
	public static final String LOG_CALLS;
	public static final String DISCOVERY_REG;
	public static final String DISCOVERY_LOG;
	public static final String PROPERTIES;
	public static final String LOG_DATABAG;

	static {

		InputStream inputStream;
		try {
			inputStream = DBMichiTablesNames.class.getClassLoader().getResourceAsStream("fielcoDB.properties");
		} catch (Exception e) {
			throw new InitException("The file fielcoDB.properties no existe, cree uno");
		}
		try (InputStream in = inputStream) {
			Properties prop = new Properties();
			prop.load(in);

			DATABAG = prop.getProperty("databag");
			CV = prop.getProperty("auth.cv");
			DEVICES = prop.getProperty("aut.devices");
			ACL = prop.getProperty("acl.acl");
			ACL_API = prop.getProperty("acl.api");
			ACL_ACTION = prop.getProperty("acl.action");
			LOG_LOG4J2 = prop.getProperty("log.log4j2");
			LOG_CALLS = prop.getProperty("log.service.call");
			DISCOVERY_REG = prop.getProperty("discovery.reg");
			DISCOVERY_LOG = prop.getProperty("discovery.log");
			PROPERTIES = prop.getProperty("properties");

			// A missing log.log4j2 key makes setProperty throw NullPointerException. The catch
			// below turns it into InitException, which fails class initialization.
			System.setProperty("log4j2_table", LOG_LOG4J2);

			LOG_DATABAG = prop.getProperty("log.databag");

		} catch (Exception e) {
			throw new InitException("Ocurrio un error al iniciar el sistema", e);
		}

	}

	/**
	 * Has no body. Calling it only forces the static block to run, so the properties can be loaded
	 * at a chosen point.
	 */
	public static void load() {
	}
	
	public static class InitException extends RuntimeException {

		InitException(String msg) {
			super(msg);
		}

		InitException(String msg, Throwable cause) {
			super(msg, cause);
		}

	}
}
