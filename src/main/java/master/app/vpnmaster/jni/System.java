package master.app.vpnmaster.jni;

/**
 * Native helpers, from libsystem (src/main/jni).
 */
public class System {

    static {
        java.lang.System.loadLibrary("system");
    }

    /**
     * Sends the tun file descriptor to tun2socks over the unix socket "sock_path" in the app's
     * data dir. Returns 0 once sent, -1 when it cannot.
     */
    public static native int sendfd(int fd);
}
