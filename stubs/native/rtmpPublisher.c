/* Plain stand-in for the native media engine librtmpPublisher (RTMP receive and decode): it
 * decodes nothing; it keeps player state, reports start/stop and answers silent audio. */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_PLAYERS 16
#define EVT_STOP 0
#define EVT_START 1
#define STUB_SAMPLE_RATE 44100
#define STUB_CHANNELS 1
/* 16-bit mono at 44100 Hz */
#define STUB_BYTES_PER_SECOND (STUB_SAMPLE_RATE * 2 * STUB_CHANNELS)

typedef struct {
    int used;
    jobject receiver;         /* global ref to the FlyRtmpReceiver */
    int playing;
    int has_start_thread;     /* a start report thread not yet joined */
    pthread_t start_thread;
    int min_buffer, max_buffer, threshold, threshold_time;
    int out_width, out_height;
    float volume;
    int hw_buffer_size;
} Player;

static JavaVM *g_vm = NULL;
static Player g_players[MAX_PLAYERS];
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* Calls receiver.playerEventCallback(evt, value) on the current thread. */
static void report_event(JNIEnv *env, jobject receiver, int evt, int value)
{
    jclass cls = (*env)->GetObjectClass(env, receiver);
    jmethodID mid = (*env)->GetMethodID(env, cls, "playerEventCallback", "(II)V");
    if (mid != NULL)
        (*env)->CallVoidMethod(env, receiver, mid, (jint)evt, (jint)value);
    (*env)->DeleteLocalRef(env, cls);
}

/* Reports start from a native thread; arg is a global ref the thread owns. */
static void *start_report_thread(void *arg)
{
    jobject receiver = (jobject)arg;
    JNIEnv *env = NULL;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL) != JNI_OK)
        return NULL;
    report_event(env, receiver, EVT_START, 0);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteGlobalRef(env, receiver);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* The slot of id if it is in use by this receiver, else NULL. Call with g_lock held. */
static Player *find_player(JNIEnv *env, jobject thiz, jint id)
{
    if (id < 0 || id >= MAX_PLAYERS || !g_players[id].used)
        return NULL;
    if (!(*env)->IsSameObject(env, g_players[id].receiver, thiz))
        return NULL;
    return &g_players[id];
}

/* Stops the player if it plays: the stop is reported on this thread, after the start report.
 * With release set, the slot is freed too. Returns 0, or -1 for an unknown player. */
static int stop_player(JNIEnv *env, jobject thiz, jint id, int release)
{
    pthread_t thread;
    int join = 0, was_playing = 0;
    jobject receiver = NULL, owned_ref = NULL;

    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p == NULL) {
        pthread_mutex_unlock(&g_lock);
        return -1;
    }
    if (p->has_start_thread) {
        thread = p->start_thread;
        p->has_start_thread = 0;
        join = 1;
    }
    was_playing = p->playing;
    p->playing = 0;
    if (release) {
        /* The freed slot's global ref is ours now; it is deleted after the report. */
        owned_ref = receiver = p->receiver;
        memset(p, 0, sizeof(Player));
    } else if (was_playing) {
        /* A local ref stays valid even if another thread destroys the player meanwhile. */
        receiver = (*env)->NewLocalRef(env, p->receiver);
    }
    pthread_mutex_unlock(&g_lock);

    if (join)
        pthread_join(thread, NULL);
    if (was_playing && receiver != NULL)
        report_event(env, receiver, EVT_STOP, 0);
    if (owned_ref != NULL)
        (*env)->DeleteGlobalRef(env, owned_ref);
    else if (receiver != NULL)
        (*env)->DeleteLocalRef(env, receiver);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1CreatePlayer(JNIEnv *env, jobject thiz)
{
    int i, id = -1;
    pthread_mutex_lock(&g_lock);
    for (i = 0; i < MAX_PLAYERS; i++) {
        if (!g_players[i].used) {
            memset(&g_players[i], 0, sizeof(Player));
            g_players[i].receiver = (*env)->NewGlobalRef(env, thiz);
            if (g_players[i].receiver != NULL) {
                g_players[i].used = 1;
                g_players[i].volume = 1.0f;
                id = i;
            }
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);
    return id;
}

JNIEXPORT void JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1SetPlayerBufferTimes(JNIEnv *env, jobject thiz,
        jint id, jint min, jint max, jint threshold, jint thresholdTime)
{
    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p != NULL) {
        p->min_buffer = min;
        p->max_buffer = max;
        p->threshold = threshold;
        p->threshold_time = thresholdTime;
    }
    pthread_mutex_unlock(&g_lock);
}

/* 0 when url is an rtmp:// url (start is then reported from a native thread), else non-zero. */
JNIEXPORT jint JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1StartPlay(JNIEnv *env, jobject thiz,
        jint id, jstring rtmpUrl)
{
    int good_url = 0, ret = 0;
    jobject thread_ref;
    const char *url;

    if (rtmpUrl == NULL)
        return 1;
    url = (*env)->GetStringUTFChars(env, rtmpUrl, NULL);
    if (url == NULL)
        return 1;
    good_url = strncmp(url, "rtmp://", 7) == 0 && url[7] != '\0';
    (*env)->ReleaseStringUTFChars(env, rtmpUrl, url);
    if (!good_url)
        return 2;

    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p == NULL) {
        ret = 3;
    } else if (!p->playing && !p->has_start_thread) {
        thread_ref = (*env)->NewGlobalRef(env, p->receiver);
        if (thread_ref == NULL) {
            ret = 4;
        } else if (pthread_create(&p->start_thread, NULL, start_report_thread, thread_ref) != 0) {
            (*env)->DeleteGlobalRef(env, thread_ref);
            ret = 4;
        } else {
            p->has_start_thread = 1;
            p->playing = 1;
        }
    }
    /* Already playing: nothing more to start. */
    pthread_mutex_unlock(&g_lock);
    return ret;
}

JNIEXPORT void JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1SetOutputVideoSize(JNIEnv *env, jobject thiz,
        jint id, jint w, jint h)
{
    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p != NULL) {
        p->out_width = w;
        p->out_height = h;
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1SetVolume(JNIEnv *env, jobject thiz,
        jint id, jfloat volume)
{
    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p != NULL)
        p->volume = volume;
    pthread_mutex_unlock(&g_lock);
}

/* {sample rate, channels, width, height}: audio only while playing, zeros otherwise. */
JNIEXPORT jintArray JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1GetAudioVideoInfo(JNIEnv *env, jobject thiz,
        jint id)
{
    jint info[4] = { 0, 0, 0, 0 };
    jintArray result;

    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p != NULL && p->playing) {
        info[0] = STUB_SAMPLE_RATE;
        info[1] = STUB_CHANNELS;
    }
    pthread_mutex_unlock(&g_lock);

    result = (*env)->NewIntArray(env, 4);
    if (result != NULL)
        (*env)->SetIntArrayRegion(env, result, 0, 4, info);
    return result;
}

JNIEXPORT void JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1SetHwAudioPlayerBufferSize(JNIEnv *env,
        jobject thiz, jint id, jint bufferSize)
{
    pthread_mutex_lock(&g_lock);
    Player *p = find_player(env, thiz, id);
    if (p != NULL)
        p->hw_buffer_size = bufferSize;
    pthread_mutex_unlock(&g_lock);
}

/* size bytes of silence, after sleeping as long as they last at 16-bit 44100 Hz mono. */
JNIEXPORT jbyteArray JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1GetAudioData(JNIEnv *env, jobject thiz,
        jint id, jint size)
{
    struct timespec ts;
    long long ns;
    (void)thiz;
    (void)id;

    if (size < 0)
        size = 0;
    ns = (long long)size * 1000000000LL / STUB_BYTES_PER_SECOND;
    ts.tv_sec = (time_t)(ns / 1000000000LL);
    ts.tv_nsec = (long)(ns % 1000000000LL);
    while (nanosleep(&ts, &ts) != 0 && errno == EINTR)
        ;
    /* A new Java array is zero-filled: silence. */
    return (*env)->NewByteArray(env, size);
}

JNIEXPORT jint JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1StopPlay(JNIEnv *env, jobject thiz, jint id)
{
    return stop_player(env, thiz, id, 0);
}

JNIEXPORT void JNICALL
Java_com_lorvalio_sixshot_player_FlyRtmpReceiver_n_1DestroyPlayer(JNIEnv *env, jobject thiz, jint id)
{
    stop_player(env, thiz, id, 1);
}
