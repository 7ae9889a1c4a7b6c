/*
 * Stand-in for the SDK's native core, libedjax, whose real build can't be had here.
 * It serves StringTable's two native calls: init keeps the session id, and execute answers
 * the login request (200010) through the reply Handler that comes in its payload.
 * Built by the Maven build into target/native, where java.library.path finds it.
 */
#include <jni.h>
#include <stddef.h>

#define REQUEST_LOGIN 200010
#define REPLY_NOTICE 200008
#define REPLY_ERROR 200010
#define REPLY_DONE 200011
#define REPLY_RESULT 200012

#define ERROR_NO_SESSION -3002
#define ERROR_NO_TOKEN -3001

/* The session id of the last init that was taken, as a global reference. */
static jobject session_id;

/* Sends handler.obtainMessage(what, arg1, 0, obj) to its target. */
static void post(JNIEnv *env, jobject handler, jint what, jint arg1, jobject obj)
{
	jmethodID obtain = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, handler),
			"obtainMessage", "(IIILjava/lang/Object;)Landroid/os/Message;");
	jobject msg = (*env)->CallObjectMethod(env, handler, obtain, what, arg1, 0, obj);
	jmethodID send = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, msg), "sendToTarget", "()V");
	(*env)->CallVoidMethod(env, msg, send);
}

JNIEXPORT jint JNICALL Java_app_request_StringTable_init(JNIEnv *env, jobject self,
		jobject context, jstring sessionId, jobject handler)
{
	if (sessionId == NULL || (*env)->GetStringLength(env, sessionId) == 0)
		return ERROR_NO_SESSION;
	if (session_id != NULL)
		(*env)->DeleteGlobalRef(env, session_id);
	session_id = (*env)->NewGlobalRef(env, sessionId);
	return 0;
}

/*
 * payload: {200010, Activity, request JSON, reply Handler}. Returns the request code for a
 * request that it took, and null for anything else.
 */
JNIEXPORT jobject JNICALL Java_app_request_StringTable_execute(JNIEnv *env, jobject self,
		jobjectArray payload)
{
	if (payload == NULL || (*env)->GetArrayLength(env, payload) < 4)
		return NULL;

	jobject code = (*env)->GetObjectArrayElement(env, payload, 0);
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	if (code == NULL || !(*env)->IsInstanceOf(env, code, integer)
			|| (*env)->CallIntMethod(env, code, (*env)->GetMethodID(env, integer, "intValue", "()I")) != REQUEST_LOGIN)
		return NULL;

	jobject activity = (*env)->GetObjectArrayElement(env, payload, 1);
	jobject request = (*env)->GetObjectArrayElement(env, payload, 2);
	jobject handler = (*env)->GetObjectArrayElement(env, payload, 3);
	if (request == NULL || !(*env)->IsInstanceOf(env, request, (*env)->FindClass(env, "java/lang/String"))
			|| handler == NULL || !(*env)->IsInstanceOf(env, handler, (*env)->FindClass(env, "android/os/Handler")))
		return NULL;

	/* An unparsable request leaves JSONException pending: the caller gets it. */
	jclass json = (*env)->FindClass(env, "org/json/JSONObject");
	jobject fields = (*env)->NewObject(env, json,
			(*env)->GetMethodID(env, json, "<init>", "(Ljava/lang/String;)V"), request);
	if ((*env)->ExceptionCheck(env))
		return NULL;

	jclass table = (*env)->GetObjectClass(env, self);
	jobject key = (*env)->CallStaticObjectMethod(env, table,
			(*env)->GetStaticMethodID(env, table, "getString", "(I)Ljava/lang/String;"), 11);
	jstring token = (jstring) (*env)->CallObjectMethod(env, fields,
			(*env)->GetMethodID(env, json, "optString", "(Ljava/lang/String;)Ljava/lang/String;"), key);

	if (token == NULL || (*env)->GetStringLength(env, token) == 0) {
		post(env, handler, REPLY_NOTICE, 0, activity);
		post(env, handler, REPLY_ERROR, ERROR_NO_TOKEN, (*env)->NewStringUTF(env, "login token missing"));
		return code;
	}

	(*env)->CallObjectMethod(env, fields, (*env)->GetMethodID(env, json, "put",
			"(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;"),
			(*env)->NewStringUTF(env, "session"), session_id);
	jobject result = (*env)->CallObjectMethod(env, fields,
			(*env)->GetMethodID(env, json, "toString", "()Ljava/lang/String;"));
	post(env, handler, REPLY_RESULT, 0, result);
	post(env, handler, REPLY_DONE, 0, NULL);
	return code;
}
