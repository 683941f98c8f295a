package com.welvavia.michi.dao;

import com.welvavia.michi.exception.APIException;

import java.util.Date;

/**
 * Esta interfaz funciona para obtener información global para 
 * cualquier negocio(eg. Fecha del sistema), para cualquier pasarela de
 * pagos 
 * 
 *
 */
public interface GlobalDAO {
		/** 
		 * Devuelve la fecha del sistema, que no necesariamente 
		 * debe coincidir con la hora de la máquina. 
		 * 
		 * @return java.util.Date
		 */
		public Date getGlobalDate() throws APIException;
		
		/**
		 * Devuelve la fecha y hora del sistema, que no necesariamente 
		 * debe coincidir con la hora de la máquina.
		 * @return java.util.Date
		 */
		public Date getGlobalDateTime() throws APIException;
		
	}
