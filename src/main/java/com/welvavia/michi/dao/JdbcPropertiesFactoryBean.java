/*
 * Builds a Properties object from rows of the properties table that match one api code and one
 * tipo, handed to Spring through AbstractFactoryBean. createInstance first probes whether the
 * table can be queried at all, then loads matching rows. When the probe fails or no rows match it
 * returns null rather than an empty Properties.
 */
package com.welvavia.michi.dao;

import com.welvavia.michi.util.DBMichiTablesNames;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Una Factory para Properties que lee los valores de
 * una tabla en la base de datos              
 * 
 *
 */

public class JdbcPropertiesFactoryBean
		extends AbstractFactoryBean<Properties> {
	
		private static Logger log = LogManager.getLogger(JdbcPropertiesFactoryBean.class);
		public final static String TABLE_NAME = DBMichiTablesNames.PROPERTIES;
		public final static String TABLE_ALIAS = "michi_properties";
	
		/**
		 * Although every column is selected, only key and valor are read from each row.
		 */
		public static final String SQL_GET_PROPERTIES = 
				"Select * from " + TABLE_NAME + " where api_code = ? AND tipo = ?";
	
		private JdbcTemplate jdbcTemplate;
	
		private String tipo; 
		private String apiCode;
	
		public JdbcPropertiesFactoryBean(DataSource apiDataSource, 
				String tipo, 
				String apiCode) {
			this.jdbcTemplate = new JdbcTemplate(apiDataSource);
			this.tipo = tipo;
			this.apiCode = apiCode;
		}
	
		public Class<?> getObjectType() {
			return Properties.class;
		}
	
		@Override
		protected Properties createInstance() throws Exception {
			final Properties props = new Properties();
			Boolean existeTabla = false;
	
			try{
				if (TABLE_NAME == null ){
					return null;
				} else {
					try{
						// Any DataAccessException from this probe is taken to mean the table is
						// absent and is only logged at info level.
						jdbcTemplate.execute("Select * from "+ TABLE_NAME );
						existeTabla = true;
					}catch (DataAccessException dae){
						log.info("No existe la tabla", dae);
						existeTabla = false;
					}
					if (existeTabla){
						log.info("query "+SQL_GET_PROPERTIES);
						log.info(this.apiCode);
						log.info(this.tipo);
						jdbcTemplate.query(SQL_GET_PROPERTIES,  
								new Object[] {this.apiCode, this.tipo},
								new RowCallbackHandler() {
									public void processRow(ResultSet rs) throws SQLException {
										// With duplicate keys the later row overwrites the earlier
										// one; a null key or valor makes Properties.put throw
										// NullPointerException.
										props.put(rs.getString("key"), rs.getString("valor"));
									}
								});
					}
				}
			} catch (DataAccessException dae) {
				// An error while reading rows fails the factory, so no partial properties are taken
				// as valid.
				log.warn("Ocurrio un error", dae);
				throw dae;
			}
			// An empty result is turned into null, so callers see no properties instead of an
			// empty set.
			if (props.isEmpty()){
				return null;
			} else {
				return props;
			}
		}
	}
