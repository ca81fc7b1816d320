/*
 * Reads an XML Schema with XSOM into a LegacyDictionary whose property keys are dot-paths of
 * element names. parse takes the root elements of one schema. parseComplexType collects the
 * element declarations of a type's model group, and parseElementInsideComplexType turns each into
 * a Property, choosing its type from the element name and schema type. It then recurses into the
 * element's complex type with the extended path. An element whose name ends in "-list" stores
 * nothing but switches list mode, so the first child parsed under it becomes an array property
 * "<base>.<child>[]". storeProperty drops excluded keys and numbers the rest from a static
 * counter.
 */
package com.tortara.fusioncloud.platform.legacy.dictionary.parser;

import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.dictionary.model.PropertyBuilder;
import com.tortara.fusioncloud.exception.dictionary.DictionaryException;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.parser.JAXPParser;
import com.sun.xml.xsom.parser.XMLParser;
import com.sun.xml.xsom.parser.XSOMParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaParser {

	private SchemaParser() {

	}

	/**
	 * Static and never reset, so orders keep rising across successive parse calls in the same JVM.
	 */
	private static Double order = 10.0;

	private static final Logger log = LoggerFactory.getLogger(SchemaParser.class);

	/**
	 * Substring patterns: any key containing one of them is skipped.
	 */
	private static Set<String> EXCLUSIONS;

	static {
		EXCLUSIONS = new HashSet<>();
		EXCLUSIONS.add("core.metadata");
		EXCLUSIONS.add("core.custom");
		EXCLUSIONS.add("core.deployment");
		EXCLUSIONS.add("myst-extension-wlst");
	}

	public static LegacyDictionary parse(InputStream schema) {
		LegacyDictionary dictionary = new LegacyDictionary();
		// LinkedHashSet keeps the header columns in insertion order.
		Set<String> headers = new LinkedHashSet<>();
		headers.add("KEY");
		headers.add("TYPE");
		headers.add("DISPLAY NAME");
		headers.add("DESCRIPTION");
		headers.add("ORDER");
		dictionary.setHeaders(headers);
		try {
			// external entities are not resolved while reading the schema
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLParser xml = new JAXPParser(saxParserFactory);
			XSOMParser parser = new XSOMParser(xml);
			parser.parse(schema);
			XSSchemaSet schemaSet = parser.getResult();

			// Reads only the schema at index 1 of the set; elements in other schemas are not
			// visited.
			XSSchema xsSchema = schemaSet.getSchema(1);

			Map<String, XSElementDecl> rootElements = xsSchema.getElementDecls();

			parseElements(rootElements, xsSchema, dictionary);

		} catch (Exception e) {
			// Parse errors and walk errors alike become a DictionaryException.
			throw new DictionaryException("MYST3400", e, "Error occurred while parsing schema");
		}

		return dictionary;
	}

	// parsing all root elements
	public static void parseElements(Map<String, XSElementDecl> rootElements, XSSchema xsSchema, Dictionary dictionary) {
		XSComplexType complexType;
		String elementName = null;
		for (Entry<String, XSElementDecl> entry : rootElements.entrySet()) {
			elementName = entry.getKey();

			// The "meta" root and roots with simple types produce no properties.
			if (elementName.equals("meta") || !entry.getValue().getType().isComplexType()) {
				continue;
			} else {
				complexType = xsSchema.getComplexType(entry.getValue().getType().getName());
				parseComplexType(complexType, elementName, false, xsSchema, dictionary);
			}
		}
	}

	public static void parseComplexType(XSComplexType complexType, String baseElement, boolean list, XSSchema xsSchema,
			Dictionary dictionary) {
		// A null type, such as one not found by name, adds nothing.
		if (complexType != null) {
			List<XSTerm> elementsInComplexType = new ArrayList<XSTerm>();

			// getting elements under the above complexType
			XSContentType xsContentType = complexType.getContentType();
			// Only direct element children of the top model group are taken; nested groups and
			// wildcards are not descended.
			XSParticle particle = xsContentType.asParticle();
			if (particle != null) {
				XSTerm term = particle.getTerm();
				if (term.isModelGroup()) {
					XSModelGroup xsModelGroup = term.asModelGroup();
					XSParticle particles[] = xsModelGroup.getChildren();
					for (XSParticle p : particles) {
						XSTerm pterm = p.getTerm();
						if (pterm.isElementDecl()) {
							elementsInComplexType.add(pterm);
						}
					}

				}
			}

			if (elementsInComplexType.size() > 0) {
				parseElementInsideComplexType(elementsInComplexType, baseElement, list, xsSchema, dictionary);
			}
		}
	}

	public static void parseElementInsideComplexType(List<XSTerm> pterms, String baseElementName, boolean list,
			XSSchema xsSchema, Dictionary dictionary) {

		Iterator<XSTerm> itr = pterms.iterator();
		while (itr.hasNext()) {

			// Every element starts as a non-array "string" property; the branches below override
			// this.
			Property property =  PropertyBuilder.instance()
					.withType("string")
					.withIsArray(false).build();

			String propertyName = null;

			XSTerm pterm = itr.next();
			String elementName = pterm.asElementDecl().getName();
			
			// "listen-port" splits on non-word characters into "Listen Port"; "adminServer" is
			// capitalised to "AdminServer" and split at the case change into "Admin Server".
			String displayName = WordUtils.capitalize(StringUtils.join(elementName.split("\\W+"), " ")).replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2");

			property.setDisplayName(displayName);
			property.setDescription(displayName);

			if (!elementName.endsWith("-list")) {
				if (list){
					propertyName = baseElementName + "." + elementName + "[]";
					// Inside a list, names ending in "param" or "source-file" become "map", and
					// all others become "list".
					if (elementName.endsWith("param") || elementName.endsWith("source-file")) {
						property.setType("map");
					} else {
						property.setType("list");
					}
					property.setIsArray(true);
					// Only the first element parsed after the list switch gets the "[]" array
					// treatment.
					list = false;
				} else {
					propertyName = baseElementName + "." + elementName;
					if (elementName.toLowerCase().contains("password")) {
						property.setType("password");
					}
					// A passphrase sets "password". Otherwise the chain may still change the type,
					// so a "password" name keeps that type only when it is neither a
					// myst-extension nor a complex or anonymous type.
					if (elementName.toLowerCase().contains("passphrase")) {
						property.setType("password");
					} else if (elementName.endsWith("myst-extension")) {
						property.setType("long-string");
						property.setAdvancedMode(new ArrayList<String>(Arrays.asList(new String[] {
								"PLATFORM_BLUEPRINT", "PLATFORM_TEMPLATE", "PLATFORM_MODEL", "PLATFORM_INSTANCE"})));
					} else if (pterm.asElementDecl().getType().isComplexType() 
							|| pterm.asElementDecl().getType().isAnonymous()) {
						property.setType("object");
					}
				}

				// Add property
				property.setKey(propertyName);
				storeProperty(property, dictionary);
			} else {
				// Handling list element
				propertyName = baseElementName;
				// The list wrapper contributes no path segment and no property; its children are
				// parsed against the same base.
				list = true;
			}

			// Handling complexType elements
			if (pterm.asElementDecl().getType().getName() != null 
					&& pterm.asElementDecl().getType().isComplexType()) {
				// Types whose names start with "MystExtensionType" are stored as a property but
				// never descended into.
				if (pterm.asElementDecl().getType().getName().startsWith("MystExtensionType")) {
					continue;
				}

				XSComplexType complexType = xsSchema
						.getComplexType(pterm.asElementDecl().getType().getName());

				// The child path extends the key, e.g. base "domain.server" with child "port"
				// yields "domain.server.port".
				parseComplexType(complexType, propertyName, list, xsSchema, dictionary);
			} else if (pterm.asElementDecl().getType().isAnonymous()) {
				XSComplexType complexType = pterm.asElementDecl().getType().asComplexType();

				parseComplexType(complexType, propertyName, list, xsSchema, dictionary);
				// List mode is cleared after an anonymous child's subtree, so later siblings are
				// stored without the array treatment.
				list = false;
			}

		}
	}

	private static boolean isExcluded(Property property) {
		String key = property.getKey();

		for (String exclusion : EXCLUSIONS) {
			// E.g. "domain.core.metadata.name" contains "core.metadata" and is excluded.
			if (key.contains(exclusion)) {
				return true;
			}
		}

		return false;
	}

	public static void storeProperty(Property property, Dictionary dictionary) {
		if (isExcluded(property)) {
			log.info("Excluding property - {}", property.getKey());
		} else {
			// Stored properties get orders 10, 20, 30 and so on; excluded ones consume no number.
			// A repeated key replaces the earlier entry but still advances the counter.
			property.setOrder(order);
			dictionary.getProperties().put(property.getKey(), property);
			order = order + 10.0;
		}
	}

}
