package com.welvavia.michi.bean;

/**
 * The logging flag is fixed at construction; there is no setter.
 */
public class MichiConfiguration {

    private boolean enabledLogging;

    /**
     * Constructor para Michi Configuration.
     *
     * @param enabledLogging controla si se guarda en el log para debuggeo el flujo de michi y las peticiones.
     */
    public MichiConfiguration(boolean enabledLogging) {
        this.enabledLogging = enabledLogging;
    }

    public boolean isEnabledLogging() {
        return enabledLogging;
    }
}
