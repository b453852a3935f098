/*
 * Runs a SignatureChecker once at construction and copies its two values into public fields, which
 * are not refreshed afterwards.
 */
package sign;

import android.content.Context;

import app.signature.SignatureChecker;

/**
 * 签名配置：gradleStoreSha1 为应用签名证书的 SHA-1，actualStoreSHA1 为期望的密文，均取自 SignatureChecker。
 */
public class SignConfig {
    public String gradleStoreSha1;
    public String actualStoreSHA1;

    public SignConfig(Context context) {
        SignatureChecker checker = new SignatureChecker(context);
        gradleStoreSha1 = checker.signatureHash;
        actualStoreSHA1 = checker.expectedSignature;
    }
}
