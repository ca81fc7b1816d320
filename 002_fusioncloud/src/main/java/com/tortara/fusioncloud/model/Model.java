/*
 * Marker interface with no methods; implementors become Serializable.
 */
package com.tortara.fusioncloud.model;

import java.io.Serializable;

public interface Model extends Serializable {

}
