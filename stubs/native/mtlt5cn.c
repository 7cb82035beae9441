/*
 * Stand-in for the vendor library mtlt5cn (JNI of com.privotix.meditools.comm.LT5.LT5_ConnectorUSB).
 * The LT5 / AlphaTrainer on USB is a device these machines lack: no device is attached, opening
 * one fails with an error code, and nothing is transmitted.
 */
#include <jni.h>

#define ERR_NO_DEVICE -1

static int errorCode = 0;

JNIEXPORT jint JNICALL Java_com_privotix_meditools_comm_LT5_LT5_1ConnectorUSB__1getNbPresentDevices(JNIEnv *env, jclass c, jboolean checkMode) {
	errorCode = 0;
	return 0;
}

JNIEXPORT void JNICALL Java_com_privotix_meditools_comm_LT5_LT5_1ConnectorUSB__1open(JNIEnv *env, jclass c, jstring name, jstring logFile, jboolean lsDate) {
	errorCode = ERR_NO_DEVICE;
}

JNIEXPORT void JNICALL Java_com_privotix_meditools_comm_LT5_LT5_1ConnectorUSB__1close(JNIEnv *env, jclass c) {
	errorCode = 0;
}

JNIEXPORT jint JNICALL Java_com_privotix_meditools_comm_LT5_LT5_1ConnectorUSB__1getErrorCode(JNIEnv *env, jclass c) {
	return errorCode;
}

JNIEXPORT jstring JNICALL Java_com_privotix_meditools_comm_LT5_LT5_1ConnectorUSB__1getTransmissionStatus(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "");
}
