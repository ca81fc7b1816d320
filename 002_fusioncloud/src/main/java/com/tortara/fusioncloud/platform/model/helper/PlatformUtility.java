package com.tortara.fusioncloud.platform.model.helper;

import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;

import java.text.MessageFormat;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Class to hold common utility methods such as label formatting.
 */
public class PlatformUtility {

    /**
     * Holds only static helpers, so the private constructor prevents instantiation.
     */
    private PlatformUtility() {
    }

    /**
     * These are MessageFormat patterns: square brackets are literal and only braces are
     * placeholders. Integer arguments are printed without grouping separators, so revision
     * 1234 prints as "1234". A null argument prints "null".
     */
    private interface VERSION_LABEL_FORMATS {
        String BLUEPRINT_VERSION = "{0}[pr{1,number,#}]";
        String MODEL_VERSION = "{0}[pr{1,number,#}][pm{2,number,#}]";
        String MODEL_VERSION_SUFFIX = "[pm{0,number,#}]";
        String INSTANCE_VERSION = "{0}[pr{1,number,#}][pm{2,number,#}]";
    }

    /**
     * Returns blueprint label (used for display purpose)
     */
    public static String getBlueprintVersionLabel(final String versionNumber, final Integer revisionNumber) {
        // Example: ("1.0", 2) gives "1.0[pr2]".
        return MessageFormat.format(VERSION_LABEL_FORMATS.BLUEPRINT_VERSION, versionNumber, revisionNumber);
    }

    /**
     * Returns model label (used for display purpose)
     */
    public static String getModelVersionLabel(final String versionNumber, final Integer blueprintRevisionNumber, final Integer modelRevisionNumber) {
        return MessageFormat.format(VERSION_LABEL_FORMATS.MODEL_VERSION, versionNumber, blueprintRevisionNumber, modelRevisionNumber);
    }

    /**
     * Returns instance label (used for display purpose)
     */
    public static String getInstanceVersionLabel(String versionNumber, final Integer blueprintRevisionNumber, final Integer modelRevisionNumber) {
        // Drops everything from the last hyphen on, so "1.0-1" gives "1.0" and "1.0-2-1" gives
        // "1.0-2". With revisions 3 and 4 the label is then "1.0[pr3][pm4]". A null versionNumber
        // throws NullPointerException.
        if (versionNumber.indexOf("-") != -1) {
            versionNumber = versionNumber.substring(0, versionNumber.lastIndexOf("-"));
        }
        return MessageFormat.format(VERSION_LABEL_FORMATS.INSTANCE_VERSION, versionNumber, blueprintRevisionNumber, modelRevisionNumber);
    }

    /**
     * Returns model version suffix (used for display purpose)
     */
    public static String getModelVersionSuffix(final Integer revisionNumber) {
        return MessageFormat.format(VERSION_LABEL_FORMATS.MODEL_VERSION_SUFFIX, revisionNumber);
    }

    /**
     * Returns action description (used for display purpose)
     */
    public static String computeActionDescription(final PlatformInstanceAction action) {
        PlatformInstanceActionType actionType = action.getType();
        // Fallback for types not handled below: the enum name with underscores turned to spaces
        // and each word capitalized, so CUSTOM_ACTION would read "Custom Action".
        String actionDescription = WordUtils.capitalize(action.getType().toString().replace("_", " ").toLowerCase());
        if (actionType == PlatformInstanceActionType.PROVISION) {
            if (action.getPlatformBlueprintVersionNo() == null) {
                if (action.getPlatformModelVersionNo() == null) {
                    actionDescription = "Provision";
                } else {
                    // The model version number is shown as is, without the hyphen stripping
                    // applied to blueprint versions.
                    actionDescription = "Provision version " + action.getPlatformModelVersionNo();
                }

            } else {
                actionDescription = "Provision version - " + PlatformUtility.getInstanceVersionLabel(action.getPlatformBlueprintVersionNo(),
                        action.getPlatformBlueprintRevisionNo(), action.getPlatformModelRevisionNo());
            }
        } else if (actionType == PlatformInstanceActionType.UPDATE) {
            if (action.getPlatformBlueprintVersionNo() == null) {
                actionDescription = "Update (History unknown)";
            } else {
                actionDescription = "Update to version - " + PlatformUtility.getInstanceVersionLabel(action.getPlatformBlueprintVersionNo(),
                        action.getPlatformBlueprintRevisionNo(), action.getPlatformModelRevisionNo());
            }
        } else if (actionType == PlatformInstanceActionType.DEPLOY_LEGACY) {
            actionDescription = "Deploy application";
        } else if (actionType == PlatformInstanceActionType.CUSTOM_ACTION) {
            actionDescription = "Control - " + "myst " + action.getMystCommand() + " fc";
        } else if (actionType == PlatformInstanceActionType.DEPLOY) {
            actionDescription = "Deploy application " + action.getAppBlueprintName() + ", revision ar" + action.getAppBlueprintRevisionNo();
        }

        boolean isDryRun = action.getDryRun();
        boolean isReprovision = action.getReprovision();

        // Dry run wins over reprovision, so a dry-run reprovision gets only the "Dry run - "
        // prefix.
        if (isDryRun) {
            actionDescription = "Dry run - " + actionDescription;
        } else if (isReprovision) {
            actionDescription = "Reprovision - " + actionDescription;
        }

        return actionDescription;
    }

    /**
     * Populates {@link PlatformInfo} with platform blueprint and platform model version. If the
     * platform model information is not filled in the versionNumber then it will be neglected
     * and only platform blueprint version is filled.
     */
    public static PlatformInfo populateVersionAndRevision(final String versionNumber) {
        PlatformInfo platformInfo = new PlatformInfo();
        // Obtain PB version by default
        if (platformInfo.getPbVersion() == null) {
            platformInfo.setPbVersion(new PlatformBlueprintVersion());
        }

        // The text before the first hyphen is the blueprint version with its optional "[prN]"
        // revision. A hyphen also means a model version is present.
        final String blueprintVersionWithRevision;
        final int blueprintModelDivisionIndex = versionNumber.indexOf('-');

        // The model version object is created only when a hyphen is present.
        if (blueprintModelDivisionIndex != -1) {
            // PM Version specified. Create object if necessary.
            if (platformInfo.getPmVersion() == null) {
                platformInfo.setPmVersion(new PlatformModelVersion());
            }
            blueprintVersionWithRevision = versionNumber.substring(0, blueprintModelDivisionIndex);
        } else {
            blueprintVersionWithRevision = versionNumber;
        }

        // Check PB version-revision
        final int startOfPbRevision = blueprintVersionWithRevision.indexOf('[');
        final String blueprintversionNo;
        if (startOfPbRevision == -1) {
            // PB revision not present
            blueprintversionNo = blueprintVersionWithRevision;
        } else {
            blueprintversionNo = blueprintVersionWithRevision.substring(0, startOfPbRevision);
            // +3 is for "[pr"
            final int revisionNumber = Integer.parseInt(blueprintVersionWithRevision.substring(startOfPbRevision + 3, blueprintVersionWithRevision.indexOf(']')));
            platformInfo.setPbRevisionNumber(revisionNumber);
        }

        platformInfo.getPbVersion().setVersionNumber(blueprintversionNo);

        // Check presence of revision for PM
        if (blueprintModelDivisionIndex != -1) {
            // The model version number is always the blueprint number plus "-1", and the text
            // after the hyphen is not used for it. Example: "1.0[pr2]-5[pm3]" gives blueprint
            // "1.0", revision 2, model "1.0-1", model revision 3.
            final String versionNo = blueprintversionNo + "-1";
            platformInfo.getPmVersion().setVersionNumber(versionNo);
            // Searches only from the hyphen onward so the blueprint's "[pr" bracket is not found
            // again.
            final int startOfPmRevision = versionNumber.indexOf('[', blueprintModelDivisionIndex);
            if (startOfPmRevision != -1) {
                // +3 is for "[pm"
                final int revisionNumber = Integer.parseInt(versionNumber.substring(startOfPmRevision + 3,
                        versionNumber.indexOf(']', blueprintModelDivisionIndex)));
                platformInfo.setPmRevisionNumber(revisionNumber);
            }
        }

        return platformInfo;
    }

}
