/*
 * Models one revision of a stream: its parent stream, an optional revision number, platform
 * details and a set of applications. It also decides whether two revisions are the same. isEqual
 * compares revision numbers when both are set. Otherwise it falls back to checksum, a hash built
 * from the platform blueprint version and revision and from each application's blueprint parent
 * id, version, revision and sequence. addApplications creates the application container and set on
 * first use, so callers can add applications without setting either first.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;
import com.tortara.fusioncloud.model.Model;

import java.util.HashSet;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StreamRevision implements Model {

    private static final long serialVersionUID = 1L;

    /**
     * Jackson writes the parent stream's properties inline in this revision's JSON rather than as
     * a nested object; appInfo below is flattened the same way.
     */
    @JsonUnwrapped
    private Stream parent;
    /**
     * May be null for a revision that has no number; isEqual then compares by checksum instead.
     */
    private Integer revisionNumber;
    private PlatformInfo platform;
    @JsonUnwrapped
    private AppInfoContainer appInfo;

    public Stream getParent() {
        return parent;
    }

    public void setParent(final Stream parent) {
        this.parent = parent;
    }

    public Integer getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(final Integer revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public void setPlatform(final PlatformInfo platform) {
        this.platform = platform;
    }

    public AppInfoContainer getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(final AppInfoContainer appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Adds an apps object into the appInfo object on the revision.
     * @param appInfo the application to add
     */
    public void addApplications(final AppInfo appInfo) {

        if(this.appInfo == null) {

            this.appInfo = new AppInfoContainer();
        }

        // Handles a container that exists but holds no set; because the set is a HashSet, an
        // AppInfo equal to one already present is not added twice.
        if(this.appInfo.getApplications() == null) {
            this.appInfo.setApplications(new HashSet<AppInfo>());

        }

        this.appInfo.getApplications().add(appInfo);
    }

    private int checksum() {
        HashCodeBuilder hcBuilder = null;

        hcBuilder = new HashCodeBuilder(17,37)
                .append(null != getPlatform().getPbVersion() ?
                        getPlatform().getPbVersion().getVersionNumber() : null)
                .append(getPlatform().getPbRevisionNumber());




        // Sorting by a string key makes the hash independent of the HashSet's iteration order, so
        // two revisions holding the same applications hash alike. The key joins parent id and
        // version, e.g. id "abc" and version 2 give "abc2". Applications that share a key collapse
        // to one entry in the sorted set, so only one of them feeds the hash.
        if (null != getAppInfo()
                && null != getAppInfo().getApplications()) {
            Function<AppInfo, String> getAppBlueprintVersionOrderFunction = new Function<AppInfo, String>() {
                @Override
                public String apply(AppInfo input) {
                    return input.getAbpVersion().getParent().getId() + input.getAbpVersion().getVersion();
                }
            };
            Ordering<AppInfo> orderViaAppBlueprintVersionId = Ordering.natural().onResultOf(getAppBlueprintVersionOrderFunction);
            ImmutableSortedSet<AppInfo> sortedAppInfos =
                    ImmutableSortedSet.orderedBy(orderViaAppBlueprintVersionId).addAll(getAppInfo().getApplications()).build();

            for(AppInfo appInfo : sortedAppInfos) {
                hcBuilder.append(appInfo.getAbpVersion().getParent().getId()).append(appInfo.getAbpVersion().getVersion())
                        .append(appInfo.getAbpRevisionNumber())
                        .append(appInfo.getSequence());
            }
        }

        // Neither the parent stream nor the revision number is part of the result; isEqual treats
        // equal results as equal revisions.
        return hcBuilder.toHashCode();
    }

    /**
     * If both revision numbers are set, compares them; otherwise compares
     * checksums of the platform and application details.
     *
     * @param other the stream revision to compare this object to
     * @return true if the two objects are deemed to be the same, false otherwise
     */
    public boolean isEqual(StreamRevision other) {
        if (getRevisionNumber()!= null && other.getRevisionNumber()!=null)

             return isEqualById(other);

            int thisChecksum = checksum();
            int thatChecksum = other.checksum();
            return thisChecksum == thatChecksum;
    }

    /**
     * Integer.equals compares the values rather than the boxed objects; isEqual only calls this
     * after checking that both numbers are non-null.
     */
    public boolean isEqualById(StreamRevision streamRevision) {
        if (this.revisionNumber.equals(streamRevision.revisionNumber)){
            return true;
        }
        return  false;
    }
}
