/*
 * Stores typed text values in the databag table through Spring JDBC on the injected data source.
 * Each write (create, createFromMap, update) ends by calling read, so callers get the row as the
 * database holds it, including the generated id and created timestamp. createFromMap turns a map
 * into JSON and hands off to create, which inserts the row and pulls the generated key back for
 * the read.
 */
package com.welvavia.michi.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvavia.michi.bean.DatabagEntry;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;
import com.welvavia.michi.util.DBMichiTablesNames;
import com.welvavia.michi.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/*
 * Data Access Object para Almacenamiento generico databags del 
 * server
 */
@Repository
public class DatabagDAOImpl extends JdbcDaoSupport implements DatabagDAO {

	public static final String TABLE_NAME = DBMichiTablesNames.DATABAG;
	public static final String TABLE_ALIAS = "databag";

	/**
	 * DatabagRowMapper reads columns by these same names, so renaming one here means renaming it
	 * there too.
	 */
	public static final String[] FIELDS = {
			TABLE_ALIAS + "_iid",
			TABLE_ALIAS + "_type",
			"created",
			TABLE_ALIAS + "_val"
	};

	/**
	 * Implementación del RowMapper para los DatabagEntry cargados
	 */
	private class DatabagRowMapper implements RowMapper<DatabagEntry> {
		@Override
		public DatabagEntry mapRow(ResultSet rs, int rowNum) throws SQLException {

			DatabagEntry dbe = new DatabagEntry();

			dbe.setDatabagId(rs.getLong(TABLE_ALIAS + "_iid"));
			dbe.setCreated(rs.getTimestamp("created"));
			dbe.setType(rs.getString(TABLE_ALIAS + "_type"));
			dbe.setValue(rs.getString(TABLE_ALIAS + "_val"));

			return dbe;
		}
	}

	/**
	 * setDataSource lets JdbcDaoSupport build the JdbcTemplate that getJdbcTemplate returns in
	 * every method below.
	 */
	@Autowired
	public DatabagDAOImpl(DataSource apiDataSource) {
		this.setDataSource(apiDataSource);
	}

	private static final String SQL_SELECT_BASE = 
			"select " + DBUtil.getSelectClauseFields(TABLE_NAME, FIELDS) 
			+ " from " + TABLE_NAME + " ";

	private static final String SQL_SELECT_BY_DATABAG_IID  = 
			SQL_SELECT_BASE + "where " + TABLE_ALIAS + "_iid = ?";

	private static final String SQL_INSERT = 
			"insert into " + TABLE_NAME
			+ " ("
			+ TABLE_ALIAS
			+ "_type, "
			+ TABLE_ALIAS
			+ "_val) "
			+ "values (?,?)";

	private static final String SQL_UPDATE_VALUE = 
			"update " + TABLE_NAME 
			+ " set " + TABLE_ALIAS + "_val = ? where "
			+ TABLE_ALIAS + "_iid = ?";
	
	/*
	 * (non-Javadoc)
	 * @see com.welvavia.michi.dao.DatabagDAO#create(java.lang.String, java.lang.String)
	 */

	@Override
	public DatabagEntry create(final String type, final String value) 
			throws APIException {

		JdbcTemplate t = getJdbcTemplate();
		KeyHolder keyHolder = new GeneratedKeyHolder();
		t.update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(
					Connection conn)    
							throws SQLException {

				PreparedStatement ps = null;
				try {
					// On Oracle the key column is named explicitly so the key holder receives
					// databag_iid; other databases, and any failure reading the metadata, fall
					// back to RETURN_GENERATED_KEYS.
					if (conn.getMetaData().getDatabaseProductName().trim().
							equalsIgnoreCase("ORACLE")){
						ps = conn.prepareStatement(SQL_INSERT, 
								new String[] { TABLE_ALIAS +"_iid" });
					}else{
						ps = conn.prepareStatement(SQL_INSERT,
								Statement.RETURN_GENERATED_KEYS);
						}
				}catch(SQLException se){
						ps = conn.prepareStatement(SQL_INSERT,
								Statement.RETURN_GENERATED_KEYS);
				}

				// Parameter order follows the insert's column list: type first, then value.
				ps.setString(1, type);
				ps.setString(2, value);

				return ps;
			}
		}, keyHolder);

		// The key map is looked up by the column name databag_iid, so the driver must report the
		// generated key under that label.
		Number id = (Number) keyHolder.getKeys().get(TABLE_ALIAS + "_iid");
		long databagId = id.longValue();

		// Re-reading fills columns the insert did not set, such as created.
		return read(databagId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvavia.michi.dao.DatabagDAO#update(long, java.lang.String)
	 */
	@Override
	public DatabagEntry update(long databagId, String value) 
			throws APIException {

		// The arguments follow the placeholders in SQL_UPDATE_VALUE: the new value first, then the
		// id in the where clause.
		int modified = getJdbcTemplate().update(SQL_UPDATE_VALUE,
				new Object[] {value, databagId});

		// Zero modified rows means no row has that id, which becomes APIException g1040 instead of
		// a null result.
		if (modified > 0) {
			// Devolver el databag actualizado
			return read(databagId);
		} else {
			// Hubo algún error, arrojar una
			// excepcion del api
			throw new APIException(
					APIExceptionType.APPLICATION,
					"g1040",
					String.format("Can't find databag with id [%d] for update", 
							databagId)
					);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvavia.michi.dao.DatabagDAO#read(long)
	 */
	@Override
	public DatabagEntry read(long databagId) throws APIException {
		// queryForObject needs exactly one row; with no matching id Spring raises its own data
		// access exception rather than APIException.
		return getJdbcTemplate().queryForObject(
				SQL_SELECT_BY_DATABAG_IID,
				new DatabagRowMapper(),
				new Object[] {databagId}
				);	
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvavia.michi.dao.DatabagDAO#createFromMap(java.lang.String, java.util.Map)
	 */
	@Override
	public DatabagEntry createFromMap(String type, 
			Map<String, Object> valueMap) 
					throws APIException {
		try {
			// A fresh ObjectMapper serializes the map, so for example a map with a=1 is stored as
			// the JSON text {"a":1}.
			String databagValue = new ObjectMapper().writeValueAsString(valueMap);
			return create(type, databagValue);
		} catch (JsonProcessingException e) {
			throw new APIException(
					APIExceptionType.APPLICATION,
					"gf1010", 
					"Can't convert provided map to JSON"); 
		}


	}
	
	
		
}
