package com.welvavia.michi.controller;

import com.welvavia.michi.bean.ServerInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller para la informacion del servidor.
 * 
 *
 */
@RestController
public class ServerInfoController {
	
	// Referencia a los datos del servidor inyectados via DI.
	@Autowired
	private ServerInfo serverInfo;
	
	/**
	 * Devuleve la informacion basica del servidor en ejecucion
	 * @return la informacion del servidor
	 */
	@RequestMapping(value = "/serverinfo")
	public ServerInfo serverInfo() {
		// Returns the singleton bean built in ServerConfig, so every request sees the same values
		// fixed at startup.
		return serverInfo;
	}
	
}
