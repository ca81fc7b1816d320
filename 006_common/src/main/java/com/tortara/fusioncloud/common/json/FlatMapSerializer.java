package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.tortara.fusioncloud.common.json.annotations.FlatMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This {@link JsonSerializer} writes a flat map, keyed by paths such as <code>a.b</code> or
 * <code>list[id].c</code>, as the nested JSON object those paths describe, in accordance with the
 * {@link FlatMap} annotation. <code>a.b</code> becomes <code>{"a":{"b":..}}</code> and every
 * <code>list[x]</code> becomes one item of the array <code>list</code>. The values are written as
 * they are.
 */
class FlatMapSerializer extends JsonSerializer<Map<Object, Object>> implements ContextualSerializer {

    private ContextualSerializer originalSerializer;

    public FlatMapSerializer() {
    }

    public FlatMapSerializer(JsonSerializer<?> serializer) {
        originalSerializer = (ContextualSerializer) serializer;
    }

    /**
     * Uses this serializer for fields annotated with {@link FlatMap}, otherwise delegates to the original serializer.
     */
    @Override
    public JsonSerializer<?> createContextual(SerializerProvider serializerProviderContext, BeanProperty property) throws JsonMappingException {
        if (property != null) {
            FlatMap annotation = property.getAnnotation(FlatMap.class);
            if (annotation != null) return this;
        }

        return originalSerializer.createContextual(serializerProviderContext, property);
    }

    @Override
    public void serialize(Map<Object, Object> map, JsonGenerator jgen, SerializerProvider serializerProviderContext) throws IOException {
        Map<String, Object> nested = new LinkedHashMap<String, Object>();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            put(nested, String.valueOf(entry.getKey()), entry.getValue());
        }
        jgen.writeObject(toJsonStructure(nested));
    }

    /**
     * Walks the path, making the objects and lists it names, and puts the value at its end.
     */
    @SuppressWarnings("unchecked")
    private void put(Map<String, Object> root, String path, Object value) {
        List<String> segments = split(path);
        Map<String, Object> container = root;
        for (int i = 0; i < segments.size() - 1; i++) {
            String segment = segments.get(i);
            Object child = container.get(segment);
            if (!(child instanceof Map)) {
                child = segments.get(i + 1).startsWith("[") ? new IndexedList() : new LinkedHashMap<String, Object>();
                container.put(segment, child);
            }
            container = (Map<String, Object>) child;
        }
        container.put(segments.get(segments.size() - 1), value);
    }

    /**
     * "a.b[x.y].c" gives "a", "b", "[x.y]", "c": dots inside brackets belong to the index.
     */
    private List<String> split(String path) {
        List<String> segments = new ArrayList<String>();
        StringBuilder segment = new StringBuilder();
        int depth = 0;
        for (char c : path.toCharArray()) {
            if (depth == 0 && (c == '.' || c == '[')) {
                if (segment.length() > 0) {
                    segments.add(segment.toString());
                }
                segment.setLength(0);
            }
            if (c == '[') {
                depth++;
            }
            if (depth > 0 || c != '.') {
                segment.append(c);
            }
            if (c == ']' && depth > 0 && --depth == 0) {
                segments.add(segment.toString());
                segment.setLength(0);
            }
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments;
    }

    /**
     * Turns every indexed list into a plain list of its items, in the order they were first seen.
     */
    @SuppressWarnings("unchecked")
    private Object toJsonStructure(Object value) {
        if (value instanceof IndexedList) {
            List<Object> items = new ArrayList<Object>();
            for (Object item : ((IndexedList) value).values()) {
                items.add(toJsonStructure(item));
            }
            return items;
        } else if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                entry.setValue(toJsonStructure(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    /**
     * The items of one array while it is being built, keyed by their "[index]" segment.
     */
    private static class IndexedList extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
    }
}
