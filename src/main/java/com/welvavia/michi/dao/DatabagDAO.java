/*
 * Declares read, create, create-from-map and update for databag entries; each returns the stored
 * entry and reports failures as APIException.
 */
package com.welvavia.michi.dao;

import com.welvavia.michi.bean.DatabagEntry;
import com.welvavia.michi.exception.APIException;

import java.util.Map;

/*
 * Data Access Object para storeService del api
 */
public interface DatabagDAO {
	public DatabagEntry read(long databagId)
			throws APIException;

	public DatabagEntry create(String type, String value)
			throws APIException;

	public DatabagEntry createFromMap(String type, 
			Map<String, Object> valueMap)
			throws APIException;

	public DatabagEntry update(long databagId, String value)
			throws APIException;	
}
