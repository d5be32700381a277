/*
 * Stand-in for libelisa, the game's native engine, which is not rebuilt here.
 * Each native method of ElisaLibrary reports its call and arguments through
 * android.util.Log (tag "elisa") and returns true where a boolean is due.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(name) Java_com_fenvolor_CaptainClumsy_ElisaLibrary_##name

static void say(JNIEnv *env, const char *format, ...)
{
	char line[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "elisa"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL FN(resetResources)(JNIEnv *env, jobject self) { say(env, "resetResources"); }

JNIEXPORT jboolean JNICALL FN(init)(JNIEnv *env, jobject self, jstring basedir, jstring storedir, jint width, jint height, jint bannerheight)
{
	const char *base = (*env)->GetStringUTFChars(env, basedir, NULL);
	const char *store = (*env)->GetStringUTFChars(env, storedir, NULL);
	say(env, "init %s %s %d %d %d", base, store, width, height, bannerheight);
	(*env)->ReleaseStringUTFChars(env, basedir, base);
	(*env)->ReleaseStringUTFChars(env, storedir, store);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(motionEvent)(JNIEnv *env, jobject self, jlong time, jint action, jfloat x, jfloat y, jfloat pressure, jfloat size, jint metaState)
{
	say(env, "motionEvent %lld %d %g %g %g %g %d", (long long) time, action, x, y, pressure, size, metaState);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(motionEventMove)(JNIEnv *env, jobject self, jfloat x, jfloat y) { say(env, "motionEventMove %g %g", x, y); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(motionEventDown)(JNIEnv *env, jobject self, jfloat x, jfloat y) { say(env, "motionEventDown %g %g", x, y); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(motionEventUp)(JNIEnv *env, jobject self, jfloat x, jfloat y) { say(env, "motionEventUp %g %g", x, y); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(event)(JNIEnv *env, jobject self, jint type, jint keyCode) { say(env, "event %d %d", type, keyCode); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(gravityChanged)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { say(env, "gravityChanged %g %g %g", x, y, z); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(step)(JNIEnv *env, jobject self, jint width, jint height) { say(env, "step %d %d", width, height); return JNI_TRUE; }
JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jobject self) { say(env, "pause"); }
JNIEXPORT void JNICALL FN(resume)(JNIEnv *env, jobject self) { say(env, "resume"); }
JNIEXPORT void JNICALL FN(quit)(JNIEnv *env, jobject self) { say(env, "quit"); }
JNIEXPORT void JNICALL FN(onBackPressed)(JNIEnv *env, jobject self) { say(env, "onBackPressed"); }

JNIEXPORT void JNICALL FN(onPurchase)(JNIEnv *env, jobject self, jstring ident)
{
	const char *id = (*env)->GetStringUTFChars(env, ident, NULL);
	say(env, "onPurchase %s", id);
	(*env)->ReleaseStringUTFChars(env, ident, id);
}
