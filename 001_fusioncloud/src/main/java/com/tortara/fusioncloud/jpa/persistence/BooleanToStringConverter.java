package com.tortara.fusioncloud.jpa.persistence;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores a Boolean as the text "true" or "false"; null stays null. Applied per field with
 * {@code @Convert}.
 */
@Converter
public class BooleanToStringConverter implements AttributeConverter<Boolean, String> {

    @Override
    public String convertToDatabaseColumn(Boolean attribute) {
        return (attribute == null) ? null : attribute.toString();
    }

    @Override
    public Boolean convertToEntityAttribute(String dbData) {
        return (dbData == null) ? null : Boolean.valueOf(dbData);
    }
}
