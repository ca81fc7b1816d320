package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.tortara.fusioncloud.common.json.annotations.FlatMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * This {@link JsonDeserializer} reads the nested JSON object written by {@link FlatMapSerializer}
 * back into a flat map, in accordance with the {@link FlatMap} annotation. What counts as a value
 * and how an array item is indexed is decided by the annotation's {@link FlatMapValueResolver}:
 * an item of the array <code>list</code> becomes <code>list[x]</code>, where x is the value of the
 * item's index locator property (its position when it has none).
 */
class FlatMapDeserializer extends JsonDeserializer<Map<Object, Object>> implements ContextualDeserializer {

    private ContextualDeserializer originalDeserializer;
    private FlatMapValueResolver resolver;

    public FlatMapDeserializer() {
    }

    public FlatMapDeserializer(JsonDeserializer<?> deserializer) {
        originalDeserializer = (ContextualDeserializer) deserializer;
    }

    public FlatMapDeserializer(FlatMapValueResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException {
        if (property != null) {
            FlatMap annotation = property.getAnnotation(FlatMap.class);
            if (annotation != null) {
                try {
                    return new FlatMapDeserializer(annotation.resolver().getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw JsonMappingException.from(ctxt, "Cannot create flat map value resolver " + annotation.resolver().getName(), e);
                }
            }
        }

        // delegate
        return originalDeserializer.createContextual(ctxt, property);
    }

    @Override
    public Map<Object, Object> deserialize(JsonParser jp, DeserializationContext context) throws IOException {
        Map<Object, Object> flatMap = new LinkedHashMap<Object, Object>();
        Object tree = context.readValue(jp, Object.class);
        if (tree instanceof Map) {
            flatten((Map<?, ?>) tree, "", flatMap);
        }
        return flatMap;
    }

    private void flatten(Map<?, ?> object, String prefix, Map<Object, Object> flatMap) {
        for (Map.Entry<?, ?> entry : object.entrySet()) {
            flattenValue(entry.getValue(), prefix + entry.getKey(), flatMap);
        }
    }

    private void flattenValue(Object value, String path, Map<Object, Object> flatMap) {
        if (resolver.isValueObject(value)) {
            flatMap.put(path, resolver.getValueObject(value));
        } else if (value instanceof Map) {
            flatten((Map<?, ?>) value, path + ".", flatMap);
        } else if (value instanceof List) {
            List<?> items = (List<?>) value;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                String index = String.valueOf(i);
                if (item instanceof Map && ((Map<?, ?>) item).get(resolver.getIndexLocatorProperty()) != null) {
                    index = resolver.getValueObjectValue(((Map<?, ?>) item).get(resolver.getIndexLocatorProperty()));
                }
                flattenValue(item, path + "[" + index + "]", flatMap);
            }
        }
    }
}
