package com.tortara.fusioncloud.common.json;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a typed object into a flat map of its plain values, keyed by the paths the
 * {@link DefaultFlatMapValueResolver} uses: <code>a.b</code> for nested fields and
 * <code>list[id].c</code> for list items (indexed by their "id", or their position).
 */
public final class FlatMapConverter {

    private static final FlatMapValueResolver RESOLVER = new DefaultFlatMapValueResolver();

    private FlatMapConverter() {
    }

    /**
     * @param typedObject object to convert, through its JSON form (null fields are left out)
     * @param prefix text put before every key as it is, e.g. "node." or ""
     * @return map of flat keys and plain values; null values are left out
     */
    public static Map<String, Object> flatten(Object typedObject, String prefix) {
        Map<String, Object> flatMap = new LinkedHashMap<String, Object>();
        Map<?, ?> tree = ObjectMapperFactory.getMapperInstance(false).convertValue(typedObject, Map.class);
        for (Map.Entry<?, ?> entry : tree.entrySet()) {
            flattenValue(entry.getValue(), prefix + entry.getKey(), flatMap);
        }
        return flatMap;
    }

    private static void flattenValue(Object value, String path, Map<String, Object> flatMap) {
        if (value == null) {
            return;
        } else if (RESOLVER.isValueObject(value)) {
            flatMap.put(path, RESOLVER.getValueObject(value));
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                flattenValue(entry.getValue(), path + "." + entry.getKey(), flatMap);
            }
        } else if (value instanceof List) {
            List<?> items = (List<?>) value;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                String index = String.valueOf(i);
                if (item instanceof Map && ((Map<?, ?>) item).get(RESOLVER.getIndexLocatorProperty()) != null) {
                    index = RESOLVER.getValueObjectValue(((Map<?, ?>) item).get(RESOLVER.getIndexLocatorProperty()));
                }
                flattenValue(item, path + "[" + index + "]", flatMap);
            }
        }
    }
}
