package com.welvavia.michi.util;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	
	/**
	 * Qualifies each field with the alias. Alias "d" and fields {"id","name"} give "d.id, d.name",
	 * and an empty array gives "".
	 */
	public static final String getSelectClauseFields(String tableAliasName, String[] fields) {
		List<String> qualifiedFields = new ArrayList<>();
		
		for(String field : fields) {
			qualifiedFields.add(tableAliasName + "." + field);
		}
		
		return String.join(", ", qualifiedFields);
	}
}
