/*
 * Stand-in for the native cocos2d-x game, libcocos2dcpp (the game is not rebuilt here): the native
 * methods that jiejie declares, each logging what it received through android.util.Log under the
 * tag "cocos2dcpp". It prints nothing itself.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *call, jstring arg) {
    char text[256];
    const char *value = arg != NULL ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    snprintf(text, sizeof text, "%s%s%s", call, value != NULL ? " " : "",
            value != NULL ? value : "");
    if (value != NULL) {
        (*env)->ReleaseStringUTFChars(env, arg, value);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
            "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"),
            (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_galterio_jiejie_jiejie_exitApp(JNIEnv *env, jobject thiz) {
    log_call(env, "exitApp", NULL);
}

JNIEXPORT void JNICALL Java_com_galterio_jiejie_jiejie_setActionId(JNIEnv *env, jobject thiz,
        jstring uId) {
    log_call(env, "setActionId", uId);
}

JNIEXPORT void JNICALL Java_com_galterio_jiejie_jiejie_setupDateActionId(JNIEnv *env,
        jobject thiz) {
    log_call(env, "setupDateActionId", NULL);
}
