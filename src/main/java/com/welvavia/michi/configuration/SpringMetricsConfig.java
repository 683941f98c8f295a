package com.welvavia.michi.configuration;

import org.springframework.context.annotation.Configuration;

/**
 * Holds the registry name shared by the metrics adapter and the JDBC metrics system property.
 */
@Configuration
public class SpringMetricsConfig {

    /**
     * Metric Registry name, se usa para reportar diferentes
     * metricas desde diferentes contextos (ej. contexto de spring)
     */
    public static final String BASIC_REGISTRY_NAME = "metricRegistry";



}
