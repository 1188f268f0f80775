/*
 * Verifies in-app purchase data with Java security APIs. verifyPurchase rejects any empty argument
 * and builds an RSA public key from the base64 X.509 key string. It then checks the base64
 * signature against the signed text. Missing algorithms become a RuntimeException, a key that
 * cannot be decoded becomes an IOException, and bad signature input makes the check return false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Subs;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by the store: an RSA (SHA1withRSA) signature over the
 * JSON, verified with the app's public key. Anything that cannot be verified is refused.
 */
public class Security {

    /**
     * Key and signature algorithm names passed to the KeyFactory and Signature lookups below.
     */
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Returns true only when the signature verifies; a key that cannot be read throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Empty or null input is refused before the key is parsed, so an empty key returns false
        // instead of throwing IOException.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Malformed base64 throws IllegalArgumentException, and key bytes that are not an
            // X.509 public key throw InvalidKeySpecException; both are turned into an IOException
            // below.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // The algorithm being unavailable is treated as a platform error and thrown unchecked,
            // not reported as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid base64 simply fails verification.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The text is encoded with the platform default charset, so the signed data must use
            // the same encoding to verify.
            signatureAlgorithm.update(signedData.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unusable for RSA verification or a malformed signature counts as not verified.
            return false;
        }
    }
}
