/*
 * Mutable data holder for one device record: its identifiers, creation and last-seen dates, client
 * type, operating system, device type, browser name and version, MAC address and a free-form map
 * of extra info. It is the type that every DispositivoAPIClient call asks
 * HttpCommunication.perform to return. Jackson inclusion rules on two fields control which values
 * are left out when the bean is written as JSON.
 */
package com.welvavia.michi.devices.bean;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.Map;

public class Dispositivo {
    /**
     * Numeric id, kept apart from the string idDispositivo below.
     */
    private Long id;
    /**
     * String device identifier; the client copies this value, not id, into the tracking info and
     * the logging context.
     */
    private String idDispositivo;
    private Date creado;
    private Date ultimaVez;
    private String clientType;

    /**
     * Extra attributes keyed by name; the getter and setter pass the same map reference, so
     * callers share it.
     */
    private Map<String, Object> infoAdicional;
    private String sistemaOperativo;
    private String tipoDispositivo;
    private String nombreNavegador;
    private String versionNavegador;
    /**
     * Left out of JSON output when null or empty.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private String macAddress;

    /**
     * Starts at 0 rather than null, and NON_DEFAULT lets Jackson leave default values out when
     * serializing.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private Long infoAdicionalId = 0L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public Date getCreado() {
        return creado;
    }

    public void setCreado(Date creado) {
        this.creado = creado;
    }

    public Date getUltimaVez() {
        return ultimaVez;
    }

    public void setUltimaVez(Date ultimaVez) {
        this.ultimaVez = ultimaVez;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public Map<String, Object> getInfoAdicional() {
        return infoAdicional;
    }

    public void setInfoAdicional(Map<String, Object> infoAdicional) {
        this.infoAdicional = infoAdicional;
    }

    public String getSistemaOperativo() {
        return sistemaOperativo;
    }

    public void setSistemaOperativo(String sistemaOperativo) {
        this.sistemaOperativo = sistemaOperativo;
    }

    public String getTipoDispositivo() {
        return tipoDispositivo;
    }

    public void setTipoDispositivo(String tipoDispositivo) {
        this.tipoDispositivo = tipoDispositivo;
    }

    public String getNombreNavegador() {
        return nombreNavegador;
    }

    public void setNombreNavegador(String nombreNavegador) {
        this.nombreNavegador = nombreNavegador;
    }

    public String getVersionNavegador() {
        return versionNavegador;
    }

    public void setVersionNavegador(String versionNavegador) {
        this.versionNavegador = versionNavegador;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Long getInfoAdicionalId() {
        return infoAdicionalId;
    }

    public void setInfoAdicionalId(Long infoAdicionalId) {
        this.infoAdicionalId = infoAdicionalId;
    }

}
