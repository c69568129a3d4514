/*
 * Stand-in for the maker's native analytics library "daizong" (libdaizong.so), whose Java side is
 * com.fennolor.daizong.DaiZong. Every native method DaiZong declares is here; each call is logged
 * through android.util.Log.i("daizong", "<method>(<args>)"), strings in double quotes, so the log
 * (Robolectric's ShadowLog in tests) shows what the game reported. There is no analytics server:
 * the reports return JNI_TRUE and dzLogPing returns 0 (no time measured).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobject g_activity = NULL;

/* A growing text buffer for one log line. */
typedef struct {
    char *text;
    size_t len;
    size_t cap;
    int args;
} line_t;

static void line_append(line_t *line, const char *part)
{
    size_t n = strlen(part);
    if (line->len + n + 1 > line->cap) {
        size_t cap = (line->len + n + 1) * 2;
        char *grown = realloc(line->text, cap);
        if (grown == NULL) {
            return;
        }
        line->text = grown;
        line->cap = cap;
    }
    memcpy(line->text + line->len, part, n + 1);
    line->len += n;
}

static void line_start(line_t *line, const char *method)
{
    line->text = NULL;
    line->len = 0;
    line->cap = 0;
    line->args = 0;
    line_append(line, method);
    line_append(line, "(");
}

static void line_sep(line_t *line)
{
    if (line->args++ > 0) {
        line_append(line, ", ");
    }
}

static void arg_string(JNIEnv *env, line_t *line, jstring value)
{
    line_sep(line);
    if (value == NULL) {
        line_append(line, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) {
        line_append(line, "?");
        return;
    }
    line_append(line, "\"");
    line_append(line, chars);
    line_append(line, "\"");
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void arg_int(line_t *line, jint value)
{
    char number[16];
    line_sep(line);
    snprintf(number, sizeof number, "%d", (int) value);
    line_append(line, number);
}

/* An object argument is shown by its class name. */
static void arg_object(JNIEnv *env, line_t *line, jobject value)
{
    line_sep(line);
    if (value == NULL) {
        line_append(line, "null");
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, value);
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jmethodID get_name = class_class ? (*env)->GetMethodID(env, class_class, "getName", "()Ljava/lang/String;") : NULL;
    jstring name = get_name ? (jstring) (*env)->CallObjectMethod(env, cls, get_name) : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    line_append(line, chars ? chars : "?");
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, name, chars);
    }
}

/* Ends the line and hands it to android.util.Log.i; stderr if Log is not there. */
static void line_log(JNIEnv *env, line_t *line)
{
    line_append(line, ")");
    const char *text = line->text ? line->text : "?";
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID log_i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    jstring tag = log_i ? (*env)->NewStringUTF(env, "daizong") : NULL;
    jstring msg = tag ? (*env)->NewStringUTF(env, text) : NULL;
    if (msg != NULL) {
        (*env)->CallStaticIntMethod(env, log, log_i, tag, msg);
    }
    if ((*env)->ExceptionCheck(env) || msg == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "daizong: %s\n", text);
    }
    if (tag) {
        (*env)->DeleteLocalRef(env, tag);
    }
    if (msg) {
        (*env)->DeleteLocalRef(env, msg);
    }
    free(line->text);
    line->text = NULL;
}

/* Logs a call whose arguments are all strings. */
static void log_strings(JNIEnv *env, const char *method, int count, ...)
{
    line_t line;
    va_list args;
    line_start(&line, method);
    va_start(args, count);
    for (int i = 0; i < count; i++) {
        arg_string(env, &line, va_arg(args, jstring));
    }
    va_end(args);
    line_log(env, &line);
}

static void log_int(JNIEnv *env, const char *method, jint value)
{
    line_t line;
    line_start(&line, method);
    arg_int(&line, value);
    line_log(env, &line);
}

#define DZ(name) Java_com_fennolor_daizong_DaiZong_##name

JNIEXPORT void JNICALL DZ(setActivity)(JNIEnv *env, jclass cls, jobject context)
{
    line_t line;
    (void) cls;
    if (g_activity != NULL) {
        (*env)->DeleteGlobalRef(env, g_activity);
        g_activity = NULL;
    }
    if (context != NULL) {
        g_activity = (*env)->NewGlobalRef(env, context);
    }
    line_start(&line, "setActivity");
    arg_object(env, &line, context);
    line_log(env, &line);
}

JNIEXPORT void JNICALL DZ(initZLSDK)(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_strings(env, "initZLSDK", 0);
}

JNIEXPORT jboolean JNICALL DZ(dzZLSetSdkParams)(JNIEnv *env, jclass cls, jstring url, jstring ext_info, jstring adid, jstring visitor)
{
    (void) cls;
    log_strings(env, "dzZLSetSdkParams", 4, url, ext_info, adid, visitor);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL DZ(dzInit)(JNIEnv *env, jclass cls, jstring app_name, jstring ext_dir)
{
    (void) cls;
    log_strings(env, "dzInit", 2, app_name, ext_dir);
}

JNIEXPORT void JNICALL DZ(dzSetPCAdId)(JNIEnv *env, jclass cls, jstring pc_ad_id)
{
    (void) cls;
    log_strings(env, "dzSetPCAdId", 1, pc_ad_id);
}

JNIEXPORT void JNICALL DZ(dzSetCAID)(JNIEnv *env, jclass cls, jstring caid, jstring pc_ad_id)
{
    (void) cls;
    log_strings(env, "dzSetCAID", 2, caid, pc_ad_id);
}

JNIEXPORT void JNICALL DZ(dzSetCTVPlatform)(JNIEnv *env, jclass cls, jstring platform)
{
    (void) cls;
    log_strings(env, "dzSetCTVPlatform", 1, platform);
}

JNIEXPORT void JNICALL DZ(dzSetChannel)(JNIEnv *env, jclass cls, jint platform)
{
    (void) cls;
    log_int(env, "dzSetChannel", platform);
}

JNIEXPORT void JNICALL DZ(dzSetSubChannel)(JNIEnv *env, jclass cls, jint sub_channel)
{
    (void) cls;
    log_int(env, "dzSetSubChannel", sub_channel);
}

JNIEXPORT void JNICALL DZ(dzSetChannelString)(JNIEnv *env, jclass cls, jstring channel)
{
    (void) cls;
    log_strings(env, "dzSetChannelString", 1, channel);
}

JNIEXPORT void JNICALL DZ(dzSetSubChannelString)(JNIEnv *env, jclass cls, jstring sub_channel)
{
    (void) cls;
    log_strings(env, "dzSetSubChannelString", 1, sub_channel);
}

JNIEXPORT void JNICALL DZ(dzSetUserId)(JNIEnv *env, jclass cls, jstring user_id)
{
    (void) cls;
    log_strings(env, "dzSetUserId", 1, user_id);
}

JNIEXPORT void JNICALL DZ(dzSetRoleId)(JNIEnv *env, jclass cls, jstring role_id)
{
    (void) cls;
    log_strings(env, "dzSetRoleId", 1, role_id);
}

JNIEXPORT void JNICALL DZ(dzSetRoleLevel)(JNIEnv *env, jclass cls, jint role_level)
{
    (void) cls;
    log_int(env, "dzSetRoleLevel", role_level);
}

JNIEXPORT jboolean JNICALL DZ(dzLogDeviceActive)(JNIEnv *env, jclass cls, jstring active_type, jstring device_token, jstring device_id)
{
    (void) cls;
    log_strings(env, "dzLogDeviceActive", 3, active_type, device_token, device_id);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL DZ(dzSetTransactionId)(JNIEnv *env, jclass cls, jstring transaction_id)
{
    (void) cls;
    log_strings(env, "dzSetTransactionId", 1, transaction_id);
}

JNIEXPORT void JNICALL DZ(dzSetCurrencyType)(JNIEnv *env, jclass cls, jstring currency_type)
{
    (void) cls;
    log_strings(env, "dzSetCurrencyType", 1, currency_type);
}

JNIEXPORT void JNICALL DZ(dzSetCurrencyAmount)(JNIEnv *env, jclass cls, jstring currency_amount)
{
    (void) cls;
    log_strings(env, "dzSetCurrencyAmount", 1, currency_amount);
}

JNIEXPORT jboolean JNICALL DZ(dzLogEvent)(JNIEnv *env, jclass cls, jstring event_id, jstring extra_info)
{
    (void) cls;
    log_strings(env, "dzLogEvent", 2, event_id, extra_info);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL DZ(reSetDeviceId)(JNIEnv *env, jclass cls, jstring device_id, jstring res)
{
    (void) cls;
    log_strings(env, "reSetDeviceId", 2, device_id, res);
}

JNIEXPORT void JNICALL DZ(reSetOAID)(JNIEnv *env, jclass cls, jstring oaid)
{
    (void) cls;
    log_strings(env, "reSetOAID", 1, oaid);
}

JNIEXPORT void JNICALL DZ(reSetGoogleAdId)(JNIEnv *env, jclass cls, jstring google_ad_id)
{
    (void) cls;
    log_strings(env, "reSetGoogleAdId", 1, google_ad_id);
}

JNIEXPORT void JNICALL DZ(reSetAdjustId)(JNIEnv *env, jclass cls, jstring adjust_id, jstring res)
{
    (void) cls;
    log_strings(env, "reSetAdjustId", 2, adjust_id, res);
}

JNIEXPORT jboolean JNICALL DZ(dzLogAdDeviceId)(JNIEnv *env, jclass cls, jstring device_id, jstring imsi_md5)
{
    (void) cls;
    log_strings(env, "dzLogAdDeviceId", 2, device_id, imsi_md5);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL DZ(dzLogStepLogReport)(JNIEnv *env, jclass cls, jstring step_id, jstring extra_info, jstring json_club_info)
{
    (void) cls;
    log_strings(env, "dzLogStepLogReport", 3, step_id, extra_info, json_club_info);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL DZ(dzLogZLSDKStepLogReport)(JNIEnv *env, jclass cls, jstring step_id, jstring extra_info, jstring extra_info2, jstring json_club_info)
{
    (void) cls;
    log_strings(env, "dzLogZLSDKStepLogReport", 4, step_id, extra_info, extra_info2, json_club_info);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL DZ(dzSetAdAppId)(JNIEnv *env, jclass cls, jstring ad_app_id)
{
    (void) cls;
    log_strings(env, "dzSetAdAppId", 1, ad_app_id);
}

JNIEXPORT void JNICALL DZ(reSetGpuType)(JNIEnv *env, jclass cls, jstring gpu)
{
    (void) cls;
    log_strings(env, "reSetGpuType", 1, gpu);
}

JNIEXPORT jint JNICALL DZ(dzLogPing)(JNIEnv *env, jclass cls, jstring url, jint time_out)
{
    line_t line;
    (void) cls;
    line_start(&line, "dzLogPing");
    arg_string(env, &line, url);
    arg_int(&line, time_out);
    line_log(env, &line);
    return 0;
}
