/*
 * Loads servlet-context.xml bean definitions from the classpath and exposes the DataSource bound
 * in JNDI as jdbc/michi as the primary DataSource.
 */
package com.welvavia.michi.configuration;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.jdbc.datasource.lookup.JndiDataSourceLookup;

@Configuration
@ImportResource("classpath:**/servlet-context.xml")
public class JdbcConfig {

    /**
     * The method is static so the placeholder configurer exists before other beans resolve their
     * ${...} placeholders.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertyConfigurer() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    @Primary
    public DataSource primaryDataSource() {
        JndiDataSourceLookup dataSourceLookup = new JndiDataSourceLookup();
        // A name that is not bound makes the lookup throw, which stops context startup.
        return dataSourceLookup.getDataSource("jdbc/michi");
    }

}
