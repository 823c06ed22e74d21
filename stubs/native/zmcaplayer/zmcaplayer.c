/*
 * Stand-in for libzmcaplayer, the cloud player's native client (not in the repository; no
 * registry serves it). A plain stand-in with every entry point ZMCAPlayerController declares:
 * it streams nothing and talks to no server. It accepts a session and reports it connected
 * through dispatchEvent, counts what the app sends (the stats answer those counts), hands out
 * texture and framebuffer ids, reports an injected network error as event 32, answers the UI
 * automation with JSON, and does the GL-cache work as plain file work in the cache directory.
 *
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *            -o libzmcaplayer.so zmcaplayer.c -lpthread
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_com_galtenor_cloudapp_player_ZMCAPlayerController_##name
#define MAX_SESSIONS 64
#define EVENT_SESSION_CONNECTED 1
#define EVENT_NETWORK_ERROR 32

typedef struct {
    int active;
    int flags;
    long long tx_bytes;   /* payload bytes of every send */
    long long tx_events;  /* number of sends */
} session_t;

static JavaVM *g_vm;
static jobject g_controller;
static jmethodID g_dispatch;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static session_t g_sessions[MAX_SESSIONS];
static int g_next_gl_id = 1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static session_t *get_session(jint id) {
    return (id >= 0 && id < MAX_SESSIONS && g_sessions[id].active) ? &g_sessions[id] : NULL;
}

static void count_send(jint id, long long bytes) {
    pthread_mutex_lock(&g_lock);
    session_t *s = get_session(id);
    if (s) {
        s->tx_bytes += bytes;
        s->tx_events++;
    }
    pthread_mutex_unlock(&g_lock);
}

static long long arr_len(JNIEnv *env, jarray a, int elem) {
    return a ? (long long) (*env)->GetArrayLength(env, a) * elem : 0;
}

static long long str_len(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFLength(env, s) : 0;
}

static jobject box_int(JNIEnv *env, int v) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

/* Calls ZMCAPlayerController.dispatchEvent(id, type, {int, String}) or, with no int, {String}. */
static void dispatch(JNIEnv *env, jint id, int type, int has_int, int value, const char *msg) {
    if (!g_controller) {
        return;
    }
    jclass obj = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, has_int ? 2 : 1, obj, NULL);
    if (has_int) {
        (*env)->SetObjectArrayElement(env, args, 0, box_int(env, value));
    }
    (*env)->SetObjectArrayElement(env, args, has_int ? 1 : 0, (*env)->NewStringUTF(env, msg));
    (*env)->CallObjectMethod(env, g_controller, g_dispatch, id, type, args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* True once the Java side has put the session into its table (createSession does that after
 * nativeCreateSession returns). */
static int registered(JNIEnv *env, jint id) {
    jclass cls = (*env)->GetObjectClass(env, g_controller);
    jfieldID f = (*env)->GetFieldID(env, cls, "mSessions", "Ljava/util/HashMap;");
    jobject map = (*env)->GetObjectField(env, g_controller, f);
    jmethodID contains = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map),
            "containsKey", "(Ljava/lang/Object;)Z");
    (*env)->MonitorEnter(env, map);
    jboolean r = (*env)->CallBooleanMethod(env, map, contains, box_int(env, id));
    (*env)->MonitorExit(env, map);
    return r;
}

static void *connect_thread(void *arg) {
    jint id = (jint) (long) arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    struct timespec pause = {0, 5 * 1000 * 1000};
    for (int i = 0; i < 1000 && !registered(env, id); i++) {
        nanosleep(&pause, NULL);
    }
    pthread_mutex_lock(&g_lock);
    session_t *s = get_session(id);
    int flags = s ? s->flags : 0;
    pthread_mutex_unlock(&g_lock);
    if (s) {
        dispatch(env, id, EVENT_SESSION_CONNECTED, 1, flags, "connected");
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jlong JNICALL FN(nativeSetup)(JNIEnv *env, jobject thiz) {
    g_controller = (*env)->NewGlobalRef(env, thiz);
    g_dispatch = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "dispatchEvent",
            "(II[Ljava/lang/Object;)Ljava/lang/Object;");
    return 1;
}

JNIEXPORT jint JNICALL FN(nativeCreateSession)(JNIEnv *env, jobject thiz, jstring serverAddr,
        jint serverPort, jstring homePackage, jstring sessionToken, jint videoWidth,
        jint videoHeight, jint densityDpi, jstring locale, jstring timeZone, jint flags,
        jobjectArray sensors, jobjectArray cameras, jobjectArray audioMimes, jstring videoMimeType,
        jint audioSampleRate, jstring deviceId, jint videoBitrate, jintArray resolution,
        jintArray encConfig, jint sessionTimeout, jobjectArray extraUrls, jstring hints,
        jstring cachePath, jint bufferSize, jstring displayName, jstring dnsServers,
        jint transportType) {
    int id = -1;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (!g_sessions[i].active) {
            memset(&g_sessions[i], 0, sizeof(session_t));
            g_sessions[i].active = 1;
            g_sessions[i].flags = flags;
            id = i;
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);
    if (id >= 0) {
        pthread_t t;
        if (pthread_create(&t, NULL, connect_thread, (void *) (long) id) == 0) {
            pthread_detach(t);
        }
    }
    return id;
}

JNIEXPORT void JNICALL FN(nativeDestroySession)(JNIEnv *env, jobject thiz, jint id) {
    pthread_mutex_lock(&g_lock);
    if (id >= 0 && id < MAX_SESSIONS) {
        g_sessions[id].active = 0;
    }
    pthread_mutex_unlock(&g_lock);
}

static const char *error_text(int error) {
    switch (error) {
        case -1: return "Invalid token";
        case -4: return "Login on another device";
        case -2: return "Heartbeat timeout";
        default: return "Socket IO error";
    }
}

JNIEXPORT void JNICALL FN(nativeInjectNetworkError)(JNIEnv *env, jobject thiz, jint id, jint error) {
    pthread_mutex_lock(&g_lock);
    session_t *s = get_session(id);
    pthread_mutex_unlock(&g_lock);
    if (s) {
        dispatch(env, id, EVENT_NETWORK_ERROR, 0, 0, error_text(error));
    }
}

/* ---- sends: counted ---- */
JNIEXPORT void JNICALL FN(nativeSendKeyEvent)(JNIEnv *env, jobject thiz, jint id, jint action, jint code) {
    count_send(id, 8);
}
JNIEXPORT void JNICALL FN(nativeSendQosEvent)(JNIEnv *env, jobject thiz, jint id, jint a, jint b, jint c) {
    count_send(id, 12);
}
JNIEXPORT void JNICALL FN(nativeSendCameraCallbackMsg)(JNIEnv *env, jobject thiz, jint id, jint cam, jint type, jint a, jint b) {
    count_send(id, 16);
}
JNIEXPORT void JNICALL FN(nativeSendSensorEvent)(JNIEnv *env, jobject thiz, jint id, jint handle, jint type, jint accuracy, jlong ts, jfloatArray values) {
    count_send(id, 20 + arr_len(env, values, 4));
}
JNIEXPORT void JNICALL FN(nativeSendUploadFileData)(JNIEnv *env, jobject thiz, jint id, jint upload, jint handle, jlong offset, jint flags, jbyteArray data) {
    count_send(id, 20 + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendMotionEvent)(JNIEnv *env, jobject thiz, jint id, jint action, jint index, jintArray ids, jfloatArray x, jfloatArray y, jint ms) {
    count_send(id, 12 + arr_len(env, ids, 4) + arr_len(env, x, 4) + arr_len(env, y, 4));
}
JNIEXPORT void JNICALL FN(nativeSendRemoteVideoDecoderFrameDecodedEvent)(JNIEnv *env, jobject thiz, jint id, jint handle, jlong pts, jlong data) {
    count_send(id, 20);
}
JNIEXPORT void JNICALL FN(nativeUpdateActivityListener)(JNIEnv *env, jobject thiz, jint id, jint type, jstring key) {
    count_send(id, 4 + str_len(env, key));
}
JNIEXPORT void JNICALL FN(nativeSendRemoteVideoEncoderFrame)(JNIEnv *env, jobject thiz, jint id, jint handle, jboolean key, jboolean config, jboolean abs, jlong ts, jbyteArray data) {
    count_send(id, 16 + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendCameraPreviewFrame)(JNIEnv *env, jobject thiz, jint id, jint cam, jboolean key, jboolean config, jbyteArray data) {
    count_send(id, 8 + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendCameraPreviewUrl)(JNIEnv *env, jobject thiz, jint id, jint cam, jstring url, jbyteArray data) {
    count_send(id, 4 + str_len(env, url) + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendCameraJpegFrame)(JNIEnv *env, jobject thiz, jint id, jint cam, jbyteArray data) {
    count_send(id, 4 + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendImeEvent)(JNIEnv *env, jobject thiz, jint id, jint type, jintArray data) {
    count_send(id, 4 + arr_len(env, data, 4));
}
JNIEXPORT void JNICALL FN(nativeStartUploadFileSession)(JNIEnv *env, jobject thiz, jint id, jint sid, jintArray handles, jobjectArray names, jlongArray sizes, jobjectArray mimes) {
    count_send(id, 4 + arr_len(env, handles, 4) + arr_len(env, sizes, 8));
}
JNIEXPORT void JNICALL FN(nativeWaitRemoteFenceSync)(JNIEnv *env, jobject thiz, jint id, jlong fence) {
}
JNIEXPORT void JNICALL FN(nativeUpdateSessionDisplay)(JNIEnv *env, jobject thiz, jint id, jobject surface, jint rotation, jint unused) {
    count_send(id, 8);
}
JNIEXPORT void JNICALL FN(nativeSendSimpleClipDataEvent)(JNIEnv *env, jobject thiz, jint id, jstring text) {
    count_send(id, str_len(env, text));
}
JNIEXPORT void JNICALL FN(nativeSendLocationEvent)(JNIEnv *env, jobject thiz, jint id, jstring provider, jdouble lat, jdouble lon, jfloat accuracy, jlong time, jlong elapsed) {
    count_send(id, 36 + str_len(env, provider));
}
JNIEXPORT void JNICALL FN(nativeUpdateAppMessageListener)(JNIEnv *env, jobject thiz, jint id, jstring pkg, jstring filter) {
    count_send(id, str_len(env, pkg) + str_len(env, filter));
}
JNIEXPORT void JNICALL FN(nativeSendAudioRecordFrame)(JNIEnv *env, jobject thiz, jint id, jboolean config, jbyteArray data) {
    count_send(id, 1 + arr_len(env, data, 1));
}
JNIEXPORT void JNICALL FN(nativeSendRemoteStorageUpdateFiles)(JNIEnv *env, jobject thiz, jint id, jstring files) {
    count_send(id, str_len(env, files));
}
JNIEXPORT void JNICALL FN(nativeUpdateVideoStreamEncCfg)(JNIEnv *env, jobject thiz, jint id, jint x, jint y, jint bitrate, jint fps, jint gop, jint quality) {
    count_send(id, 24);
}
JNIEXPORT void JNICALL FN(nativeSendRemoteVideoDecoderErrorEvent)(JNIEnv *env, jobject thiz, jint id, jint type, jint handle) {
    count_send(id, 8);
}
JNIEXPORT void JNICALL FN(nativeSendRemoteDocViewSessionEndEvent)(JNIEnv *env, jobject thiz, jint id, jint doc, jboolean attached) {
    count_send(id, 5);
}
JNIEXPORT void JNICALL FN(nativeNoteNetworkChanged)(JNIEnv *env, jobject thiz, jint id) {
    count_send(id, 0);
}
JNIEXPORT void JNICALL FN(nativeUpdateDockerStateTimeout)(JNIEnv *env, jobject thiz, jint id, jint timeout) {
    count_send(id, 4);
}
JNIEXPORT void JNICALL FN(nativeSendMediaScanEvent)(JNIEnv *env, jobject thiz, jint id, jint type, jstring path) {
    count_send(id, 4 + str_len(env, path));
}
JNIEXPORT void JNICALL FN(nativeUpdateRemoteActivityFilter)(JNIEnv *env, jobject thiz, jint id, jint type, jstring filter) {
    count_send(id, 4 + str_len(env, filter));
}

/* ---- stats ---- */
static jlong tx_bytes(jint id) {
    pthread_mutex_lock(&g_lock);
    session_t *s = get_session(id);
    jlong v = s ? s->tx_bytes : 0;
    pthread_mutex_unlock(&g_lock);
    return v;
}
JNIEXPORT jlong JNICALL FN(nativeGetTotalTxUncompressedBytes)(JNIEnv *env, jobject thiz, jint id) {
    return tx_bytes(id);
}
/* Nothing is received from a server. */
JNIEXPORT jlong JNICALL FN(nativeGetTotalRxBytes)(JNIEnv *env, jobject thiz, jint id) {
    return 0;
}
JNIEXPORT jlong JNICALL FN(nativeGetTotalRxUncompressedBytes)(JNIEnv *env, jobject thiz, jint id) {
    return 0;
}
JNIEXPORT jlong JNICALL FN(nativeGetTotalRxGlDataBytes)(JNIEnv *env, jobject thiz, jint id, jint type) {
    return 0;
}

/* ---- remote EGL contexts: ids only ---- */
static jint next_gl_id(void) {
    pthread_mutex_lock(&g_lock);
    jint v = g_next_gl_id++;
    pthread_mutex_unlock(&g_lock);
    return v;
}
JNIEXPORT jboolean JNICALL FN(nativeInitRemoteDecoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx, jboolean shared) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeInitRemoteEncoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx, jboolean shared) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeInitRemoteCameraPreviewEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx, jboolean shared) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeDestroyRemoteDecoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeDestroyRemoteEncoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeDestroyRemoteCameraPreviewEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeUnbindRemoteDecoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeUnbindRemoteEncoderEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FN(nativeUnbindRemoteCameraPreviewEGLContext)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return JNI_TRUE; }
JNIEXPORT jint JNICALL FN(nativeGenRemoteDecoderTexture)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return next_gl_id(); }
JNIEXPORT jint JNICALL FN(nativeGenRemoteDecoderFramebuffer)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return next_gl_id(); }
JNIEXPORT jint JNICALL FN(nativeGenRemoteCameraPreviewTexture)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return next_gl_id(); }
JNIEXPORT jint JNICALL FN(nativeGenRemoteCameraPreviewFramebuffer)(JNIEnv *env, jobject thiz, jint id, jint ctx) { return next_gl_id(); }
JNIEXPORT void JNICALL FN(nativeDeleteRemoteDecoderTexture)(JNIEnv *env, jobject thiz, jint id, jint ctx, jint tex) {}
JNIEXPORT void JNICALL FN(nativeDeleteRemoteDecoderFramebuffer)(JNIEnv *env, jobject thiz, jint id, jint ctx, jint fb) {}
JNIEXPORT void JNICALL FN(nativeDeleteRemoteCameraPreviewTexture)(JNIEnv *env, jobject thiz, jint id, jint ctx, jint tex) {}
JNIEXPORT void JNICALL FN(nativeDeleteRemoteCameraPreviewFramebuffer)(JNIEnv *env, jobject thiz, jint id, jint ctx, jint fb) {}

/* ---- UI automation: JSON in, JSON out ---- */
JNIEXPORT jbyteArray JNICALL FN(nativeUiAutomationCall)(JNIEnv *env, jobject thiz, jint id, jbyteArray data) {
    count_send(id, arr_len(env, data, 1));
    const char *reply = "{\"ok\":true}";
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    char *req = calloc(n + 1, 1);
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) req);
    }
    if (strstr(req, "\"getRootInActiveWindow\"")) {
        reply = "{\"id\":1,\"className\":\"android.widget.FrameLayout\",\"text\":\"\",\"children\":[]}";
    }
    free(req);
    jsize len = (jsize) strlen(reply);
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) reply);
    return out;
}

/* ---- remote media storage: nothing is stored remotely ---- */
JNIEXPORT jint JNICALL FN(nativeAddMediaFileToRemoteStorage)(JNIEnv *env, jobject thiz, jstring path, jstring url, jstring md5, jbyteArray sha1, jbyteArray type, jbyteArray media) { return 0; }
JNIEXPORT jint JNICALL FN(nativeRemoveMediaFileFromRemoteStorage)(JNIEnv *env, jobject thiz, jstring path) { return 0; }
/* FNV-1a of the path, size and modification time, as 16 hex digits. */
JNIEXPORT jstring JNICALL FN(nativeGetMediaFileUniqueId)(JNIEnv *env, jobject thiz, jstring path) {
    if (!path) {
        return NULL;
    }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat st;
    char key[4200];
    snprintf(key, sizeof(key), "%s|%lld|%lld", p,
            stat(p, &st) == 0 ? (long long) st.st_size : -1LL,
            stat(p, &st) == 0 ? (long long) st.st_mtime : -1LL);
    (*env)->ReleaseStringUTFChars(env, path, p);
    unsigned long long h = 1469598103934665603ULL;
    for (const char *c = key; *c; c++) {
        h = (h ^ (unsigned char) *c) * 1099511628211ULL;
    }
    char out[17];
    snprintf(out, sizeof(out), "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

/* ---- GL caches: the files of the cache directory ---- */
static int is_file(const char *dir, const char *name, char *path, size_t size, struct stat *st) {
    if (name[0] == '.') {
        return 0;
    }
    snprintf(path, size, "%s/%s", dir, name);
    return stat(path, st) == 0 && S_ISREG(st->st_mode);
}

JNIEXPORT jlong JNICALL FN(nativeGetGLCacheSize)(JNIEnv *env, jobject thiz, jstring cacheDir) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    long long total = 0;
    DIR *d = opendir(dir);
    if (d) {
        struct dirent *e;
        char path[4096];
        struct stat st;
        while ((e = readdir(d))) {
            if (is_file(dir, e->d_name, path, sizeof(path), &st)) {
                total += st.st_size;
            }
        }
        closedir(d);
    }
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
    return total;
}

/* out[0] = Object[] names, out[1] = long[] modification times in microseconds, out[2] = int[]
 * sizes; returns the number of objects. */
JNIEXPORT jint JNICALL FN(nativeGetGLCacheObjectIds)(JNIEnv *env, jobject thiz, jstring cacheDir, jobjectArray out) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    int count = 0, cap = 64;
    char **names = malloc(cap * sizeof(char *));
    jlong *times = malloc(cap * sizeof(jlong));
    jint *sizes = malloc(cap * sizeof(jint));
    DIR *d = opendir(dir);
    if (d) {
        struct dirent *e;
        char path[4096];
        struct stat st;
        while ((e = readdir(d))) {
            if (!is_file(dir, e->d_name, path, sizeof(path), &st)) {
                continue;
            }
            if (count == cap) {
                cap *= 2;
                names = realloc(names, cap * sizeof(char *));
                times = realloc(times, cap * sizeof(jlong));
                sizes = realloc(sizes, cap * sizeof(jint));
            }
            names[count] = strdup(e->d_name);
            times[count] = (jlong) st.st_mtim.tv_sec * 1000000LL + st.st_mtim.tv_nsec / 1000;
            sizes[count] = (jint) st.st_size;
            count++;
        }
        closedir(d);
    }
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
    jobjectArray jnames = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/Object"), NULL);
    jlongArray jtimes = (*env)->NewLongArray(env, count);
    jintArray jsizes = (*env)->NewIntArray(env, count);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, jnames, i, (*env)->NewStringUTF(env, names[i]));
        free(names[i]);
    }
    (*env)->SetLongArrayRegion(env, jtimes, 0, count, times);
    (*env)->SetIntArrayRegion(env, jsizes, 0, count, sizes);
    free(names);
    free(times);
    free(sizes);
    if (out && (*env)->GetArrayLength(env, out) >= 3) {
        (*env)->SetObjectArrayElement(env, out, 0, jnames);
        (*env)->SetObjectArrayElement(env, out, 1, jtimes);
        (*env)->SetObjectArrayElement(env, out, 2, jsizes);
    }
    return count;
}

JNIEXPORT jint JNICALL FN(nativeDeleteGLCacheObjects)(JNIEnv *env, jobject thiz, jstring cacheDir, jobjectArray ids) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    int deleted = 0;
    jsize n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    for (jsize i = 0; i < n; i++) {
        jstring name = (jstring) (*env)->GetObjectArrayElement(env, ids, i);
        if (!name) {
            continue;
        }
        const char *nm = (*env)->GetStringUTFChars(env, name, NULL);
        char path[4096];
        if (!strchr(nm, '/')) {
            snprintf(path, sizeof(path), "%s/%s", dir, nm);
            if (unlink(path) == 0) {
                deleted++;
            }
        }
        (*env)->ReleaseStringUTFChars(env, name, nm);
    }
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
    return deleted;
}

/* Drops empty (unfinished) objects. */
JNIEXPORT jboolean JNICALL FN(nativeTrimGLCache)(JNIEnv *env, jobject thiz, jstring cacheDir) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    DIR *d = opendir(dir);
    jboolean ok = d != NULL;
    if (d) {
        struct dirent *e;
        char path[4096];
        struct stat st;
        while ((e = readdir(d))) {
            if (is_file(dir, e->d_name, path, sizeof(path), &st) && st.st_size == 0) {
                unlink(path);
            }
        }
        closedir(d);
    }
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
    return ok;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (!in) {
        return 0;
    }
    FILE *out = fopen(to, "wb");
    if (!out) {
        fclose(in);
        return 0;
    }
    char buf[65536];
    size_t n;
    int ok = 1;
    while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
        ok &= fwrite(buf, 1, n, out) == n;
    }
    fclose(in);
    ok &= fclose(out) == 0;
    return ok;
}

/* Copies the source file, or every file of the source directory, into the cache directory. */
JNIEXPORT jboolean JNICALL FN(nativeInstallGLCaches)(JNIEnv *env, jobject thiz, jstring cacheDir, jstring sourceDir) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    const char *src = (*env)->GetStringUTFChars(env, sourceDir, NULL);
    struct stat st;
    char from[4096], to[4096];
    int ok = 0;
    mkdir(dir, 0700);
    if (stat(src, &st) == 0 && S_ISREG(st.st_mode)) {
        const char *base = strrchr(src, '/');
        snprintf(to, sizeof(to), "%s/%s", dir, base ? base + 1 : src);
        ok = copy_file(src, to);
    } else {
        DIR *d = opendir(src);
        if (d) {
            struct dirent *e;
            ok = 1;
            while ((e = readdir(d))) {
                if (is_file(src, e->d_name, from, sizeof(from), &st)) {
                    snprintf(to, sizeof(to), "%s/%s", dir, e->d_name);
                    ok &= copy_file(from, to);
                }
            }
            closedir(d);
        }
    }
    (*env)->ReleaseStringUTFChars(env, sourceDir, src);
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
    return ok ? JNI_TRUE : JNI_FALSE;
}
