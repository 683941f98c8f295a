/*
 * Listens for the Spring context closing, logs the shutdown, then asks RegisterService to
 * unregister this process from discovery, once for each close event received.
 */
package com.welvavia.michi.application;

import com.welvavia.michi.service.RegisterService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.annotation.Async;

public class MichiShutdown implements ApplicationListener<ContextClosedEvent> {

    private Logger logger = LogManager.getLogger(MichiShutdown.class);

    @Autowired
    private RegisterService registerService;

    /**
     * Handle an application event.
     *
     * @param event the event to respond to
     */
    public void onApplicationEvent(ContextClosedEvent event) {
        logger.info("Application SHUTDOWN");
        // Runs after the shutdown log line; nothing here catches an exception from unregister, so
        // it propagates out of the event listener.
        unregister();
    }

    @Async
    public void unregister() {
        registerService.unregister();
    }

}
