/*
 * Holds an unregistration's outcome as one mutable RegistrationBean field, null until its setter
 * is called.
 */
package com.welvavia.michi.discovery.bean;

public class UnregistrationResult {

    private RegistrationBean registrationBean;

    public RegistrationBean getRegistrationBean() {
        return registrationBean;
    }

    public void setRegistrationBean(RegistrationBean registrationBean) {
        this.registrationBean = registrationBean;
    }
}
