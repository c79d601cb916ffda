/* Native half of NDK/C_CommonUtils: hands over the request-signing key, which the build sets (SIGN_KEY). */
#include <jni.h>

#ifndef SIGN_KEY
#error "SIGN_KEY is set by the build"
#endif

JNIEXPORT jstring JNICALL Java_NDK_C_1CommonUtils_getKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, SIGN_KEY);
}
