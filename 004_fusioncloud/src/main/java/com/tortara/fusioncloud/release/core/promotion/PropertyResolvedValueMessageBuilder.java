/*
 * Builds the user-facing text for EMPTY_RESOLVED_VALUES failures from the property sets that
 * PropertyResolvedValueValidation stores under the UNRESOLVED_PROPERTIES and
 * UNRESOLVED_REFERNECE_PROPERTIES keys.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class PropertyResolvedValueMessageBuilder implements PreDeploymentValidationMessageBuilder {
	/**
	 * This Builder is builds error message for PropertyResolvedValueValidation based on the context attributes object passed by validation itself.
	 * UNRESOLVED_PROPERTIES and UNRESOLVED_REFERNECE_PROPERTIES are keys used by context attributes
     */
    @Override
	@SuppressWarnings("unchecked")
	public String constructErrorMessage(Map<String, Object> contextAttributes) {
		String unresolvedPropertyNames="", unresolvedNullReferencePropertyNames="";
		Set<Property> unresolvedProperties=null, unresolvedNullReferenceProperties=null ;
		
		// Either key may be absent. Its set then stays null and adds no text.
		if (contextAttributes.containsKey("UNRESOLVED_PROPERTIES")){
			unresolvedProperties= (Set<Property>) contextAttributes.get("UNRESOLVED_PROPERTIES");
		}
		
		if (contextAttributes.containsKey("UNRESOLVED_REFERNECE_PROPERTIES")){
			unresolvedNullReferenceProperties= (Set<Property>) contextAttributes.get("UNRESOLVED_REFERNECE_PROPERTIES");
		}
		
		if (unresolvedNullReferenceProperties!=null){
			for (Property property:unresolvedNullReferenceProperties){
				// Each name is appended followed by ", ", and the last two characters are cut off
				// afterwards. For names a and b this gives "a, b, " and then "a, b". The order
				// follows the set's iteration order.
				unresolvedNullReferencePropertyNames = StringUtils.join(new String[]{unresolvedNullReferencePropertyNames,property.getName(),", "});
			}
			unresolvedNullReferencePropertyNames =unresolvedNullReferencePropertyNames.substring(0,unresolvedNullReferencePropertyNames.length()-2);
		}
		
		if (unresolvedProperties!=null){
			for (Property property:unresolvedProperties){
				unresolvedPropertyNames = StringUtils.join(new String[]{unresolvedPropertyNames,property.getName(),", "});
			}
			unresolvedPropertyNames =unresolvedPropertyNames.substring(0,unresolvedPropertyNames.length()-2);
		}
		
		String errorMessage="";
		// When both lists are present, the two sentences are joined with no space between them.
		if (unresolvedPropertyNames.length()>0){
			errorMessage= "Following properties ["+unresolvedPropertyNames+"] do not have values set. Please ensure that ALL properties have values by editing and committing.";
		}
		
		if (unresolvedNullReferencePropertyNames.length()>0){
			errorMessage= errorMessage + "Following properties ["+unresolvedNullReferencePropertyNames+"] do not have values set due to nullable references.";
		}
		return errorMessage;
	}
	
	@Override
	public PreDeploymentValidationType getValidationType() {
		// Must match the type that PropertyResolvedValueValidation reports, so that this builder
		// is the one chosen for its errors.
		return PreDeploymentValidationType.EMPTY_RESOLVED_VALUES;
	}

}
