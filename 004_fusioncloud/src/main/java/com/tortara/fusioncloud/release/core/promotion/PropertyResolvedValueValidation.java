/*
 * Checks that every property in the deployment's data bag has a resolved value. It uses the data
 * bag already on the context, or loads it through the release pipeline and data bag services.
 * Failing properties are sorted into two sets. The first set is stored as a context attribute for
 * PropertyResolvedValueMessageBuilder, and an exception is thrown.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PropertyResolvedValueValidation extends PreDeploymentValidationBase  {

	@Autowired
	private ReleasePipelineService releasePipelineService;

	@Autowired
	private DataBagService dataBagService;

	/**
	 * 
	 * This Validation is implementation of property reference validation.
	 * It checks if all property has values set, if not, find the one that do not have values set and populate error exception objects accordingly 
	 * It checks if property reference is resolved, if not, check the reference property and find the one that do not have values set due to nullable references
	 * 
	 * This validation will populate context attributes that are consumed by PropertyResolvedValueMessageBuilder
	 * 
	 * @throws WorkflowException when there are unresolved property references
	 */
	@Override
	public boolean execute(ValidationContext context) throws WorkflowException {

		DataBag dataBag = context.getDataBag();
		if (dataBag == null) {

			// The stream revision and stage revision of this deployment select the stream and the
			// data bag revision whose properties are fetched.
			StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(context.getStreamStageDeploymentId(), "dataBag", "stream");
			StreamRevision streamRevision = streamStageDeployment.getStreamRevision();
			StageRevision stageRevision = streamStageDeployment.getStageRevision();
			DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance()
					.dataBagId(stageRevision.getDataBagRef())
					.revision(stageRevision.getDataBagRevisionNumber())
					.build();
			dataBag = dataBagService.getStreamProperties(streamRevision.getParent().getId(), streamRevision.getRevisionNumber(), requestContext);
		}

		Set<Property> unresolvedProperties = new HashSet<>();

		Set<Property> unresolvedNullReferenceProperties = new HashSet<>();
		for (Property property :dataBag.getProperties()){
			// A property with a non-empty raw value but a null or empty resolved value goes to the
			// reference set, unless it is nullable. For example, value "x", resolved null, not
			// nullable goes to the reference set. The same property marked nullable is skipped by
			// the next check.
			if (property.getValue()!=null && !property.getValue().isEmpty()){
				if (null==property.getResolvedValue() || "".equals(property.getResolvedValue())){
					if (!property.isNullable()) {
						unresolvedNullReferenceProperties.add(property);
						continue;
					}
				}
			}

			// Because of operator precedence this reads (resolved value non-empty) || nullable.
			// Only a non-nullable property with no resolved value reaches the unresolved set. For
			// example, value null, resolved "", not nullable.
			if (null!=property.getResolvedValue() && !"".equals(property.getResolvedValue())|| property.isNullable() ){
				continue;
			}
			unresolvedProperties.add(property);
		}

		// Plain unresolved properties are checked first. When both sets are non-empty, only this
		// set is stored and reported in this run.
		if (unresolvedProperties.size()>0){			
			setContextAtttribute(context,"UNRESOLVED_PROPERTIES", unresolvedProperties);

			Set<String> propertyNames = new HashSet<>();
			for (Property unresolvedProperty : unresolvedProperties){
				propertyNames.add(unresolvedProperty.getName());
			}
			// The unchecked exception is thrown directly rather than built through getException.
			// The names come from a HashSet, so their order is not fixed.
			throw new PlatformRuntimeException("MYST4102", null,  "Properties are: " + String.join(", ", propertyNames));
		}

		if (unresolvedNullReferenceProperties.size()>0){
			setContextAtttribute(context,"UNRESOLVED_REFERNECE_PROPERTIES", unresolvedNullReferenceProperties);

			Set<String> propertyNames = new HashSet<>();
			for (Property unresolvedNullReferenceProperty : unresolvedNullReferenceProperties){
				propertyNames.add(unresolvedNullReferenceProperty.getName());
			}
			PlatformException ex = new PlatformException("MYST4102", null, "Properties are: " + String.join(", ", propertyNames));
			// In the reference case, the PlatformException carrying the property names is wrapped
			// as the cause of a checked WorkflowException.
			throw new WorkflowException("MYST3700", ex, "There are unresolved property references.");
		}

		// Reached only when both sets are empty.
		return false;
	}

	@Override
	public PreDeploymentValidationType getValidationType() {
		return PreDeploymentValidationType.EMPTY_RESOLVED_VALUES;
	}
}
