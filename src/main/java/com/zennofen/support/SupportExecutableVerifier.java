package com.zennofen.support;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * Verifies the signature of a file
 */
public class SupportExecutableVerifier {
    private static final PublicKey publicKey;
    
    static {
        // Read public key X.509 data; without it (missing resource) nothing verifies.
        PublicKey key = null;
        try {
            URL keyResource = Resources.getResource(SupportExecutableVerifier.class, "supportExecutableSignaturePublicKey.der");
            byte[] keyBytes = Resources.toByteArray(keyResource);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            key = kf.generatePublic(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        publicKey = key;
    }
    
    /**
     * Verify
     * 
     * @param fileData
     * @param signature
     * @return true iff signature maches data
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public boolean verify(byte[] fileData, byte[] signature) 
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        if (null == publicKey) {
            return false;
        }
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initVerify(publicKey);

        rsa.update(fileData);

        return rsa.verify(signature);
    }

    /**
     * Verify
     * 
     * @param executablePath
     * @param signaturePath
     * @return true iff signature matches data
     */
    public boolean verify(Path executablePath, Path signaturePath)
            throws NoSuchAlgorithmException, IOException, InvalidKeySpecException,
            InvalidKeyException, SignatureException {
        byte[] fileData = FileUtils.readFileToByteArray(executablePath.toFile());
        byte[] signature = FileUtils.readFileToByteArray(signaturePath.toFile());
        
        return this.verify(fileData, signature);
    }

}
