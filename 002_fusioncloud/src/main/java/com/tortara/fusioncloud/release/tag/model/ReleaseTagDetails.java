package com.tortara.fusioncloud.release.tag.model;

import com.tortara.fusioncloud.metadata.model.DataBag;

import java.io.Serializable;
import java.util.List;

/**
 * The release tags of a blueprint version together with the data bag their properties resolve
 * against.
 */
public class ReleaseTagDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBag dataBag;
    private List<ReleaseTag> releaseTags;

    public DataBag getDataBag() {
        return dataBag;
    }

    public void setDataBag(DataBag dataBag) {
        this.dataBag = dataBag;
    }

    public List<ReleaseTag> getReleaseTags() {
        return releaseTags;
    }

    public void setReleaseTags(List<ReleaseTag> releaseTags) {
        this.releaseTags = releaseTags;
    }
}
