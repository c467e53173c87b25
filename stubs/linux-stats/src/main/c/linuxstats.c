/*
 * Stand-in for the platform monitor's Linux native library (libIntroscopeLinuxPower64Stats.so, not in this
 * code base): answers the native methods of
 * com.dorratra.introscope.agent.platform.linux.LinuxPlatformStatisticsBackEnd from /proc.
 * Clock figures are in clock ticks (USER_HZ); the machine total and the process total count from init().
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_dorratra_introscope_agent_platform_linux_LinuxPlatformStatisticsBackEnd_##name
#define kMaxCpus 4096

static long long sTotalBase, sProcessBase;
/* per CPU: the highest [idle, user, system, wait] seen, so that no figure goes backwards */
static long long sCpuMax[kMaxCpus][4];

static void throwNew(JNIEnv *env, const char *cls, const char *message)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, message);
}

static void unavailable(JNIEnv *env, const char *message)
{
    throwNew(env, "com/dorratra/introscope/agent/platform/PlatformStatUnavailableException", message);
}

/* reads the /proc/stat line named name ("cpu", "cpu3") into v; returns the number of fields read */
static int readStatLine(const char *name, long long v[10])
{
    char line[512], label[32];
    int n = 0;
    FILE *f = fopen("/proc/stat", "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL) {
        memset(v, 0, 10 * sizeof(long long));
        n = sscanf(line, "%31s %lld %lld %lld %lld %lld %lld %lld %lld %lld %lld", label,
                   &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], &v[6], &v[7], &v[8], &v[9]);
        if (n > 1 && strcmp(label, name) == 0)
            break;
        n = 0;
    }
    fclose(f);
    return n > 0 ? n - 1 : 0;
}

/* user, nice, system, idle, iowait, irq, softirq, steal: guest time is already in user and nice */
static int totalTicks(long long *total)
{
    long long v[10];
    int i;
    if (readStatLine("cpu", v) < 4)
        return 0;
    for (*total = 0, i = 0; i < 8; i++)
        *total += v[i];
    return 1;
}

/* fields 14 utime and 15 stime of /proc/self/stat; the command name (field 2) may hold blanks */
static int processTicks(long long *ticks)
{
    char buf[1024], *p;
    unsigned long utime, stime;
    size_t n;
    FILE *f = fopen("/proc/self/stat", "r");
    if (f == NULL)
        return 0;
    n = fread(buf, 1, sizeof buf - 1, f);
    fclose(f);
    buf[n] = '\0';
    p = strrchr(buf, ')');
    if (p == NULL || sscanf(p + 2, "%*c %*d %*d %*d %*d %*d %*u %*u %*u %*u %*u %lu %lu", &utime, &stime) != 2)
        return 0;
    *ticks = (long long) utime + stime;
    return 1;
}

JNIEXPORT jint FN(getProtocolVersion)(JNIEnv *env, jobject self)
{
    return 5;
}

JNIEXPORT void FN(init)(JNIEnv *env, jobject self)
{
    if (!totalTicks(&sTotalBase) || !processTicks(&sProcessBase))
        throwNew(env, "com/dorratra/introscope/agent/platform/PlatformLibraryNativeException", "/proc/stat or /proc/self/stat cannot be read");
}

JNIEXPORT void FN(term)(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint FN(getTotalClockTicks)(JNIEnv *env, jobject self)
{
    long long total;
    if (!totalTicks(&total)) {
        unavailable(env, "/proc/stat cannot be read");
        return 0;
    }
    return (jint) (total - sTotalBase);
}

JNIEXPORT jint FN(getProcessCPUUsage)(JNIEnv *env, jobject self)
{
    long long ticks;
    if (!processTicks(&ticks)) {
        unavailable(env, "/proc/self/stat cannot be read");
        return 0;
    }
    return (jint) (ticks - sProcessBase);
}

JNIEXPORT jint FN(getProcessID)(JNIEnv *env, jobject self)
{
    return (jint) getpid();
}

JNIEXPORT jint FN(getParentProcessID)(JNIEnv *env, jobject self)
{
    return (jint) getppid();
}

/* [idle, user + nice, system + irq + softirq + steal, iowait] of the named CPU line */
JNIEXPORT jlongArray FN(getAggregateCPUUsage)(JNIEnv *env, jobject self, jstring name)
{
    long long v[10], *max;
    jlong out[4];
    jlongArray result;
    int cpu, i;
    const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
    if (cname == NULL)
        return NULL;
    if (sscanf(cname, "cpu%d", &cpu) != 1 || cpu < 0 || cpu >= kMaxCpus || readStatLine(cname, v) < 4) {
        (*env)->ReleaseStringUTFChars(env, name, cname);
        unavailable(env, "no such CPU line in /proc/stat");
        return NULL;
    }
    (*env)->ReleaseStringUTFChars(env, name, cname);
    out[0] = v[3];
    out[1] = v[0] + v[1];
    out[2] = v[2] + v[5] + v[6] + v[7];
    out[3] = v[4];
    max = sCpuMax[cpu];
    for (i = 0; i < 4; i++) {
        if (out[i] < max[i])
            out[i] = max[i];
        max[i] = out[i];
    }
    result = (*env)->NewLongArray(env, 4);
    if (result != NULL)
        (*env)->SetLongArrayRegion(env, result, 0, 4, out);
    return result;
}

JNIEXPORT jboolean FN(isThreadCpuTimeEnabled)(JNIEnv *env, jobject self)
{
    struct timespec ts;
    return clock_gettime(CLOCK_THREAD_CPUTIME_ID, &ts) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* CPU time of the calling thread in nanoseconds */
JNIEXPORT jlong FN(getThreadCpuTime)(JNIEnv *env, jobject self)
{
    struct timespec ts;
    if (clock_gettime(CLOCK_THREAD_CPUTIME_ID, &ts) != 0)
        return 0;
    return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}
