/*
 * When enabled by property, adds the Spring metric registry to a shared registry under a global
 * name and starts a Graphite reporter that pushes every metric to the configured collector.
 * Reporting is off by default, and then configureReporters does nothing.
 */
package com.welvavia.michi.configuration;

import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.graphite.GraphiteReporter;
import com.codahale.metrics.graphite.PickledGraphite;
import com.welvavia.michi.bean.ServerInfo;
import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;
import com.ryantenney.metrics.spring.config.annotation.MetricsConfigurerAdapter;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableMetrics
public class SpringMetricsConfigurerAdapter extends MetricsConfigurerAdapter {

    @Value("${metrics.reporter.graphite.host:192.168.36.36}")
    private String host;

    @Value("${metrics.reporter.graphite.port:2004}")
    private Integer port;

    @Value("${metrics.reporter.graphite.interval:1}")
    private Integer intervaloActualizacion;

    @Value("${metrics.reporter.graphite.enabled:false}")
    private Boolean enabled;

    @Autowired
    private ServerInfo info;

    @Override
    public void configureReporters(MetricRegistry metricRegistry) {

        // metrics.reporter.graphite.enabled defaults to false, so without that property no
        // registry is shared and no reporter starts.
        if(!enabled) {
            return;
        }

        // Agrega el metric registry a un registry compartido
        SharedMetricRegistries.add(SpringMetricsConfig.BASIC_REGISTRY_NAME, metricRegistry);

        // Lets JDBC metrics code find the same registry by its shared name.
        System.setProperty("com.soulgalore.jdbcmetrics.MetricRegistry", SpringMetricsConfig.BASIC_REGISTRY_NAME);
        // Metric names are prefixed with newsclient.gateway. plus the server code; for example, a
        // code of abc gives newsclient.gateway.abc.
        String nombre = "newsclient.gateway." + info.getCode();

        // se inicia la salida al collector
        GraphiteReporter reporter = GraphiteReporter.forRegistry(metricRegistry)
                .prefixedWith(nombre)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .filter(MetricFilter.ALL)
                .build(new PickledGraphite(new InetSocketAddress(host, port), 0));
        registerReporter(reporter);
        // The interval property is read in minutes, so the default of 1 pushes once per minute.
        reporter.start(intervaloActualizacion, TimeUnit.MINUTES);
    }


}
