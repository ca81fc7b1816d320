/*
 * Reads a JSON array into a Map field marked with AsList. The modifier-built instance only wraps
 * Jackson's map deserializer. For an AsList property, createContextual returns a new instance that
 * knows the list type. deserialize reads the array as an ArrayList of the map's value type, then
 * keys each item by the result of calling its getId. Properties without the annotation get the
 * wrapped deserializer, so deserialize is only meaningful on an instance built by
 * createContextual.
 */
package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.tortara.fusioncloud.common.json.annotations.AsList;
import com.tortara.fusioncloud.exception.json.JsonException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This {@link JsonDeserializer} enables you to convert a <code>List</code> to a <code>Map</code>.
 * Each list item is keyed by the value of its <code>getId()</code> getter, which makes map value lookup possible.
 */
class ListToMapDeserializer extends JsonDeserializer<Map<Object, Object>> implements ContextualDeserializer {

    /**
     * Set only by the type-aware constructor, for example ArrayList<Item> for a Map<String, Item>
     * field; it stays null otherwise.
     */
    private CollectionType collectionType;
    /**
     * Receives createContextual for every property this instance does not claim.
     */
    private ContextualDeserializer originalDeserializer;

    private static final String KEY_ACCESSOR_METHOD = "getId";

    public ListToMapDeserializer() {
    }

    public ListToMapDeserializer(JsonDeserializer<?> deserializer) {
        originalDeserializer = (ContextualDeserializer) deserializer;
    }

    public ListToMapDeserializer(JavaType type, ContextualDeserializer deserializer) {
        // The map's value type must be a SimpleType, or this cast throws during contextualization.
        SimpleType contentType = (SimpleType) type.getContentType();
        collectionType = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, contentType);
        this.originalDeserializer = deserializer;
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException {
        if (property != null) {
            AsList annotation = property.getAnnotation(AsList.class);
            if (annotation != null) {
                // A fresh instance is built for each annotated property, because each map field
                // can have a different value type.
                return new ListToMapDeserializer(property.getType(), originalDeserializer);
            }
        }

        // delegate
        return originalDeserializer.createContextual(ctxt, property);
    }

    @Override
    public Map<Object, Object> deserialize(JsonParser jp, DeserializationContext context) throws IOException, JsonProcessingException {
        try {
            Map<Object, Object> listAsMap = new HashMap<Object, Object>();

            JsonDeserializer<Object> collectionDeserializer = context.findRootValueDeserializer(this.collectionType);
            List<?> values = (List<?>) collectionDeserializer.deserialize(jp, context);

            if (!values.isEmpty()) {
                // The getter is looked up on the first item's runtime class only; an item of an
                // unrelated class makes invoke fail, as does a null first item.
                final Class<? extends Object> objectClass = values.get(0).getClass();
                final Method keyAccessor = objectClass.getMethod(KEY_ACCESSOR_METHOD);

                for (Object value : values) {
                    Object key = keyAccessor.invoke(value);
                    // On a duplicate id the later item replaces the earlier one; a null id becomes
                    // a single null key.
                    listAsMap.put(key, value);
                }
            }

            // An empty JSON array gives an empty HashMap whatever Map type the field declares.
            return listAsMap;
        } catch (Exception e) {
            // Any failure, including parser IOExceptions and reflection errors, is rethrown as a
            // JsonException with this code.
            throw new JsonException( "MYST3004",e, "Failed to deserialize list to map", null );
        }
    }
}
