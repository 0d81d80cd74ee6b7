/*
 * Stand-in for the P2P name service library: each native method of
 * com.mm.Component.NameSolution.NameSolution calls the static method of the same name and signature
 * in com.mm.Component.NameSolution.NameSolutionHost (stubs/java), which does the work.
 */
#include <jni.h>

static jclass host(JNIEnv *env) {
    return (*env)->FindClass(env, "com/mm/Component/NameSolution/NameSolutionHost");
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, host(env), name, sig);
}

#define NS(name) Java_com_mm_Component_NameSolution_NameSolution_##name

JNIEXPORT jstring JNICALL NS(GetDeviceList)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) {
    return (jstring) (*env)->CallStaticObjectMethod(env, host(env),
        method(env, "GetDeviceList", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), a, b, c);
}

JNIEXPORT jobject JNICALL NS(getDeviceInfo)(JNIEnv *env, jobject self, jobject q, jcharArray t) {
    return (*env)->CallStaticObjectMethod(env, host(env), method(env, "getDeviceInfo",
        "(Lcom/mm/Component/NameSolution/QueryPortInfo;[C)Lcom/mm/Component/NameSolution/DevicePortInfo;"), q, t);
}

JNIEXPORT jboolean JNICALL NS(AddP2PInfo)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c, jint d) {
    return (*env)->CallStaticBooleanMethod(env, host(env),
        method(env, "AddP2PInfo", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Z"), a, b, c, d);
}

JNIEXPORT void JNICALL NS(setEasy4ipCloud)(JNIEnv *env, jobject self, jstring a) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setEasy4ipCloud", "(Ljava/lang/String;)V"), a);
}

JNIEXPORT jstring JNICALL NS(getTcpRelayInfo)(JNIEnv *env, jobject self, jstring a) {
    return (jstring) (*env)->CallStaticObjectMethod(env, host(env),
        method(env, "getTcpRelayInfo", "(Ljava/lang/String;)Ljava/lang/String;"), a);
}

JNIEXPORT void JNICALL NS(setTcpRelayInfo)(JNIEnv *env, jobject self, jstring a, jstring b) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setTcpRelayInfo", "(Ljava/lang/String;Ljava/lang/String;)V"), a, b);
}

JNIEXPORT void JNICALL NS(resetAllPolicy)(JNIEnv *env, jobject self) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "resetAllPolicy", "()V"));
}

JNIEXPORT void JNICALL NS(setAppService)(JNIEnv *env, jobject self, jstring a, jint b) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setAppService", "(Ljava/lang/String;I)V"), a, b);
}

JNIEXPORT void JNICALL NS(setUseSSL)(JNIEnv *env, jobject self, jboolean a) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setUseSSL", "(Z)V"), a);
}

JNIEXPORT void JNICALL NS(setAppServiceSwitch)(JNIEnv *env, jobject self, jboolean a) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setAppServiceSwitch", "(Z)V"), a);
}

JNIEXPORT void JNICALL NS(setCaPath)(JNIEnv *env, jobject self, jstring a, jstring b, jboolean c) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setCaPath", "(Ljava/lang/String;Ljava/lang/String;Z)V"), a, b, c);
}

JNIEXPORT void JNICALL NS(setUseCA)(JNIEnv *env, jobject self, jboolean a) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setUseCA", "(Z)V"), a);
}

JNIEXPORT void JNICALL NS(setNetTimeout)(JNIEnv *env, jobject self, jint a) {
    (*env)->CallStaticVoidMethod(env, host(env), method(env, "setNetTimeout", "(I)V"), a);
}
