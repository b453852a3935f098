/*
 * Stand-in for the native library "snoringcare" that LoginVerificationActivity loads:
 * getCaptchaAesKey() returns the 16-character key that the server stand-in
 * (app.server.SnoreServer.CAPTCHA_KEY) uses too: the environment variable SNORE_CAPTCHA_KEY,
 * or the same default. Built by pom.xml with gcc into target/native/libsnoringcare.so.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_calrorio_snoringcare_login_LoginVerificationActivity_getCaptchaAesKey(JNIEnv *env, jobject self) {
    const char *key = getenv("SNORE_CAPTCHA_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "snoringcare-key1");
}
