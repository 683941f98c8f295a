/*
 * Mutable bean with one free-text field; nothing here limits which status values it may hold.
 */
package com.welvavia.michi.bean;

/**
 * Answer of /status.
 */
public class ServerStatus {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
