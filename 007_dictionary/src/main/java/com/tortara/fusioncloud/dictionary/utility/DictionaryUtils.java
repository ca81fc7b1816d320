/*
 * Converts dictionary attribute values between their string form and typed values (Boolean,
 * Double, Map, List), and filters which properties are copied onto beans. convertType parses
 * strings: "Y" means true, and pairs are separated by commas or semicolons and split on "=" or
 * ":". convertToString turns typed values back into strings. For the flags hidden, readonly,
 * advancedMode and mandatory, a scope list round-trips: "Y" expands to the four canonical scope
 * names, aliases map to those names, and a full set collapses back to "Y". The alias map is filled
 * in the constructor and only read afterwards.
 */
package com.tortara.fusioncloud.dictionary.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang3.StringUtils;

public class DictionaryUtils extends BeanUtilsBean {
	
	private static DictionaryUtils INSTANCE = new DictionaryUtils();
	
	/**
	 * Maps short and lowercase aliases to canonical scope names; its four distinct values are what
	 * "Y" expands to and what a flag list must contain to collapse to "Y".
	 */
	private Map<String, String> alternateScopeKeys = new HashMap<String, String>();

	public static DictionaryUtils instance()
	{
		return INSTANCE;
	}
	
	public DictionaryUtils() {
		this.alternateScopeKeys.put("pb", "PLATFORM_BLUEPRINT");
		this.alternateScopeKeys.put("pm", "PLATFORM_MODEL");
		this.alternateScopeKeys.put("pi", "PLATFORM_INSTANCE");
		this.alternateScopeKeys.put("pt", "PLATFORM_TEMPLATE");
		this.alternateScopeKeys.put("platform_blueprint", "PLATFORM_BLUEPRINT");
		this.alternateScopeKeys.put("platform_model", "PLATFORM_MODEL");
		this.alternateScopeKeys.put("platform_instance", "PLATFORM_INSTANCE");
		this.alternateScopeKeys.put("platform_template", "PLATFORM_TEMPLATE");
	}
	
	@Override
    public void copyProperty(final Object bean, final String name, final Object value) {
		try{
			// Null and empty-string values are skipped, so they never clear a property the bean
			// already holds.
			if(value != null && !value.equals("")){
				boolean copy = false;
				// A false Boolean and the "others" property are never copied, so a false value
				// leaves the bean's current value in place.
				if((value instanceof Boolean && (Boolean)value == false) || name.equals("others")){
					copy =  false;
				}else if(name.equals("type")){
					// an already set type is only overwritten by "relationship" or "entity"
					if(getProperty(bean, name) != null && !getProperty(bean, name).equals("")){
						// For example, if the bean's type is "attribute", then "entity" replaces
						// it but "text" is ignored.
						if (value.equals("relationship") || value.equals("entity")) {
							copy = true;
						}
					}else{
						copy = true;
					}
				}else{
					copy = true;
				}
				if(copy){
					super.copyProperty(bean, name, value);
				}
				
			}
		}catch(Exception e){
			// Checked reflection exceptions from getProperty and copyProperty surface as unchecked
			// exceptions.
			throw new RuntimeException(e);
		}
    }
	
	public Object convertType(final Class<?> type, final String name, final String value) 
	{
		// Blank strings and unlisted types give null. The checks match a type or any of its
		// supertypes, so Object.class matches the Boolean branch first.
		if(StringUtils.isNotBlank(value))
		{
			if (type.isAssignableFrom(Boolean.class)){
				return convertToBoolean(value);
			}else if (type.isAssignableFrom(Double.class)){
				return convertToDouble(value);
			}else if (type.isAssignableFrom(Map.class)){
				return convertToMap(value);
			}else if (type.isAssignableFrom(List.class)){
				return convertToList(name, value);
			}
		}
		return null;
	}

	public String convertToString(final Class<?> type, final Object object, final String name){
		if(object != null)
		{
			if (name.equals("allowedValues")){
				List<Map<String, String>> keyValues = (List<Map<String, String>>) object;
				String value = null;
				for (Map<String, String> keyValue: keyValues){
					// For example, [{key=a,label=A},{key=b,label=B}] gives "a:A,b:B"; an empty
					// list gives null.
					value = value == null? keyValue.get("key") + ":" + keyValue.get("label") : value + "," + keyValue.get("key") + ":" + keyValue.get("label");
				}
				return value;

			}else if (type.isAssignableFrom(Boolean.class)){
				return ((Boolean)object).booleanValue() ? "Y" : "N";

			}else if (type.isAssignableFrom(Double.class)){
				return object.toString();

			}else if (type.isAssignableFrom(Map.class)){
				String value = null;
				Map<String, String> keyValues = (Map<String, String>) object;
				for (Map.Entry<String, String> entry: keyValues.entrySet()){
					value = value == null? entry.getKey() + ":" + entry.getValue() : value + "," + entry.getKey() + ":" + entry.getValue();
				}
				return value;

			}else if (type.isAssignableFrom(List.class)){
				List<String> value = (List<String>) object;
				// The caller's list is modified in place: an empty flag list becomes ["N"], and a
				// list holding all four scopes is replaced by ["Y"].
				if (name.equals("hidden") || name.equals("readonly") || name.equals("advancedMode") || name.equals("mandatory")){
					if (value.size() == 0){
						value.add("N");
					}
					// all scopes present collapses to "Y"
					if (value.containsAll(this.alternateScopeKeys.values())){
						value.clear();
						value.add("Y");
					}
				}
				return StringUtils.join(value, ",");

			}else{
				return object.toString();
			}
		}
		return null;
	}
	
	public Object convertToBoolean(final String value) {
		return "Y".equals(value);
	}
	
	public Object convertToDouble(final String value){
		return Double.parseDouble(value);
		
	}
	
	public Object convertToMap(final String value){
		Map<String, String> keyValues = new LinkedHashMap<String, String>();
		// For example, "a=1;b:2,c" gives {a=1, b=2}. "c" is dropped because it does not split into
		// exactly two parts, and a repeated key keeps its last value.
		String[] pairs = value.split(",|;");
		if(pairs != null && pairs.length > 0){
			for(String pair: pairs){
				String[] keyValue = pair.split("=|:");
				if (keyValue != null && keyValue.length == 2){
					keyValues.put(keyValue[0], keyValue[1]);
				}
			}
		}
		return keyValues;
	}
	
	public Object convertToList(final String name, final String value){
	
		String[] parts = value.split(",|;");
		if (name.equals("allowedValues")){
			List<Map<String, String>> keys = new ArrayList<Map<String, String>>();
			Map<String, String> keyValueMap;
			String[] keyValue;
			for (String part: parts){
				keyValueMap = new LinkedHashMap<String, String>();
				keyValue = part.split("=|:");
				if (keyValue != null){
					keyValueMap.put("key", keyValue[0]);
					if(keyValue.length == 1){
						// A bare "x" gives key x and label x. "x:y:z" gives key x with no label.
						keyValueMap.put("label", keyValue[0]);
					}else if(keyValue.length == 2){
						keyValueMap.put("label", keyValue[1]);
					}
				}
				keys.add(keyValueMap);
			}
			return keys;
		}else{
			Set<String> keys = new HashSet<String>();
			// The match ignores case, so "y" also expands to every scope.
			if (parts.length == 1 && parts[0].equalsIgnoreCase("Y")){
				keys.addAll(this.alternateScopeKeys.values());
			}else if (parts.length == 1 && parts[0].equalsIgnoreCase("N")){
				// a single "N" yields an empty list
			}else{
				for (String part: parts){
					// Aliases are mapped only for the four flag properties. For example, "pb,pm"
					// gives PLATFORM_BLUEPRINT and PLATFORM_MODEL. The set drops duplicates and
					// does not keep input order.
					if ((name.equals("hidden") || name.equals("readonly") || name.equals("advancedMode") || name.equals("mandatory")) && this.alternateScopeKeys.containsKey(part)){
						part = this.alternateScopeKeys.get(part);				
					}
					keys.add(part);
				}
			}
			return new ArrayList<String>(keys);
		}
	}
}
