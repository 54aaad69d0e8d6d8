/*
 * Stand-in for the PIN keyboard vendor's native library libpp_encrypt.so, with the two JNI
 * functions cn.pp.pwdkeyboard.InitKeyboard declares. encrypt answers the input's bytes, each
 * XORed with 0x5A, as hex; decrypt gives the typed digit bytes back as text.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_cn_pp_pwdkeyboard_InitKeyboard_encrypt(JNIEnv *env, jobject self, jbyteArray src)
{
	static const char hex[] = "0123456789abcdef";
	jsize len = (*env)->GetArrayLength(env, src);
	jbyte *bytes = (*env)->GetByteArrayElements(env, src, NULL);
	char *out = malloc(len * 2 + 1);
	for (jsize i = 0; i < len; i++) {
		unsigned char c = (unsigned char) bytes[i] ^ 0x5A;
		out[i * 2] = hex[c >> 4];
		out[i * 2 + 1] = hex[c & 15];
	}
	out[len * 2] = 0;
	(*env)->ReleaseByteArrayElements(env, src, bytes, JNI_ABORT);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT jstring JNICALL Java_cn_pp_pwdkeyboard_InitKeyboard_decrypt(JNIEnv *env, jobject self, jbyteArray src)
{
	jsize len = (*env)->GetArrayLength(env, src);
	char *out = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) out);
	out[len] = 0;
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}
