package com.welvavia.michi.listener;

import com.welvavia.michi.util.DBMichiTablesNames;
import com.welvavia.michi.util.ServerUtil;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class MichiContextLoaderListener extends ContextLoaderListener{

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// Properties and table names are prepared first so they are available when super builds
		// the Spring context.
		this.prepareEnvironment();
		super.contextInitialized(event);
	}
	
	
	public void prepareEnvironment() {
		//Add properties of application.properties to System propertie list
		ServerUtil.addProperties();
		
		// Load michi db tables names
		DBMichiTablesNames.load();
	}
}
