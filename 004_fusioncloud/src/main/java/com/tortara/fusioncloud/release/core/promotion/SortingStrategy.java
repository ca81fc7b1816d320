/*
 * Interface with no members; implementers share only this type.
 */
package com.tortara.fusioncloud.release.core.promotion;

public interface SortingStrategy {
}
