/*
 * Locates the running server's base, configuration and log directories from the system properties
 * that server sets, and republishes them as michi.server.*.dir system properties. Each getter
 * calls getServerType afresh, which picks the server from the first matching property, then
 * appends a separator and, for some servers, a fixed subfolder. When no known property is set,
 * every getter throws RuntimeException, so addProperties fails before it sets its first property.
 */
package com.welvavia.michi.util;

import java.io.File;

public class ServerUtil {
    // GlassFish
    private static String glassfishInstanceBase = "com.sun.aas.instanceRoot";

    // Tomcat
    private static String tomcatInstanceBase = "catalina.base";

    // JBoss / Wildfly
    private static String wildflyInstanceBase = "jboss.server.base.dir";
    /**
     * The presence of this property alone marks the server as Jboss4. It is checked before
     * jboss.server.config.dir, so a process with both properties is treated as Jboss4.
     */
    private static String jboss4InstanceConf = "jboss.server.config.url";
    private static String wildflyInstanceConf = "jboss.server.config.dir";
    private static String wildflyInstanceLog = "jboss.server.log.dir";

    /**
     * Every path set here ends in File.separator, so file names can be appended directly.
     */
    public static void addProperties() {
        System.setProperty("michi.server.base.dir", getBaseDir());
        System.setProperty("michi.server.config.dir", getConfigDir());
        System.setProperty("michi.server.log.dir", getLogDir());
    }

    public static String getBaseDir() {
        String dir = "";
        String instanceRoot = "";

        switch (ServerUtil.getServerType()) {
            case GlassFish:
                instanceRoot = System.getProperty(glassfishInstanceBase);
                dir = instanceRoot + File.separator;
                break;
            // Jboss4 falls through to the Wildfly case and reads jboss.server.base.dir, even
            // though detection relied on jboss.server.config.url.
            case Jboss4: // usa el mismo directorio base que Wildfly
            case Wildfly:
                instanceRoot = System.getProperty(wildflyInstanceBase);
                dir = instanceRoot + File.separator;
                break;
            case Tomcat:
                instanceRoot = System.getProperty(tomcatInstanceBase);
                dir = instanceRoot + File.separator;
                break;
            default:
                throw new RuntimeException("Server is not defined for get base path");
        }

        return dir;
    }

    public static String getConfigDir() {
        String dir = "";
        String instanceRoot = "";

        switch (ServerUtil.getServerType()) {
            case GlassFish:
                instanceRoot = System.getProperty(glassfishInstanceBase);
                // With com.sun.aas.instanceRoot set to B on a system that uses "/", this yields
                // "B/config/".
                dir = instanceRoot + File.separator + "config" + File.separator;
                break;
            case Jboss4:
                instanceRoot = System.getProperty(jboss4InstanceConf);
                dir = instanceRoot + File.separator;
                break;
            case Wildfly:
                instanceRoot = System.getProperty(wildflyInstanceConf);
                dir = instanceRoot + File.separator;
                break;
            case Tomcat:
                instanceRoot = System.getProperty(tomcatInstanceBase);
                // The config directory comes from catalina.base, not from a separate property:
                // base B gives "B/conf/" here and "B/logs/" in getLogDir.
                dir = instanceRoot + File.separator + "conf" + File.separator;
                break;
            default:
                throw new RuntimeException("Server is not defined for get config path");
        }

        return dir;
    }

    public static String getLogDir() {
        String dir = "";
        String instanceRoot = "";

        switch (ServerUtil.getServerType()) {
            case GlassFish:
                instanceRoot = System.getProperty(glassfishInstanceBase);
                dir = instanceRoot + File.separator + "logs" + File.separator;
                break;
            case Jboss4:
            case Wildfly:
                instanceRoot = System.getProperty(wildflyInstanceLog);
                dir = instanceRoot + File.separator;
                break;
            case Tomcat:
                instanceRoot = System.getProperty(tomcatInstanceBase);
                dir = instanceRoot + File.separator + "logs" + File.separator;
                break;
            default:
                throw new RuntimeException("Server is not defined for get base path");
        }

        return dir;
    }

    private enum ServerType {
        Jboss4, Wildfly, GlassFish, Tomcat, None;
    }

    /**
     * The order of checks matters: com.sun.aas.instanceRoot, then jboss.server.config.url,
     * jboss.server.config.dir and catalina.base, and the first non-null property wins. None sends
     * each getter to its default branch.
     */
    private static ServerType getServerType() {
        String instanceRoot = System.getProperty(glassfishInstanceBase);
        if (instanceRoot != null) {
            return ServerType.GlassFish;
        }

        instanceRoot = System.getProperty(jboss4InstanceConf);
        if (instanceRoot != null) {
            return ServerType.Jboss4;
        }

        instanceRoot = System.getProperty(wildflyInstanceConf);
        if (instanceRoot != null) {
            return ServerType.Wildfly;
        }

        instanceRoot = System.getProperty(tomcatInstanceBase);
        if (instanceRoot != null) {
            return ServerType.Tomcat;
        }

        return ServerType.None;
    }
}
