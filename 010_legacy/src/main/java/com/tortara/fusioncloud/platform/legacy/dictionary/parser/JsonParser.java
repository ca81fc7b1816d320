/*
 * Serialises a dictionary into a single JSON object of node templates. A fixed "rxr.def.Custom"
 * template is always written first. For a LegacyDictionary, its node types are then appended
 * through LegacyDictionaryJsonParser using the same generator. Each template holds "_meta" and
 * "properties", and every property is an object keyed by its name with its own "_meta". The public
 * helpers add the hidden "<prefix>.mystId" and "<prefix>.value" siblings used for map and list
 * properties.
 */
package com.tortara.fusioncloud.platform.legacy.dictionary.parser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.dictionary.model.PropertyBuilder;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

public class JsonParser {
	
	private JsonParser() {
		
	}
	
	
	private static ObjectMapper MAPPER = ObjectMapperFactory.getMapperInstance();

	public static String toJson(Dictionary dictionary){
		try {
			StringWriter json = new StringWriter();
			// Writes into the StringWriter; setting the codec lets writeObjectField serialise
			// Property values through the shared mapper.
			JsonGenerator generator = MAPPER.getFactory().createGenerator(json);
			generator.setCodec(MAPPER);
			generator.writeStartObject();
			addCustomNodeTemplate(generator);
			if (dictionary instanceof LegacyDictionary) {
				LegacyDictionaryJsonParser.toJson(generator, (LegacyDictionary) dictionary);
			}
			generator.writeEndObject();
			// Closing flushes buffered output, so it must happen before the writer is read.
			generator.close();
			
			return json.toString();

		} catch (Exception e) {
			
			throw new RuntimeException("could not parse to JSON : " + e.getMessage());
		}
		
	}
	
	private static void addCustomNodeTemplate(JsonGenerator generator) throws IOException {
	
		Property customNodeType = PropertyBuilder.instance()
				.withDisplayName("Global Variables")
				.withDescription("Global variables can be used to define miscellaneous properties and configuration parameters "
						+ "which can then be referenced anywhere easily. In some cases, those configuration parameters which are "
						+ "not yet supported in a structured manner can also be configured in this section.")
				.build();
		// Produces
		// {"rxr.def.Custom":{"_meta":…,"properties":{"param":{…},"param.mystId":{…},"param.value":{…}}}}.
		generator.writeObjectFieldStart("rxr.def.Custom");
		generator.writeObjectField("_meta", customNodeType);
		generator.writeObjectFieldStart("properties");
		Property paramProperty = PropertyBuilder.instance()
				.withType("map")
				.withDisplayName("Variables")
				.withDescription("The set of variables")
				.withOrder(1.0)
				.build();
		
		generator.writeObjectFieldStart("param");
		generator.writeObjectField("_meta", paramProperty);
		generator.writeEndObject();
		
		addMystIdProperty("param", generator);
		addValueProperty("param", generator);
		
		// Closes "properties", then the template; the closes must mirror the opens above.
		generator.writeEndObject();
	 	generator.writeEndObject();
		
	}
	
	/**
	 * Writes a sibling inside an already open "properties" object; order 1002 places it after the
	 * mystId entry at 1001.
	 */
	public static void addValueProperty(String prefix, JsonGenerator generator)  throws IOException {
		Property paramValueProperty = PropertyBuilder.instance()
				.withType("string")
				.withOrder(1002.0)
				.build();
		generator.writeObjectFieldStart(prefix+".value");
		generator.writeObjectField("_meta", paramValueProperty);
		generator.writeEndObject();
	}
	
	public static void addMystIdProperty(String prefix, JsonGenerator generator)  throws IOException {
		// The single comma-separated string splits into the four contexts in which the field is
		// hidden.
		Property paramMystIdProperty = PropertyBuilder.instance()
				.withType("string")
				.withHidden(Arrays.asList("PLATFORM_BLUEPRINT,PLATFORM_MODEL,PLATFORM_INSTANCE,PLATFORM_TEMPLATE".split(",")))
				.withOrder(1001.0)
				.build();
		generator.writeObjectFieldStart(prefix+".mystId");
		generator.writeObjectField("_meta", paramMystIdProperty);
		generator.writeEndObject();
	}


}
