/*
 * Stands in for LFJNI, the desktop client's native library. Each native method of
 * ClientSettingsImpl, ServerImpl and MonitorImpl calls the static method of the same name in
 * lfjni.LFJNI (stubs) with the same arguments and returns its result; the work is done there.
 */
#include <jni.h>

#define S "Ljava/lang/String;"
#define P "Ljava/util/Properties;"
#define L "Ljava/util/List;"
#define E JNIEnv *env, jobject self

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
	*cls = (*env)->FindClass(env, "lfjni/LFJNI");
	return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

/* CLS's native NAME, of Java type RET (JNI call kind KIND) and signature SIG, over PARAMS */
#define FWD(CLS, RET, KIND, NAME, SIG, PARAMS, ...) \
JNIEXPORT RET JNICALL Java_com_ibm_lotus_connectors_api_##CLS##_##NAME PARAMS \
{ \
	jclass cls; \
	jmethodID m = find(env, &cls, #NAME, SIG); \
	return m ? (*env)->CallStatic##KIND##Method(env, cls, m, ##__VA_ARGS__) : (RET) 0; \
}

FWD(ClientSettingsImpl, jobject, Object, getServers0, "()" L, (E))
FWD(ClientSettingsImpl, jint, Int, addServer0, "(" P ")I", (E, jobject p), p)
FWD(ClientSettingsImpl, void, Void, removeServer0, "(" S ")V", (E, jstring id), id)
FWD(ClientSettingsImpl, jint, Int, updateServer0, "(" P ")I", (E, jobject p), p)
FWD(ClientSettingsImpl, jobject, Object, getServerById0, "(" S ")" P, (E, jstring id), id)
FWD(ClientSettingsImpl, jobject, Object, getExtraCookies0, "()" S, (E))
FWD(ClientSettingsImpl, jobject, Object, getPreference0, "(" S P ")" S, (E, jstring n, jobject u), n, u)
FWD(ClientSettingsImpl, void, Void, setPreference0, "(" S S ")V", (E, jstring n, jstring v), n, v)
FWD(ClientSettingsImpl, jobject, Object, getDefaultSavePassword0, "(" P ")" S, (E, jobject u), u)
FWD(ClientSettingsImpl, jboolean, Boolean, isExtensionReadOnly0, "(" S ")Z", (E, jstring x), x)
FWD(ClientSettingsImpl, jboolean, Boolean, isUsingMyFiles0, "()Z", (E))
FWD(ClientSettingsImpl, jboolean, Boolean, isAuthIdRegistered0, "(" S ")Z", (E, jstring a), a)
FWD(ClientSettingsImpl, jobject, Object, getProxyServer0, "()" S, (E))
FWD(ClientSettingsImpl, jobject, Object, getProxyBypassServer0, "()" S, (E))
FWD(ClientSettingsImpl, jobject, Object, getProxyUserId0, "()" S, (E))
FWD(ClientSettingsImpl, jobject, Object, getProxyPassword0, "()" S, (E))
FWD(ClientSettingsImpl, void, Void, setProxyCredential0, "(" S S "Z)V", (E, jstring u, jstring p, jboolean s), u, p, s)

FWD(ServerImpl, jobject, Object, getCookies0, "(" S S ")" S, (E, jstring url, jstring u), url, u)
FWD(ServerImpl, void, Void, storeCookies0, "(" S S S ")V", (E, jstring url, jstring u, jstring c), url, u, c)
FWD(ServerImpl, void, Void, clearCookies0, "(" S S ")V", (E, jstring url, jstring u), url, u)
FWD(ServerImpl, jobject, Object, getLibraries0, "(" S ")" L, (E, jstring s), s)
FWD(ServerImpl, jint, Int, addLibrary0, "(" S P ")I", (E, jstring s, jobject p), s, p)
FWD(ServerImpl, void, Void, removeLibrary0, "(" S S ")V", (E, jstring s, jstring l), s, l)
FWD(ServerImpl, jint, Int, updateLibrary0, "(" S P ")I", (E, jstring s, jobject p), s, p)
FWD(ServerImpl, jobject, Object, getLibraryById0, "(" S S ")" P, (E, jstring s, jstring l), s, l)
FWD(ServerImpl, jobject, Object, getMyLibrary0, "(" S ")" P, (E, jstring s), s)

FWD(MonitorImpl, jint, Int, getFileState0, "(" S ")I", (E, jstring f), f)
FWD(MonitorImpl, jint, Int, removePublishPending0, "(" S "J)I", (E, jstring f, jlong t), f, t)
FWD(MonitorImpl, jint, Int, showOpenWithUI0, "(J" S ")I", (E, jlong w, jstring f), w, f)
