/*
 * Decides whether the installed app's signing certificate matches a stored value. The constructor
 * takes the first signature of the running package, parses it as an X.509 certificate and stores
 * its SHA-1 fingerprint in signatureHash, but only when the package name equals ACTION_PACK_NAME.
 * verifySignature then strips the colons from that fingerprint, AES-encrypts it with a key built
 * from the gnCheckSignCheck string, encodes the result with Codec and compares it with
 * expectedSignature. signatureHash stays null when hashing is skipped or the digest cannot be
 * computed, and verifySignature returns false for a null value.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import sign.Codec;

public class SignatureChecker {
    public final Context context;
    /**
     * Compared after trimming against the Codec-encoded ciphertext, so it must be stored in
     * Codec's output form, not as a hex fingerprint.
     */
    public String expectedSignature;
    /**
     * Holds the colon-separated fingerprint; it is an empty string when no certificate could be
     * parsed.
     */
    public String signatureHash;


    public SignatureChecker(Context context) {
        expectedSignature = "m0OyWW9mbJI8DrWDxbYvPiulqafbo0ZOfP3zLiGmdRnGNxnKGrOoM0Q2JPFUrCe+";

        this.context = context;
        PackageManager pms = context.getPackageManager();
        String packageName = context.getPackageName();

        String publicKey = null;
        // Only the expected package gets its signing certificate hashed; otherwise the hash stays null.
        if (ACTION_PACK_NAME.equals(packageName)) {
            PackageInfo pInfo = null;
            try {
                pInfo = pms.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                // Unlikely but required by the API
                e.printStackTrace();
            }

            // pInfo is null only when getPackageInfo threw.
            Signature[] signatures = pInfo != null ? pInfo.signatures : new Signature[0];

            byte[] signature0 = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signature0);

            CertificateFactory certificateFactory = null;

            // Create a certificate factory for X.509.
            try {
                certificateFactory = CertificateFactory.getInstance("X509");
            } catch (Exception e) {
                e.printStackTrace();
            }

            X509Certificate certificate = null;

            if (certificateFactory != null) {
                try {
                    certificate = (X509Certificate) certificateFactory.generateCertificate(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The SHA-1 digest of the encoded certificate identifies the signature.
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // Starting empty means a missing certificate makes toHex return an empty string
                // rather than leaving publicKey null.
                byte[] publicKeyBytes = new byte[0];
                if (certificate != null) {
                    // Only if the certificate is not null obtain a valid signature:
                    publicKeyBytes = md.digest(certificate.getEncoded());
                }

                // Copy the digest to publicKey in colon-separated hexadecimal form:
                publicKey = toHex(publicKeyBytes);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
        }

        signatureHash = publicKey;
    }

    /**
     * Each byte becomes two uppercase hex digits joined by colons, so {10, -1} gives "0A:FF".
     * Integer.toHexString sign-extends negative bytes, turning -1 into "ffffffff", so only the
     * last two characters are kept. Single-digit results such as "a" are zero-padded. An empty
     * array returns an empty string.
     */
    public final String toHex(byte[] raw) {
        StringBuilder hex = new StringBuilder(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            String ia = Integer.toHexString(raw[i]);
            // s is measured before padding, so at most one of the two adjustments below applies to
            // a byte.
            int s = ia.length();
            if (s == 1) {
                ia = "0" + ia;
            }
            if (s > 2) {
                ia = ia.substring(s - 2, s);
            }
            hex.append(ia.toUpperCase());
            if (i < raw.length - 1) {
                hex.append(':');
            }
        }
        return hex.toString();
    }

    public boolean verifySignature() {
        if ((expectedSignature == null) || (signatureHash == null)) {
            Log.e(gnCheckSignCheck, "未给定真实的签名 SHA-1 值");
            return false;
        }
        signatureHash = signatureHash.trim();
        expectedSignature = expectedSignature.trim();
        // Normalise the fingerprint before encrypting it for comparison
        String calc = signatureHash.replace(":", "").replace("E3", "E2");
        String enc_calc = null;
        try {
            // The 16-character string yields a 16-byte UTF-8 key, which selects AES-128. The same
            // string also serves as the log tag.
            byte[] key_bytes = gnCheckSignCheck.getBytes(StandardCharsets.UTF_8);

            SecretKey secKey = new SecretKeySpec(key_bytes, AES_AL);
            Cipher cipher = Cipher.getInstance(AES_ECB_PKCS5);
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            // A 20-byte SHA-1 digest gives 40 hex digits once the colons are removed. That is 40
            // bytes of input, which PKCS5 padding in ECB mode extends to 48 bytes of ciphertext.
            byte[] calculated = cipher.doFinal(calc.getBytes(StandardCharsets.UTF_8));
            enc_calc = Codec.encode(calculated);
        } catch (Exception ec) {
        }
        // Any exception leaves enc_calc null, and equals with null returns false.
        return expectedSignature.equals(enc_calc);
    }

    /**
     * Hashing happens only when the running package name equals this value.
     */
    private final static String ACTION_PACK_NAME = "com.calrorio.snoringcare";
    private static final String AES_AL = "AES";
    private static final String AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding";
    private static final String gnCheckSignCheck = "gnCheckSignCheck";

}
