package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.tortara.fusioncloud.common.json.annotations.AsList;

import java.io.IOException;
import java.util.Map;

/**
 * This {@link JsonSerializer} enables you to reduce a key-value map in to a serialized list in accordance with {@link AsList} annotation.
 */
class MapToListSerializer extends JsonSerializer<Map<Object, Object>> implements ContextualSerializer {

    private ContextualSerializer originalSerializer;

    public MapToListSerializer() {
    }

    public MapToListSerializer(JsonSerializer<?> serializer) {
        originalSerializer = (ContextualSerializer) serializer;
    }

    /**
     * Uses this serializer for fields annotated with {@link AsList}, otherwise delegates to the original serializer.
     */
    @Override
    public JsonSerializer<?> createContextual(SerializerProvider serializerProviderContext, BeanProperty property) throws JsonMappingException {
        if (property != null) {
            AsList annotation = property.getAnnotation(AsList.class);
            if (annotation != null) return this;
        }

        return originalSerializer.createContextual(serializerProviderContext, property);
    }

    @Override
    public void serialize(Map<Object, Object> map, JsonGenerator jgen, SerializerProvider serializerProviderContext) throws IOException, JsonProcessingException {
        jgen.writeObject(map.values());
    }
}
