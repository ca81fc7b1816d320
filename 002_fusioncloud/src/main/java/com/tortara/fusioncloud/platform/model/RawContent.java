package com.tortara.fusioncloud.platform.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * A named binary payload, such as a support artifact or an introspection output, kept against a
 * platform instance action. name and type make up the download file name "name.type".
 */
public class RawContent extends EntityBase
{
    // -------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    private String                          name;
    private String                          type;
    private byte[]                          content;
    /**
     * Content sent as text, for example a Base64 encoded licence. It is not stored.
     */
    private String                          encodedContent;
    // -------------------------------------------------------------------------
    public RawContent() {
    }

    public RawContent(String name, String type, byte[] content) {
        this.name = name;
        this.type = type;
        this.content = content;
    }
    // -------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getEncodedContent() {
        return encodedContent;
    }

    public void setEncodedContent(String encodedContent) {
        this.encodedContent = encodedContent;
    }
}
