package com.welvavia.michi.configuration.server;

import com.welvavia.michi.bean.ServerStaticInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Configuraciones estaticas de la aplicacion
 * 
 *
 */
@Configuration
@PropertySource(value={"classpath:service.properties"})
public class ServerStaticConfig {
	private Logger logger = LogManager.getLogger(ServerStaticConfig.class);
	
	// No default is given, so these keys must come from service.properties, which is not marked
	// optional.
	@Value("${code}")
	private String code;
	
	@Value("${version}")
	private String version;

	@Value("${description}")
	private String description;
	
	/**
	 * Crea la informacion estatica del servidor a partir de las propidades del
	 * properties
	 * @return Informacion estatica del servidor
	 */
	@Bean
	public ServerStaticInfo serverStaticInfo() {
		logger.info(String.format("Configuraciones estaticas code: %s version: %s descripcion: %s", code, version, description));
		// The code becomes the prefix ServerConfig uses to look up the id, apikey and deploypath
		// entries.
		return new ServerStaticInfo(code, version, description);
	}
}
