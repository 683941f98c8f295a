package com.welvavia.michi.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Esta clase es un UTIL para trabajar con el value de un databag.
 *
 */
public class DatabagUtil {

    private static Logger logger = LogManager.getLogger(DatabagUtil.class);
    private static TypeReference<HashMap<String,Object>> mapTypeRef = new TypeReference<HashMap<String,Object>>(){};
    
    /**
     * Convierte el value leido desde el databag en un mapa simple. 
     * Si esto da un error lo traga y devuelve un null.
     * 
     * @param databagValue
     * @return Map<String,Object>
     */
    public static Map<String,Object> getMapValue(String databagValue) {
        Map<String,Object> map = null;
        
        if(databagValue != null) {
            ObjectMapper mapper = new ObjectMapper();

            try {
                map = mapper.readValue(databagValue, mapTypeRef);
            } catch (IOException ex) {
                logger.error("Can't read databag value into map => [" + databagValue + "]", ex);
            }
        }

        return map;
    }

}
