package com.welvavia.michi.configuration.server;

import com.welvavia.michi.bean.ServerInfo;
import com.welvavia.michi.bean.ServerStaticInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Clase de configuracion del proyecto
 * 
 *
 */
@Configuration
@PropertySource(value = {
			"classpath:environment.properties",
			"file:${michi.server.config.dir}environment.properties"
		},
		ignoreResourceNotFound = true
)
public class ServerConfig {
	private Logger logger = LogManager.getLogger(ServerConfig.class);
	
	// Defaults apply only when neither properties file defines the key. The external file is
	// optional because ignoreResourceNotFound is set, and being listed last it overrides the
	// classpath one.
	@Value("${host:localhost}")
	private String host;
	
	@Value("${port:8080}")
	private String port;
	
	@Value("${protocol:http}")
	private String protocol;
	
	@Value("${environment:desarrollo}")
	private String environment;
	
	@Value("${discovery_url:http://localhost:8080/michi-discovery/}")
	private String discoveryUrl;

	/**
	 * Crea la informacion relacionada al servidor a partir de la informacion
	 * del propertie y las datos del environment
	 * 
	 * @param env
	 * @return ServerInfo
	 */
	@Bean
	@Scope("singleton")
	public ServerInfo serverInfo(ServerStaticInfo info, ConfigurableEnvironment env) {
		logger.info("Obteniendo información del Enviroment");
		
		// Keys are prefixed with the service code; code "pay" reads pay_id, pay_apikey and
		// pay_deploypath. The id may be null, but a missing apikey or deploypath aborts bean
		// creation.
		return new ServerInfo(env.getProperty(
				String.format("%s_id", info.getCode())),
				getPropertie(env, String.format("%s_apikey", info.getCode())),
				getPropertie(env, String.format("%s_deploypath", info.getCode())),
				info,
				protocol,
				host ,
				port,
				environment,
				discoveryUrl
			);
	}
	
	/**
	 * Recupera la propertie del environment
	 * @param env
	 * @param key
	 * @return
	 */
	private String getPropertie(ConfigurableEnvironment env, String key) {
		try {
			// Throws IllegalStateException when the key is absent. It is logged and rethrown, so
			// startup fails.
			String valor = env.getRequiredProperty(key);
			// El valor no se registra, puede ser una clave de acceso
			logger.info(String.format("Env %s obtenido", key));
			return valor;
		} catch (IllegalStateException e) {
			logger.error("error al obtener valor de " + key ,e);
			throw e;
		}
		
	}

}
