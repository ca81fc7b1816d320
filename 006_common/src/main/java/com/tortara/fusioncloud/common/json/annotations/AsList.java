package com.tortara.fusioncloud.common.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to be put onto serializable/deserializable <code>Map</code> fields so that they are serialized as a list
 * of their values and deserialized from a list keyed by each item's <code>getId()</code>.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface AsList {
}
