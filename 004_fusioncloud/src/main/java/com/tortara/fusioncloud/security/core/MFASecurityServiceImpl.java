package com.tortara.fusioncloud.security.core;

import dev.samstevens.totp.code.CodeVerifier;
import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.code.DefaultCodeVerifier;
import dev.samstevens.totp.exceptions.QrGenerationException;
import dev.samstevens.totp.qr.QrData;
import dev.samstevens.totp.qr.QrGenerator;
import dev.samstevens.totp.qr.ZxingPngQrGenerator;
import dev.samstevens.totp.secret.DefaultSecretGenerator;
import dev.samstevens.totp.secret.SecretGenerator;
import dev.samstevens.totp.time.SystemTimeProvider;
import dev.samstevens.totp.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Time-based one-time codes (RFC 6238: SHA1, 6 digits, 30 second period), as authenticator apps
 * produce them.
 */
@Component
public class MFASecurityServiceImpl implements MFASecurityService {

    private static final Logger logger = LoggerFactory.getLogger(MFASecurityServiceImpl.class);

    private static final String ISSUER = "fusioncloud";

    private final SecretGenerator secretGenerator = new DefaultSecretGenerator();

    private final QrGenerator qrGenerator = new ZxingPngQrGenerator();

    private final CodeVerifier codeVerifier = new DefaultCodeVerifier(new DefaultCodeGenerator(), new SystemTimeProvider());

    /**
     * A new random Base32 secret.
     */
    @Override
    public String generateNewSecret() {
        return secretGenerator.generate();
    }

    /**
     * A data URI of a PNG QR code holding the otpauth URI of the secret, or null when the image
     * cannot be generated.
     */
    @Override
    public String generateQrCodeImageUri(String secret) {
        QrData data = new QrData.Builder()
                .label(ISSUER)
                .secret(secret)
                .issuer(ISSUER)
                .build();
        try {
            return Utils.getDataUriForImage(qrGenerator.generate(data), qrGenerator.getImageMimeType());
        } catch (QrGenerationException e) {
            logger.error("QR code generation failed", e);
            return null;
        }
    }

    /**
     * True when the code is the one of the secret for the current period or the one before or
     * after it.
     */
    @Override
    public boolean isOtpValid(String secret, String code) {
        return codeVerifier.isValidCode(secret, code);
    }

    @Override
    public boolean isOtpNotValid(String secret, String code) {
        return !isOtpValid(secret, code);
    }
}
