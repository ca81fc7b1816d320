package com.tortara.fusioncloud.exception.util;

import java.text.MessageFormat;

public class StringFormatter {

	private StringFormatter() {
	}
	
    public static String format(String string, Object... arguments) {
    	
    	// Null text or an empty argument list skips formatting, so quotes and braces come back
    	// unchanged.
    	if (string != null && arguments.length > 0) {
	        // Escape single quotes so MessageFormat keeps them as literal text
	        string = string.replace("\'\'", "\'").replace("\'", "\'\'");
	        string = MessageFormat.format(string, arguments);
    	}
        
        return string;
        
    }

}
