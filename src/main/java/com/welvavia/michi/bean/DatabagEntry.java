/*
 * Plain mutable bean with no checks or conversion. value keeps the raw text, and reading it as
 * JSON is left to whoever uses the entry.
 */
package com.welvavia.michi.bean;

import java.util.Date;

/**
 * One row of the databag table: a typed value, usually JSON.
 */
public class DatabagEntry {

    /**
     * A primitive long, so an entry whose id was never set reads 0, not null.
     */
    private long databagId;

    /**
     * Stores the given Date object itself, so changing that Date later also changes the entry.
     */
    private Date created;

    private String type;

    private String value;

    public long getDatabagId() {
        return databagId;
    }

    public void setDatabagId(long databagId) {
        this.databagId = databagId;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
