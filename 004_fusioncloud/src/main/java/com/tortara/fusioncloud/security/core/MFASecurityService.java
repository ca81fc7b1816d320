/*
 * Declares secret generation, QR-code URI building, and one-time-code checks in both polarities.
 */
package com.tortara.fusioncloud.security.core;

public interface MFASecurityService {
	
	String generateNewSecret();
	
	String generateQrCodeImageUri( String secret );
	
	boolean isOtpValid( String secret, String code );
	
	boolean isOtpNotValid( String secret, String code );

}
