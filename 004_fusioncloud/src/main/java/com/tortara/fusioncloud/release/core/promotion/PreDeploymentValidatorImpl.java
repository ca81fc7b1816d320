/*
 * Runs the pre-deployment validations chosen for a stream stage deployment as one workflow, then
 * turns the errors left on the context into failures users can read. At startup the validation
 * beans are indexed by type name. On each call the requested types are turned into steps and run
 * against the shared ValidationContext. The types come from the request, or from the action
 * service when the request gives none. The exception left on the context is then read, and each of
 * its errors is paired with the message builder for its validation type. That builder reads the
 * context attributes the validation stored.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.workflow.Step;
import com.tortara.fusioncloud.common.workflow.Workflow;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PreDeploymentValidatorImpl implements PreDeploymentValidator {
	private static final Logger LOGGER = LoggerFactory.getLogger(PreDeploymentValidatorImpl.class);

	@Autowired
	private Set<PreDeploymentValidation<ValidationContext>> validations;

	@Autowired
	private ActionService actionService;
	
	@Autowired
	private List<PreDeploymentValidationMessageBuilder> messageBuilders;
	
	/**
	 * Keyed by the validation type's enum name and filled once by initializeValidationsMap after
	 * injection.
	 */
	private Map<String, PreDeploymentValidation<ValidationContext>> validationMap;

	@PostConstruct
	public void initializeValidationsMap(){
		// Maps.uniqueIndex throws IllegalArgumentException when two validations report the same
		// type, so each type needs exactly one validation bean. It also returns a map that cannot
		// be changed.
		validationMap = Maps.uniqueIndex(validations, new Function<PreDeploymentValidation<ValidationContext>, String>() {
			@Override
			public String apply(PreDeploymentValidation<ValidationContext> validationEntry) {
				return validationEntry.getValidationType().name();
			}
		});
	}

	/**
	 * The main workhorse method implementing PerformPreDeploymentValidations. Gets the list of validations for stream stage and deployment and runs each validations as a workflow
	 * Finds all failures and put it back in PreDeploymentValidationResult. For each failure, it depends an message builder for this validations type to get human comprehendable string. 
	 */
	@Override
	public ValidationResult performValidations(ValidationContext preDeploymentValidationRequest) {
		List<Step<ValidationContext>>  validationsToExecute = new ArrayList<>();
		List<PreDeploymentValidationType> validationsToBePerformed = preDeploymentValidationRequest.getValidationsToBePerformed();
		// Only a null list falls back to the action service. An empty list is kept, so no steps
		// run.
		if (null== validationsToBePerformed){
			validationsToBePerformed= actionService.getPreDeploymentValidationTypes(preDeploymentValidationRequest.getStreamStageDeploymentId());  
		}
		
		// Steps are handed to the workflow in the order the types are listed.
		for (PreDeploymentValidationType validationType: validationsToBePerformed){
			validationsToExecute.add(validationMap.get(validationType.name()));
		}
		
		final Map<PreDeploymentValidationType, PreDeploymentValidationMessageBuilder> messageBuilderMap = new HashMap<>();
		
		// If two builders report the same type, the one later in the list replaces the earlier
		// one.
		for (PreDeploymentValidationMessageBuilder messageBuilder : messageBuilders){
			messageBuilderMap.put(messageBuilder.getValidationType(), messageBuilder);
		}

		// An exception that escapes the workflow is logged by its message only and rethrown inside
		// a new PlatformRuntimeException that keeps it as the cause.
		try {
			Workflow validationsWorkflow = new Workflow(validationsToExecute);
			validationsWorkflow.execute(preDeploymentValidationRequest);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			PlatformRuntimeException pre = new PlatformRuntimeException();
			pre.initCause(e);
			throw pre;
		}
		
		// Validation failures are read from the exception stored on the context, not from the
		// workflow's outcome.
		PlatformRuntimeException exception = (PlatformRuntimeException) preDeploymentValidationRequest.getException();
		if (null!= exception) {
			List<ValidationResult.Failure> validationFailures = new ArrayList<>(); 
			for(ErrorInstance error : exception.getErrorMessage().getErrors()){
				// The error code, not the step that raised it, decides which builder and which
				// context attributes are used.
				PreDeploymentValidationType errorType = PreDeploymentValidationType.findByErrorCode(error.getCode());

				//Get the message builder for this errorType
				PreDeploymentValidationMessageBuilder messageBuilder = messageBuilderMap.get(errorType);
				
				// For an error with code C and message M, the header is "C :: M" plus a line
				// separator, and the builder's text follows it.
				String errorMessageHeader = error.getCode() + " :: " + error.getMessage()+ System.lineSeparator();
				String errorMessage = messageBuilder.constructErrorMessage(preDeploymentValidationRequest.getContextAttributes(errorType));
				ValidationResult.Failure failure = new ValidationResult.Failure(errorType,errorMessageHeader+errorMessage);
				validationFailures.add(failure);
			}
			return new ValidationResult(validationFailures);
		}
		// No exception on the context means every executed validation passed.
		return new ValidationResult(true);
	}

	
	
	
	
}
