/*
 * Stand-in for the vendor licence library mtlcmn90 (JNI of
 * com.privotix.meditools.security.LicenseManager). It ALWAYS REFUSES: no key is equal to the base
 * of this machine, no key carries flags or users. The user string that a licence request names is
 * made from this machine's host name and the flags asked for, so that a request can be sent.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

static unsigned int hostCode(void) {
	char host[256] = "";
	unsigned int h = 5381;
	gethostname(host, sizeof host - 1);
	for (const char *p = host; *p; p++)
		h = h * 33 + (unsigned char) *p;
	return h;
}

JNIEXPORT void JNICALL Java_com_privotix_meditools_security_LicenseManager_sayHello(JNIEnv *env, jclass c) {
	printf("licence stand-in: every key is refused\n");
}

JNIEXPORT jstring JNICALL Java_com_privotix_meditools_security_LicenseManager_getSecurityUserString(JNIEnv *env, jclass c, jint flag) {
	char buf[32];
	snprintf(buf, sizeof buf, "%08X%02X", hostCode(), (unsigned int) flag & 0xFF);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_privotix_meditools_security_LicenseManager_getSecurityNbMaxUsers(JNIEnv *env, jclass c, jstring key) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_privotix_meditools_security_LicenseManager_getDataFromCode(JNIEnv *env, jclass c, jstring key) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_privotix_meditools_security_LicenseManager_isEqualBase(JNIEnv *env, jclass c, jstring key) {
	return JNI_FALSE;
}
