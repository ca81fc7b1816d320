/*
 * Stores the final introspection result of a workflow action, in a form that depends on the action
 * type. PROVISION writes it into the instance's data bag. CHECK_FOR_DRIFT records it as raw
 * content linked to the action as present configuration. UPDATE records the drift result too,
 * drops drifted properties from the final result and writes the rest as sorted key=value lines to
 * a temp file. It then updates the data bag from that file, or records the lines as future
 * configuration on a dry run. Nothing is stored after an exception or when there is no final
 * result.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.google.common.io.Files;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.core.RawContentService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.RawContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import javax.inject.Provider;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("provisioning.steps.updateIntrospectionResult")
public class UpdateIntrospectionResult extends StepBase<InstanceContext>{

    @Autowired
    private Provider<DataBagService> dataBagService;

    @Autowired
    private Provider<PlatformInstanceService> platformInstanceService;

    @Autowired
    private RawContentService rawContentService;

    @Override
    public boolean execute(InstanceContext context) throws WorkflowException {
        byte[] resultToStore;
        if (context.isHasException() || context.getIntrospectionFinalResult() == null ) {
            return false;
        }
        PlatformInstanceAction action = context.getPlatformInstance().getCurrentAction();
        PlatformInstanceActionType actionType = action.getType();

        String dataBagRefId = context.getPlatformInstance().getPlatformDataBagRef();
        if (actionType == PlatformInstanceActionType.PROVISION) {
            dataBagService.get().updateProperties(dataBagRefId, context.getIntrospectionFinalResult());
        } else if (actionType == PlatformInstanceActionType.CHECK_FOR_DRIFT) {
            recordIntrospectionOutput(action.getId(), context.getIntrospectionFinalResult(), true, false);
        } else if (actionType == PlatformInstanceActionType.UPDATE) {
            // An empty drift file (nothing drifted) gives no bag, so it is taken as an empty one.
            DataBag driftResult = Optional.ofNullable(dataBagService.get().getDataBag(context.getIntrospectionDriftResult()))
                    .orElseGet(() -> new DataBag(new HashSet<>()));
            recordIntrospectionOutput(action.getId(), context.getIntrospectionDriftResult(), true, false);
            DataBag currentState = platformInstanceService.get().getPlatformDataBag(context.getPlatformInstance().getId());
            // This runs before the filter below, so whatever it does to driftResult decides which
            // properties are dropped.
            dataBagService.get().diffDataBag(driftResult, currentState);
            DataBag finalResult = dataBagService.get().getDataBag(context.getIntrospectionFinalResult());
            if (driftResult.getProperties() != null && driftResult.getProperties().size() > 0) {
                // The loop walks a copy because properties are removed from finalResult's own
                // collection inside it; matching uses Property equality. Example: a final result
                // a=1, b=2 with drift b=2 leaves only a=1.
                ListIterator<Property> iterator = new ArrayList<Property>(finalResult.getProperties()).listIterator();
                while (iterator.hasNext()) {
                    Property next = iterator.next();
                    if (driftResult.getProperties().contains(next)) {
                        finalResult.getProperties().remove(next);
                    }
                }
            }
            // The TreeMap keys are sorted, so the lines are written in key order.
            TreeMap<String, String> finalProperties = dataBagService.get().dataBagPropertiesToMap(finalResult);
            // Each UPDATE run writes its own temp file, which is removed once it has been read.
            File resultDirectory = new File(FileUtils.getTempDirectory(), "filtered-result-" + UUID.randomUUID());
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, String> entry : finalProperties.entrySet()) {
                lines.add(entry.getKey() + "=" + entry.getValue() + "\n");
            }
            try {
                FileUtils.writeLines(resultDirectory, lines);
                resultToStore = Files.toByteArray(resultDirectory);
                // A real update overwrites the data bag with the filtered lines; a dry run leaves
                // the bag alone and records the lines as future configuration on the action.
                if (!action.getDryRun()) {
                    dataBagService.get().updateProperties(dataBagRefId, resultToStore);
                } else {
                    recordIntrospectionOutput(action.getId(), resultToStore, false, true);
                }
            } catch (IOException e) {
                String message = "Issue updating ";
                // The wording follows the dry-run flag, naming the store the failed write was
                // meant for.
                message += action.getDryRun()?"introspection result.": "databag result.";
                throw new WorkflowException("MYST3602", e, message);
            } finally {
                // Runs on success and on failure alike, so no temp file outlives the step.
                FileUtils.deleteQuietly(resultDirectory);
            }
        }
        return false;
    }

    /**
     * Always true; execute returns at once when the context holds an exception.
     */
    public boolean continueIfException() {
        return true;
    }

    /**
     * Saves the bytes as raw content of kind "introspection-output", then links the new id to the
     * action; the two flags mark it as present or future configuration.
     */
    private void recordIntrospectionOutput(String actionId, byte[] databag, boolean isPresentConf, boolean isFutureConf) {
        RawContent rawContent = new RawContent("introspection-output", "object", databag);
        rawContent = rawContentService.create(rawContent);
        platformInstanceService.get().updateRawContentRefs(rawContent.getId(), actionId, isPresentConf, isFutureConf);
    }
}
