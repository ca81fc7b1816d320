/*
 * Declares the stream type service, which only inherits generic CRUD operations.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.release.pipeline.StreamType;

public interface StreamTypeService extends BasicCrudBusinessService<StreamType> {
}
