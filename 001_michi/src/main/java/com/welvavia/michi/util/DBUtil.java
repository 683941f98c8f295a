package com.welvavia.michi.util;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	
	public static final String getSelectClauseFields(String tableAliasName, String[] fields) {
		List<String> cc = new ArrayList<>();
		
		for(String field : fields) {
			cc.add(tableAliasName + "." + field);
		}
		
		return String.join(", ", cc);
	}
}
