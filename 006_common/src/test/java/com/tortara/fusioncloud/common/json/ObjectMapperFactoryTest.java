/*
 * Reads a JSON document into a holder that has an @AsList map and a @FlatMap map, using the shared
 * mapper. It checks both fields, then writes the holder back and expects the same JSON tree.
 */
package com.tortara.fusioncloud.common.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.json.annotations.AsList;
import com.tortara.fusioncloud.common.json.annotations.FlatMap;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ObjectMapperFactoryTest {

    public static class Item {
        public String id;
        public String name;

        public String getId() {
            return id;
        }
    }

    public static class Holder {
        @AsList
        public Map<String, Item> items;
        @FlatMap
        public Map<String, Object> properties;
    }

    @Test
    void readsAndWritesAsListAndFlatMapFields() throws Exception {
        ObjectMapper mapper = ObjectMapperFactory.getMapperInstance();
        String json = "{\"items\":[{\"id\":\"a\",\"name\":\"A\"}],"
                + "\"properties\":{\"host\":\"h\",\"ssl\":{\"enabled\":\"true\"},\"ports\":[{\"id\":\"p1\",\"value\":\"7001\"}]}}";

        Holder holder = mapper.readValue(json, Holder.class);

        assertEquals("A", holder.items.get("a").name);
        // The ports item has an id, so it is indexed as ports[p1] rather than ports[0], and its id
        // is also kept as a key of its own.
        assertEquals(Map.of("host", "h", "ssl.enabled", "true", "ports[p1].id", "p1", "ports[p1].value", "7001"),
                holder.properties);
        // Parsed trees are compared, so formatting does not count. The serializer rebuilds ports
        // as an array because the segment after ports starts with a bracket.
        assertEquals(mapper.readTree(json), mapper.readTree(mapper.writeValueAsString(holder)));
    }
}
