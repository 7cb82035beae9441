/*
 * Stand-in for the Windows library mtwutex (JNI of com.privotix.utilities.MTWinUtilEx).
 * Windows and MS Word are hosts these machines lack: no Word window exists, so there is none to
 * bring to the front.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_privotix_utilities_MTWinUtilEx_setForegroundWordWindow(JNIEnv *env, jclass c, jstring title) {
}

JNIEXPORT jstring JNICALL Java_com_privotix_utilities_MTWinUtilEx_getLogString(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "no Word window");
}
