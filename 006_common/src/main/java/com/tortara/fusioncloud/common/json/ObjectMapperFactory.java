/*
 * Builds four differently configured ObjectMappers once, during class initialisation, and returns
 * the shared instances through named getters. createMapperInstance holds all the configuration;
 * its three flags select the custom module, strict unknown-property checking and the Smile binary
 * format. Callers receive the same cached objects, so changing a returned mapper's settings
 * affects every other caller.
 */
package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.smile.SmileFactory;

import java.util.HashMap;
import java.util.Map;

public class ObjectMapperFactory {
	
	private ObjectMapperFactory() {		
	}
	
	/**
	 * Filled only by the static block; the getters read it and never add entries.
	 */
	private static Map<String, ObjectMapper> CACHE = new HashMap<String, ObjectMapper>();
	
	static {
		// Flags are module, fail-on-unknown, binary: strict=module+fail, relaxed=module only,
		// vanilla=fail only, binary=Smile without module, ignoring unknown properties.
		CACHE.put("strict.default", 	createMapperInstance(true, true, false));
		CACHE.put("relaxed.default", 	createMapperInstance(true, false, false));
		CACHE.put("vanilla.default", 	createMapperInstance(false, true, false));
		CACHE.put("binary.default", 	createMapperInstance(false, false, true));
	}
	
	private static ObjectMapper getCached(String name) {
		return CACHE.get(name);
	}
	
    public static ObjectMapper getMapperInstance() {
    	return getCached("strict.default");
    }
    
    public static ObjectMapper getMapperInstance(boolean failOnUnknownProperties) {
    	// true gives the strict mapper and false the relaxed one; both carry the custom module.
    	return (failOnUnknownProperties) ? getCached("strict.default") : getCached("relaxed.default");
    }
    
    public static ObjectMapper getVanillaMapperInstance() {    	
    	return getCached("vanilla.default");
    }
    
    public static ObjectMapper getBinaryMapperInstance() {
    	return getCached("binary.default");
    }
    
    /**
     * Creates a new {@link ObjectMapper} that includes only non-null properties when serializing,
     * optionally with the custom Jackson module, failing on unknown properties and the Smile binary format.
     * 
     * @return the configured mapper
     */
    public static ObjectMapper createMapperInstance(boolean registerCustomModule, boolean failOnUnknownProperties, boolean supportsBinary) {
        ObjectMapper mapper = null;
        
        if (supportsBinary) {
	        // Smile mappers also get default typing, so type ids are written into the output and
	        // needed to read it back.
	        mapper = new ObjectMapper(new SmileFactory());
	        
	        // enable default typing only when using Smile format
	        mapper.enableDefaultTyping();
        } else {
        	mapper = new ObjectMapper();
        }
        
        // general object mapper configuration
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // A bean with no serializable properties is written as an empty object instead of raising
        // an error.
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        
        // Without the module, AsList and FlatMap annotations have no effect and maps serialize as
        // plain objects.
        if (registerCustomModule) {
	        // register custom module
	        mapper.registerModule(new JacksonModule());
        }
        
        // property validation
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failOnUnknownProperties);
        
        return mapper;
    }
}
