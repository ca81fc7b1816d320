/*
 * Converts between delimited text and Dictionary objects. Reading takes the first row as headers
 * and turns each column name into a camel-case name. Each row becomes a Property: columns matching
 * a declared Property field are converted through DictionaryUtils and set on that field, and the
 * rest go to the property's extra values. Writing walks the dictionary's headers in order and
 * reads the same fields or extra values back into cells. Both directions use the Excel format with
 * a tab delimiter unless one is given, and close the stream they receive.
 */
package com.tortara.fusioncloud.dictionary.parser;

import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.dictionary.utility.DictionaryUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.text.WordUtils;

public class CsvParser {

	private CsvParser() {
		// Static utility class
	}
	
	/**
	 * Takes an InputStream as input with the default delimiter tab.
	 * 
	 * @param stream
	 * @return
	 */
	public static Dictionary parse(InputStream stream) {
		return parse(stream, '\t');
	}
	
	/**
	 * Takes an InputStream as input with the given delimiter.
	 * 
	 * @param stream
	 * @param delimiter
	 * @return
	 */
	public static Dictionary parse(InputStream stream, char delimiter) {
		try {
			DictionaryUtils dictionaryUtils = new DictionaryUtils();
			// No charset is given, so bytes are decoded with the platform default.
			Reader reader 			= new InputStreamReader(stream);
			// withHeader() with no names makes the first record the header row, which getHeaderMap
			// then exposes.
			CSVParser parser 		= CSVFormat.EXCEL
										.withHeader()
										.withDelimiter(delimiter)
										.parse(reader);
			Map<String, Integer> headerMap = parser.getHeaderMap();
			Map<String, String> columnNameWithPropertyName = getPropertyNamesFromColumnNames(headerMap.keySet());
			// Every declared field of Property counts as mapped, with its declared type used for
			// conversion.
			Map<String, Class<?>> propertyNamesWithType = getPropertyNames();
			Iterable<CSVRecord> records = parser.getRecords();
			Dictionary dictionary		= new Dictionary();
		
			// Copy the headers.
			dictionary.getHeaders().addAll(headerMap.keySet());
			
			// Rows are stored by property key, so a later row with a repeated key replaces the
			// earlier one.
			for (CSVRecord record : records) {
				Property property = new Property();
		
				for (Map.Entry<String, Integer> entry : headerMap.entrySet()) {
					String propertyName = columnNameWithPropertyName.get(entry.getKey());
					
					Object propertyValue = null;
					try {
						propertyValue = record.get(entry.getKey());
					} catch (IllegalArgumentException e) {
						// Column missing from this record; the value stays null.
					}
					
					if (propertyNamesWithType.containsKey(propertyName)) {
						Class<?> typeOfProperty = propertyNamesWithType.get(propertyName);
						
						// String, CharSequence and Object fields all accept the raw string, so
						// only other types are converted.
						if (!typeOfProperty.isAssignableFrom(String.class)) {
							propertyValue = dictionaryUtils.convertType(typeOfProperty, propertyName, (String) propertyValue);
						}

						dictionaryUtils.setProperty(property, propertyName, propertyValue);
					} else {	
						// Other properties. Not mapped in our POJO.
						property.add(propertyName, (String) propertyValue);
					}
				}
				
				// Update the dictionary.
				dictionary.getProperties().put(property.getKey(), property);
			}
			
			return dictionary;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The stream is closed even when parsing fails.
			IOUtils.closeQuietly(stream);
		}
	}
	
	public static void writeExclusionRules(OutputStream stream, Set<String> rules) throws Exception {
		writeExclusionRules(stream, rules, '\t');
	}
	
	/**
	 * Writes each rule as a one-field row with no header line, quoted if it contains the delimiter
	 * or a quote.
	 */
	public static void writeExclusionRules(OutputStream stream, Set<String> rules, char delimiter) throws Exception {
		CSVFormat csvFormat 	= CSVFormat.EXCEL.withDelimiter(delimiter);
        CSVPrinter csvPrinter 	= new CSVPrinter(new OutputStreamWriter(stream), csvFormat);
        try {
            for (String rule : rules) {
            	csvPrinter.printRecord(rule);
            }
            csvPrinter.flush();
        } finally {
			// Closing the printer also closes the writer and the stream beneath it.
			csvPrinter.close();
			IOUtils.closeQuietly(stream);
        }
	}
	
	public static void write(OutputStream stream, Dictionary dictionary) throws Exception {
		write(stream, dictionary, '\t');
	}

	public static void write(OutputStream stream, Dictionary dictionary, char delimiter) throws Exception {
		DictionaryUtils dictionaryUtils = new DictionaryUtils();
		Set<String> dictionaryHeader 	= dictionary.getHeaders();
		Map<String, String> columnNamesWithPropertyNames = getPropertyNamesFromColumnNames(dictionaryHeader);
		Map<String, Class<?>> propertyNames 			 = getPropertyNames();
		// The header row comes first, and withNullString("") writes null values as empty cells.
		CSVFormat csvFormat 	= CSVFormat.EXCEL
									.withHeader(dictionaryHeader.toArray(new String[dictionaryHeader.size()]))
									.withDelimiter(delimiter)
									.withNullString("");
        CSVPrinter csvPrinter 	= new CSVPrinter(new OutputStreamWriter(stream), csvFormat);
        try {
            for (Map.Entry<String, Property> entry : dictionary.getProperties().entrySet()) {
            	Property property 	  = entry.getValue();
            	List<String> record   = new LinkedList<String>();
            	
				for (String column : dictionaryHeader) {
					String propertyName = columnNamesWithPropertyNames.get(column);
					Class<?> propertyType = propertyNames.get(propertyName);
					if (propertyNames.containsKey(propertyName)) {
						// PropertyUtils reads the field through its bean getter before
						// DictionaryUtils formats it.
						record.add(dictionaryUtils.convertToString(propertyType, PropertyUtils.getProperty(property, propertyName), propertyName));
					} else {
						if (property.getOthers() != null) {
							// A name missing from the extra values yields null, which is written
							// as an empty cell.
							record.add(property.getOthers().get(propertyName));
						} else {
							record.add(null);
						}
					}					
				}

				csvPrinter.printRecord(record);
            }
            csvPrinter.flush();
        } finally {
			csvPrinter.close();
			IOUtils.closeQuietly(stream);
        }
	}
	
	/**
	 * For example, "DATA TYPE" is lowercased to "data type", capitalised to "Data Type", stripped
	 * of spaces to "DataType" and given a lowercase first letter, giving "dataType". Only spaces
	 * are removed, so underscores and hyphens remain.
	 */
	private static Map<String, String> getPropertyNamesFromColumnNames(Set<String> header) throws Exception {
		Map<String, String> columnNameWithPropertyName = new HashMap<String, String>();
		
		for (String columnName : header) {
			char[] propertyNameChars = WordUtils
											.capitalize(columnName.toLowerCase())
											.replace(" ", "")
											.toCharArray();
			// An empty column name would leave no characters, so the first-letter step is skipped.
			if (propertyNameChars.length > 0) {
				propertyNameChars[0] = Character.toLowerCase(propertyNameChars[0]);
			}
			columnNameWithPropertyName.put(columnName, new String(propertyNameChars));
		}
		
		return columnNameWithPropertyName;
	}
	
	private static Map<String, Class<?>> getPropertyNames() {
		Map<String, Class<?>> propertyNamesWithType = new HashMap<String, Class<?>>();
		for (Field field : Property.class.getDeclaredFields())
			propertyNamesWithType.put(field.getName(), field.getType());
		return propertyNamesWithType;
	}
}
