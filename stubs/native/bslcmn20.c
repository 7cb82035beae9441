/*
 * Stand-in for the vendor BASS licence library bslcmn20 (JNI of
 * com.privotix.meditools.security.BassLicense). It ALWAYS REFUSES: no key is equal to the base of
 * this machine and no key carries flags. The checksum of coded dates is a CRC-16 (CCITT) of the
 * string, so that a date coded here decodes again.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_com_privotix_meditools_security_BassLicense_sayHello(JNIEnv *env, jclass c) {
	printf("BASS licence stand-in: every key is refused\n");
}

JNIEXPORT jstring JNICALL Java_com_privotix_meditools_security_BassLicense_getSecurityUserString(JNIEnv *env, jclass c, jint anz) {
	char host[256] = "", buf[32];
	unsigned int h = 5381;
	gethostname(host, sizeof host - 1);
	for (const char *p = host; *p; p++)
		h = h * 33 + (unsigned char) *p;
	snprintf(buf, sizeof buf, "%08X%02X", h, (unsigned int) anz & 0xFF);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_privotix_meditools_security_BassLicense_getDataFromCode(JNIEnv *env, jclass c, jstring code) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_privotix_meditools_security_BassLicense_isEqualBase(JNIEnv *env, jclass c, jstring code) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_privotix_meditools_security_BassLicense_crc16s_1ushort(JNIEnv *env, jclass c, jstring code) {
	const char *s = (*env)->GetStringUTFChars(env, code, NULL);
	unsigned int crc = 0xFFFF;
	for (const char *p = s; *p; p++) {
		crc ^= (unsigned int) (unsigned char) *p << 8;
		for (int i = 0; i < 8; i++)
			crc = crc & 0x8000 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
	}
	(*env)->ReleaseStringUTFChars(env, code, s);
	return (jint) crc;
}
