/*
 * Jackson module that wraps every Map serializer and deserializer Jackson builds, so that AsList
 * and FlatMap fields can be written and read in their own shapes. setupModule registers four
 * modifiers. Each wrapper takes the serializer or deserializer passed to its modifier, so the
 * wrappers nest around Jackson's original. Whether a wrapper handles a property is decided later,
 * in its createContextual method: it either claims the annotated property or passes the property
 * on to the one it wraps. A mapper gets this behaviour only if createMapperInstance registers the
 * module.
 */
package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.type.MapType;

/**
 * Module that registers the map serializer and deserializer modifiers used for
 * the {@code AsList} and {@code FlatMap} field annotations.
 */
class JacksonModule extends Module {

    @Override
    public String getModuleName() {
        return "FCJacksonModule";
    }

    @Override
    public void setupModule(SetupContext context) {
        registerBeanSerDeserModifiers(context);
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    private void registerBeanSerDeserModifiers(SetupContext context) {
        context.addBeanSerializerModifier(new BeanSerializerModifier() {

            public JsonSerializer<?> modifyMapSerializer(SerializationConfig config, MapType valueType, BeanDescription beanDesc, JsonSerializer<?> serializer) {
                // The MapToListSerializer constructor casts the wrapped serializer to
                // ContextualSerializer, so whatever this modifier receives must implement that
                // interface.
                return new MapToListSerializer(serializer);
            }
        });
        context.addBeanDeserializerModifier(new BeanDeserializerModifier() {

            // This is called for every Map type, annotated or not, so the wrapper must pass
            // un-annotated properties through to the original deserializer.
            public JsonDeserializer<?> modifyMapDeserializer(DeserializationConfig config, MapType type, BeanDescription beanDesc, JsonDeserializer<?> deserializer) {
                return new ListToMapDeserializer(deserializer);
            }
        });
        context.addBeanSerializerModifier(new BeanSerializerModifier() {

            public JsonSerializer<?> modifyMapSerializer(SerializationConfig config, MapType valueType, BeanDescription beanDesc, JsonSerializer<?> serializer) {
                return new FlatMapSerializer(serializer);
            }
        });
        context.addBeanDeserializerModifier(new BeanDeserializerModifier() {

            public JsonDeserializer<?> modifyMapDeserializer(DeserializationConfig config, MapType type, BeanDescription beanDesc, JsonDeserializer<?> deserializer) {
                return new FlatMapDeserializer(deserializer);
            }
        });
    }
}
