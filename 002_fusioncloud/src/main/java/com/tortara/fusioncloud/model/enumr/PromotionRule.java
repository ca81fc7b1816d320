package com.tortara.fusioncloud.model.enumr;

/**
 * Promotion scheme of a stage, compared by name with the stage's promotion rule scheme.
 */
public enum PromotionRule {

	AUTOMATIC

}
