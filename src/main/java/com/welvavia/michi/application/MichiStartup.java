/*
 * On each Spring context refresh, logs the start and registers this process with the discovery
 * service through RegisterService, passing the context's startup time as a Date. Registration
 * failures are caught and logged, so they do not interrupt the refresh.
 */
package com.welvavia.michi.application;

import com.welvavia.michi.service.RegisterService;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.annotation.Async;

/**
 * Envia informacion de su startup al servidor de discovery.
 */
public class MichiStartup implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private RegisterService registerService;

    private Logger logger = LogManager.getLogger(MichiStartup.class);

    /**
     * Handle an application event.
     *
     * @param event the event to respond to
     */
    public void onApplicationEvent(ContextRefreshedEvent event) {
        logger.info("Application STARTED");

        // Catching Exception here keeps a discovery failure from failing application startup; the
        // error is logged only at info level.
        try {
            register(event);
        } catch (Exception e) {
            logger.info("Fallo el registro en el discovery, se ignora error", e);
        }
    }

    @Async
    void register(ContextRefreshedEvent event) throws Exception {
        // getStartupDate returns epoch milliseconds, which are wrapped into a Date for the
        // register call.
        registerService.register(new Date(event.getApplicationContext().getStartupDate()));
        logger.info("Registrado correctamente");
    }
}
