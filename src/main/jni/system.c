/* Native helpers of master.app.vpnmaster.jni.System. */
#include <jni.h>
#include <fcntl.h>
#include <limits.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/un.h>

/* Writes the data dir of the running AppApplication into path; -1 when unknown. */
static int data_dir_path(JNIEnv *env, char *path, size_t len) {
    jclass app_class = (*env)->FindClass(env, "master/app/vpnmaster/AppApplication");
    if (app_class == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jmethodID get_instance = (*env)->GetStaticMethodID(env, app_class, "getInstance",
                                                       "()Lmaster/app/vpnmaster/AppApplication;");
    jobject app = (*env)->CallStaticObjectMethod(env, app_class, get_instance);
    if (app == NULL) return -1;
    jmethodID get_info = (*env)->GetMethodID(env, app_class, "getApplicationInfo",
                                             "()Landroid/content/pm/ApplicationInfo;");
    jobject info = (*env)->CallObjectMethod(env, app, get_info);
    jfieldID data_dir_field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "dataDir",
                                                 "Ljava/lang/String;");
    jstring data_dir = (jstring) (*env)->GetObjectField(env, info, data_dir_field);
    if (data_dir == NULL) return -1;
    const char *dir = (*env)->GetStringUTFChars(env, data_dir, NULL);
    int n = snprintf(path, len, "%s", dir);
    (*env)->ReleaseStringUTFChars(env, data_dir, dir);
    return n > 0 && (size_t) n < len ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_master_app_vpnmaster_jni_System_sendfd(JNIEnv *env, jclass clazz, jint tun_fd) {
    char dir[PATH_MAX];
    if (data_dir_path(env, dir, sizeof(dir)) != 0) return -1;
    /* reached through the directory's descriptor, so a long data dir still fits in sun_path */
    int dir_fd = open(dir, O_RDONLY | O_DIRECTORY);
    if (dir_fd < 0) return -1;
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof(addr));
    addr.sun_family = AF_UNIX;
    snprintf(addr.sun_path, sizeof(addr.sun_path), "/proc/self/fd/%d/sock_path", dir_fd);

    int sock = socket(AF_UNIX, SOCK_STREAM, 0);
    int connected = sock >= 0 && connect(sock, (struct sockaddr *) &addr, sizeof(addr)) == 0;
    close(dir_fd);
    if (!connected) {
        if (sock >= 0) close(sock);
        return -1;
    }

    char data = 0;
    struct iovec iov = {.iov_base = &data, .iov_len = 1};
    char control[CMSG_SPACE(sizeof(int))];
    memset(control, 0, sizeof(control));
    struct msghdr msg;
    memset(&msg, 0, sizeof(msg));
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control;
    msg.msg_controllen = sizeof(control);
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int));
    memcpy(CMSG_DATA(cmsg), &tun_fd, sizeof(int));

    int sent = sendmsg(sock, &msg, 0);
    close(sock);
    return sent < 0 ? -1 : 0;
}
