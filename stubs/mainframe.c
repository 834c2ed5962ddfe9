/*
 * Stand-in for libmainframe, the native engine that talks to the service's servers and is not
 * rebuilt here. It holds just the natives that the SDK's Java code calls. Each call prints one
 * line on stderr, "mainframe: <call> <what it got>", and appends it to the file named by
 * MAINFRAME_LOG when that is set (the tests read it there). A request is answered by handing the
 * same bytes back as an event, as a server's answer would come.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jobject sdk = NULL; /* the YYSdk given to InitSDK; NULL while the engine is down */

/* Prints "mainframe: <call> <text>" or "mainframe: <call> <bytes>", printable bytes as they are,
 * the others as \xNN. */
static void say(JNIEnv *env, const char *call, const char *text, jbyteArray bytes) {
    const char *path = getenv("MAINFRAME_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    FILE *outs[2] = { stderr, log };
    jsize n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
    jbyte *b = bytes ? (*env)->GetByteArrayElements(env, bytes, NULL) : NULL;
    for (int o = 0; o < 2 && outs[o]; o++) {
        fprintf(outs[o], "mainframe: %s%s%s", call, *text || bytes ? " " : "", text);
        for (jsize i = 0; i < n; i++) {
            unsigned char c = (unsigned char)b[i];
            fprintf(outs[o], c >= 0x20 && c < 0x7f ? "%c" : "\\x%02x", c);
        }
        fputc('\n', outs[o]);
        fflush(outs[o]);
    }
    if (b) (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    if (log) fclose(log);
}

static jbyteArray newBytes(JNIEnv *env, const void *data, jsize n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)data);
    return out;
}

JNIEXPORT void JNICALL Java_com_bratevik_jni_YYSdk_InitSDK(JNIEnv *env, jobject self) {
    if (sdk) (*env)->DeleteGlobalRef(env, sdk);
    sdk = (*env)->NewGlobalRef(env, self);
    jmethodID getPackageName = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "getPackageName", "()[B");
    say(env, "InitSDK", "", (*env)->CallObjectMethod(env, self, getPackageName));
}

JNIEXPORT void JNICALL Java_com_bratevik_jni_YYSdk_DeInitSDK(JNIEnv *env, jclass cls) {
    if (sdk) (*env)->DeleteGlobalRef(env, sdk);
    sdk = NULL;
    say(env, "DeInitSDK", "", NULL);
}

JNIEXPORT jint JNICALL Java_com_bratevik_jni_YYSdk_sendRequest(JNIEnv *env, jclass cls, jbyteArray req) {
    say(env, "sendRequest", "", req);
    if (!sdk) return -1; /* REQ_FAILED */
    jmethodID onEvent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sdk), "onEvent", "([B)V");
    (*env)->CallVoidMethod(env, sdk, onEvent, req);
    return 0; /* REQ_SUCCESS */
}

JNIEXPORT jbyteArray JNICALL Java_com_bratevik_jni_YYSdk_getYCTokenBin(JNIEnv *env, jclass cls, jbyteArray bytes) {
    say(env, "getYCTokenBin", "", bytes);
    jsize n = sdk ? (*env)->GetArrayLength(env, bytes) : 0;
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    jbyteArray out = newBytes(env, b, n);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_bratevik_jni_YYSdk_getYCTokenHex(JNIEnv *env, jclass cls, jbyteArray bytes) {
    say(env, "getYCTokenHex", "", bytes);
    jsize n = sdk ? (*env)->GetArrayLength(env, bytes) : 0;
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    char *hex = malloc(2 * n + 1);
    for (jsize i = 0; i < n; i++) sprintf(hex + 2 * i, "%02x", (unsigned char)b[i]);
    jbyteArray out = newBytes(env, hex, 2 * n);
    free(hex);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    return out;
}

JNIEXPORT void JNICALL Java_com_privonix_platform_SysStatusManager_notifyNetState(JNIEnv *env, jclass cls, jint state, jlong time) {
    char text[64];
    snprintf(text, sizeof text, "%d %lld", (int)state, (long long)time);
    say(env, "notifyNetState", text, NULL);
}

JNIEXPORT void JNICALL Java_com_privonix_platform_SysStatusManager_notifyAlarm(JNIEnv *env, jclass cls, jint interval, jlong time) {
    char text[64];
    snprintf(text, sizeof text, "%d %lld", (int)interval, (long long)time);
    say(env, "notifyAlarm", text, NULL);
}

JNIEXPORT void JNICALL Java_com_privonix_platform_SysStatusManager_initSystemInfo(JNIEnv *env, jclass cls, jbyteArray info) {
    say(env, "initSystemInfo", "", info);
}

JNIEXPORT void JNICALL Java_com_privonix_platform_SysStatusManager_setConfigInfo(JNIEnv *env, jclass cls, jbyteArray config) {
    say(env, "setConfigInfo", "", config);
}
