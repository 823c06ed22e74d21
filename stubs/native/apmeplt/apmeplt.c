/*
 * Stand-in for libapmeplt, the native platform library that SmtCntService loads (not in the
 * repository; no registry serves it). A plain stand-in with the one entry point the service
 * declares: initPlt takes the service it is to look after and answers that the platform is up;
 * it starts no process and watches nothing.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_galtenor_kxqp_SmtCntService_initPlt(JNIEnv *env, jobject self, jstring busId, jstring busName, jint userId) {
    return busName != NULL && (*env)->GetStringUTFLength(env, busName) > 0 ? JNI_TRUE : JNI_FALSE;
}
