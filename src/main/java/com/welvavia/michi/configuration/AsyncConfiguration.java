package com.welvavia.michi.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Habilita el uso de asincronismo de los bean Springs.
 *
 */
@Configuration
@EnableAsync
@EnableRetry
public class AsyncConfiguration {

}
