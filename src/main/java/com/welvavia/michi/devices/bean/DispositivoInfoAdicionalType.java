/*
 * Pairs each kind of extra device info with the camel-case key string that getValue returns.
 */
package com.welvavia.michi.devices.bean;

public enum DispositivoInfoAdicionalType {

    MAC_ADDRESS("macAddress"),
    PRIVATE_IP("privateIP");
	
	private final String value;
	
	private DispositivoInfoAdicionalType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
}
