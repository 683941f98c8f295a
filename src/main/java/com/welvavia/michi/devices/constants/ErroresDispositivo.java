/*
 * String error codes for device failures; creation uses di1005 when given neither a device id nor
 * a user agent.
 */
package com.welvavia.michi.devices.constants;

/**
 * Device error codes.
 */
public class ErroresDispositivo {


    public static final String ERROR_DISPOSITIVO_NO_ENCONTRADO = "di1000";
    public static final String ERROR_ID_DISPOSITIVO_NO_ENCONTRADO = "di1005";
}
