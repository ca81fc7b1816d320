package com.tortara.fusioncloud.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.tortara.fusioncloud.common.encrypt.Encrypt;

import java.io.IOException;

/**
 * Reads a secret string field and keeps it encrypted: plain text is encrypted with the master key,
 * text that is already encrypted (ENC(...)) is kept as it is, so reading a stored copy again does
 * not encrypt it twice.
 */
public class EncryptionDeserializer extends JsonDeserializer<String> {

    private static final Encrypt ENCRYPTOR = new Encrypt();

    @Override
    public String deserialize(JsonParser jp, DeserializationContext context) throws IOException {
        String value = jp.getValueAsString();
        if (value == null || value.isEmpty() || value.startsWith("ENC(")) {
            return value;
        }
        return ENCRYPTOR.encrypt(value);
    }
}
