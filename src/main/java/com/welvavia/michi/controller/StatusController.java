package com.welvavia.michi.controller;

import com.welvavia.michi.annotation.AclAction;
import com.welvavia.michi.bean.ServerStatus;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller para pedir informacion del estado actual del servidor
 * 
 *
 */

@RestController
public class StatusController {
	
	/**
	 * Devuelve un Status del Servidor
	 * @return Status
	 */
	@RequestMapping(value = "/status")
	@AclAction(actionCode="public", isRequiredAccessToken=false)
	public ServerStatus status() {
		// A new object is built per call. Reaching this method is the health signal, and no access
		// token is required.
		ServerStatus ss = new ServerStatus();
		ss.setStatus("OK");
		return ss;
	}
}
