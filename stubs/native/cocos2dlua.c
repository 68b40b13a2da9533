/*
 * Stand-in for the game's native library libcocos2dlua (its C++ engine and Lua code are not in
 * this repository). It gives cppbridge's native methods a body: values are kept in memory, and
 * what the game would act on is written to android.util.Log under the tag "cocos2dlua".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct value {
	char *key;
	char *text;
	struct value *next;
};

static struct value *values;

static void logInfo(JNIEnv *env, const char *message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"),
			(*env)->NewStringUTF(env, message));
}

static struct value *find(const char *key) {
	struct value *v;
	for (v = values; v != NULL && strcmp(v->key, key) != 0; v = v->next)
		;
	return v;
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_doMusic(JNIEnv *env, jobject bridge, jint musicState) {
	char message[32];
	snprintf(message, sizeof message, "doMusic %d", musicState);
	logInfo(env, message);
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_PayRusult(JNIEnv *env, jobject bridge, jint i, jint ret) {
	char message[48];
	snprintf(message, sizeof message, "PayRusult %d %d", i, ret);
	logInfo(env, message);
}

JNIEXPORT jstring JNICALL Java_com_zentadex_cppbridge_cppbridge_getValue(JNIEnv *env, jobject bridge, jstring key) {
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	struct value *v = find(k);
	(*env)->ReleaseStringUTFChars(env, key, k);
	return (*env)->NewStringUTF(env, v != NULL ? v->text : "");
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_setValue(JNIEnv *env, jobject bridge, jstring key, jstring value) {
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *t = (*env)->GetStringUTFChars(env, value, NULL);
	struct value *v = find(k);
	if (v == NULL) {
		v = malloc(sizeof *v);
		v->key = strdup(k);
		v->next = values;
		values = v;
	} else {
		free(v->text);
	}
	v->text = strdup(t);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, value, t);
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_gameOver(JNIEnv *env, jobject bridge) {
	logInfo(env, "gameOver");
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_requestURL(JNIEnv *env, jobject bridge) {
}
