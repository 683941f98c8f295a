package com.welvavia.michi.configuration.michi;

import com.welvavia.michi.bean.MichiConfiguration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Configuracion de ejecucion de la libreria Michi
 * 
 *
 */
@Configuration
@EnableAsync
public class MichiConfigurator {
		
	/**
	 * Key for the logging switch. When the property is absent, the bean below is built with
	 * logging enabled.
	 */
	public static final String CONFIG_LOGGING_ENABLED = "michi.logging.enabled";
	
	/**
	 * Recupera la configuracion de ejecucion principal
	 * @return configuracion Michi
	 */
	@Bean
	public MichiConfiguration getMichiConfig(@Value("${" + CONFIG_LOGGING_ENABLED + ":true}") boolean enabledLogging) {
		return new MichiConfiguration(enabledLogging);
	}
}
