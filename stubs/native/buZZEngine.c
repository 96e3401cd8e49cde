/*
 * Stand-in for the maker's native engine buZZEngine, which cannot be had: JNI glue only. Each
 * native method hands straight on to a static method of the Java class buZZEngine
 * (stubs/java/buZZEngine.java), which does the work.
 */
#include <jni.h>

static jclass engine(JNIEnv *env)
{
    return (*env)->FindClass(env, "buZZEngine");
}

static jstring hand_on(JNIEnv *env, const char *name, jstring arg)
{
    jclass cls = engine(env);
    if (cls == NULL)
        return NULL;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, "(Ljava/lang/String;)Ljava/lang/String;");
    if (method == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, method, arg);
}

JNIEXPORT jstring JNICALL Java_PhotoArtMaster_MainTitle(JNIEnv *env, jclass caller, jstring original)
{
    return hand_on(env, "MainTitle", original);
}

JNIEXPORT void JNICALL Java_PhotoArtMaster_NativeSaveProject(JNIEnv *env, jobject caller, jstring from, jstring to)
{
    jclass cls = engine(env);
    if (cls == NULL)
        return;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "NativeSaveProject", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (method == NULL)
        return;
    (*env)->CallStaticVoidMethod(env, cls, method, from, to);
}

JNIEXPORT jstring JNICALL Java_BlendSourceLibraryServerStub_SendNativeServerMessage(JNIEnv *env, jobject caller, jstring message)
{
    return hand_on(env, "SendNativeServerMessage", message);
}
