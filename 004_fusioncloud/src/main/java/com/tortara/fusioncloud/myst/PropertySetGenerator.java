package com.tortara.fusioncloud.myst;

import com.tortara.fusioncloud.common.SortedProperties;

/**
 * Generates a set of properties for the agent from a generation context.
 */
public interface PropertySetGenerator {

    SortedProperties generate(PropertySetGeneratorContext context);
}
