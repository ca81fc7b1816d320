/*
 * Base for pre-deployment validation steps that gives each validation a way to record errors and
 * data on the shared ValidationContext. getException adds an error code to the exception the
 * context already holds, or to a new one, and returns it for the validation to throw.
 * setContextAtttribute files key/value data under the validation's own type, where the matching
 * message builder reads it later.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.ErrorRegistry;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.model.ErrorDefinition;
import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all PreDeployment Validations.
 *
 * Contains implementation of basic support methods.
 *
 */
public abstract  class PreDeploymentValidationBase extends StepBase<ValidationContext> implements  PreDeploymentValidation<ValidationContext>{

	/**
	 * If the context already holds an exception, the code is added to that object, so several
	 * codes can gather on it. The code is added whether or not the registry has a definition for
	 * it.
	 */
	public PlatformRuntimeException getException(ValidationContext context, String errorCode, Throwable cause){
		PlatformRuntimeException exception = (PlatformRuntimeException)context.getException();
		if (null==exception){
			exception = new PlatformRuntimeException();
		}

		//Look for an error with this code. If found then create an instance. 
		ErrorDefinition errorDefinition = ErrorRegistry.getInstance().getDefinition(errorCode);
		if (errorDefinition != null){
			ErrorInstance error = errorDefinition.createInstance();
			error.withRootCause(cause);
		}
		exception.addError(errorCode);
		
		return exception;
	}


	/**
	 * Every validation built on this base answers true unless it overrides this method.
	 */
	@Override
	public boolean continueIfException() {
		return true;
	}

	/**
	 * Attributes are kept in one map per validation type. An existing map is reused; otherwise a
	 * new one is made. The map is always written back, so a new map is stored on the context and
	 * an existing one stays in place.
	 */
	public void setContextAtttribute(ValidationContext validationContext, String key, Object value){
		Map<String,Object> contextAttributesMap=  validationContext.getContextAttributes(getValidationType());
		if (null==contextAttributesMap){
			contextAttributesMap = new HashMap<>();
		}
		contextAttributesMap.put(key,value);		
		validationContext.setContextAttributes(getValidationType(),contextAttributesMap);
	}


}
