/*
 * Brings up the VPN in a fixed order when run() executes. First comes a pdnsd DNS process on port
 * 1053, then a local SOCKS server thread on port 1080 built on a proxy for the chosen host and
 * port. Next the Android VPN interface is established, and last a tun2socks process is started and
 * handed the tun file descriptor. tun2socks sends tun traffic to the local SOCKS server and uses
 * pdnsd as its DNS gateway, so the ports and addresses in the constants must agree across all
 * three. The outcome goes to the EstablishListener, and destory() stops the helper processes and
 * threads.
 */
package master.app.vpnmaster.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.mobi.sdk.R;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import master.app.vpnmaster.prefs.AppPrefs;
import master.app.vpnmaster.socks.core.SocksProxy;
import master.app.vpnmaster.socks.core.SocksServer;
import master.app.vpnmaster.socks.handler.ProxyHandler;
import master.app.vpnmaster.util.FileUtils;

public class VpnMasterConnection implements Runnable {
    private static final String TAG = VpnMasterConnection.class.getSimpleName();
    /**
     * pdnsd listens here; the same value is written into pdnsd.conf and passed to tun2socks as
     * --dnsgw.
     */
    private static final int PDNSD_PORT = 1053;
    private static final String VPN_ADDRESS = "26.26.26.1";
    private static final int LOCAL_SOCKS_SERVER_PORT = 1080;
    /**
     * Used both for the VPN interface and for tun2socks --tunmtu, so the two stay equal.
     */
    private static final int VPN_MTU = 1500;

    private Process mPdnsdProcess;
    private Thread mSocksProxyProcess;

    /**
     * Must be set before run() for the outcome to be reported; with no listener, success and
     * failure are both silent.
     */
    public void setEstablishListener(EstablishListener mEstablishListener) {
        this.mEstablishListener = mEstablishListener;
    }

    public interface EstablishListener {
        public void onEstablish(ParcelFileDescriptor tunInterface);
        public void onError();
    }
    /**
     * Callback for establishment of VPN
     */
    private EstablishListener mEstablishListener;
    private Context mContext;
    private final VpnMasterService mService;
    private String mServer;
    private int mPort;

    private SocksServer mSocksProxyServer;
    private Process mRedsocksProcess;
    private Process mTun2socksProcess;
    /**
     * Raw descriptor of the established tun, or -1 when establish() failed. tun2socks receives it
     * on its command line and through sendfd.
     */
    private int mFd;

    private PendingIntent mConfigureIntent;
    private ParcelFileDescriptor mVpnInterface;
    /**
     * Set by the guard thread and never cleared in this class, so each connection object starts at
     * most one guard.
     */
    private boolean mGuardThreadIsRunning = false;

    public void setConfigureIntent(PendingIntent intent) {
        mConfigureIntent = intent;
    }

    public VpnMasterConnection(final VpnMasterService service, String server, int port) {
        mService = service;
        mContext = mService.getApplicationContext();
        mServer = server;
        mPort = port;
    }

    @Override
    public void run() {
        startPdnsd();

        startLocalSocksServer();

        mFd = startVpn();
        // On failure only onError is called. pdnsd, the SOCKS thread and any tun2socks are still
        // running, so destory() has to stop them.
        if (mFd == -1) {
            if (mEstablishListener != null) {
                mEstablishListener.onError();
            }
        } else if (startTun2Socks()) {
            if (mEstablishListener != null) {
                mEstablishListener.onEstablish(mVpnInterface);
            }
        } else {
            // no tun2socks takes the tun's traffic, so the tun is closed rather than left to
            // swallow it
            try {
                mVpnInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mEstablishListener != null) {
                mEstablishListener.onError();
            }
        }
    }

    private int startVpn() {
        // Builder is an inner class of VpnService, so it is created through the service instance.
        VpnService.Builder builder = mService.new Builder();

        builder.setSession(mContext.getString(R.string.app_name));

        builder.setMtu(VPN_MTU);
        builder.addAddress(VPN_ADDRESS, 24);
        builder.addDnsServer("8.8.8.8");
        builder.addRoute("0.0.0.0", 0);

        // Per-app exclusion exists from API 21; a package name that is not installed throws and is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String packageName : AppPrefs.getInstance().getDisallowedApps()) {
                try {
                    builder.addDisallowedApplication(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        builder.addRoute("8.8.0.0", 16);

        // establish() returns null when the app is not prepared for VPN, which becomes fd -1 here.
        mVpnInterface = builder.establish();

        int fd;

        if (mVpnInterface == null) {
            Log.e(TAG, "vpn interface is null");
            fd = -1;
        } else {
            fd = mVpnInterface.getFd();
        }

        return fd;
    }

    /**
     * Returns true once tun2socks runs and has taken the tun file descriptor.
     */
    private boolean startTun2Socks() {
        List<String> cmd = new ArrayList<String>();
        // The tun2socks binary is run from the app's files directory; if it cannot be started,
        // start() throws IOException and false is returned.
        cmd.add(mContext.getFilesDir().getAbsolutePath() + "/tun2socks");
        cmd.add("--netif-ipaddr");
        cmd.add("26.26.26.2");
        cmd.add("--netif-netmask");
        cmd.add("255.255.255.0");
        cmd.add("--socks-server-addr");
        cmd.add("127.0.0.1:" + LOCAL_SOCKS_SERVER_PORT);
        cmd.add("--tunfd");
        cmd.add(Integer.toString(mFd));
        cmd.add("--tunmtu");
        cmd.add(Integer.toString(VPN_MTU));
        cmd.add("--loglevel");
        cmd.add(Integer.toString(1));
        cmd.add("--dnsgw");
        cmd.add(VPN_ADDRESS + ":" + Integer.toString(PDNSD_PORT));
        try {
            mTun2socksProcess = new ProcessBuilder()
                    .command(cmd)
                    .redirectErrorStream(false)
                    .start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // hand the tun file descriptor over to tun2socks, retrying while it starts up
        if (mFd != -1) {
            // At most four tries, each one second apart, so about four seconds in all. If every
            // send fails, false is returned.
            for (int i = 1; i < 5; i++) {
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A result other than -1 counts as the descriptor being received. Example: the
                // first try fails while tun2socks is still starting and the second succeeds, so
                // true comes back after about two seconds.
                if (master.app.vpnmaster.jni.System.sendfd(mFd) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startPdnsd() {
        // String.format fills the raw template with the files directory and then PDNSD_PORT, in
        // that order. Locale.ENGLISH keeps the port digits ASCII whatever the device locale.
        String content = FileUtils.readRawResource(mContext, com.vpn.master.privacy.defender.hotspot.com.R.raw.pdnsd_local);
        content = String.format(Locale.ENGLISH, content, mContext.getFilesDir().getAbsoluteFile(), PDNSD_PORT);
        FileUtils.writeToFile(new File(mContext.getFilesDir().getAbsolutePath() + "/pdnsd.conf"), content);

        StringBuilder cmd = new StringBuilder(mContext.getFilesDir().getAbsolutePath() + "/pdnsd -c ")
                .append(mContext.getFilesDir().getAbsolutePath() + "/pdnsd.conf");


        try {
            // A failed exec leaves mPdnsdProcess null, so destory() skips it and run() carries on
            // without a pdnsd process.
            mPdnsdProcess = Runtime.getRuntime().exec(cmd.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startLocalSocksServer() {
        final Runnable socksServerTask = new Runnable() {
            @Override
            public void run() {
                SocksProxy mProxy = null;
                try {
                    // A custom host and port are used only when the proxy is enabled and a custom
                    // one exists; both other branches use the server and port given to the
                    // constructor.
                    if (AppPrefs.getInstance().isProxyEnabled()) {
                        if (AppPrefs.getInstance().hasCustomProxy()) {
                            mProxy = new SocksProxy(AppPrefs.getInstance().getProxyHost(), AppPrefs.getInstance().getProxyPort(),
                                    mService);
                        } else {
                            mProxy = new SocksProxy(mServer, mPort, mService);
                        }

                    } else {
                        mProxy = new SocksProxy(mServer, mPort, mService);
                    }
                    // The proxy is set on the SocksServer class rather than on the instance
                    // created below.
                    SocksServer.setProxy(mProxy);

                } catch (UnknownHostException e) {
                    // Without the intended proxy no server starts, so no traffic passes another
                    // way; the guard below runs this task again.
                    e.printStackTrace();
                    return;
                }

                mSocksProxyServer = new SocksServer(new ProxyHandler(null, null));
                try {
                    // Listens on port 1080 of InetAddress.getLocalHost(). Once start() returns or
                    // throws, this thread ends and the guard may start the task again.
                    mSocksProxyServer.start(LOCAL_SOCKS_SERVER_PORT, 5, InetAddress.getLocalHost());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        };
        // The guard replaces this field on each restart, so destory() interrupts whichever thread
        // is current.
        mSocksProxyProcess = new Thread(socksServerTask);

        mSocksProxyProcess.start();

        // restarts the local socks server while the vpn is connected
        if (!mGuardThreadIsRunning) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checks every 2 seconds and restarts the same task once its thread has ended.
                    // Exits as soon as the connect state is no longer STATE_CONNECTED.
                    while (true) {
                        mGuardThreadIsRunning = true;

                        // Read on every pass, so the guard stops within about two seconds of the
                        // state leaving STATE_CONNECTED. If the state is not connected on the
                        // first pass, the guard exits at once and no restarts happen.
                        if (mService.getConnectState() != VpnMasterService.STATE_CONNECTED) {
                            return;
                        }

                        if (mSocksProxyProcess.getState() == Thread.State.TERMINATED) {
                            mSocksProxyProcess = new Thread(socksServerTask);
                            mSocksProxyProcess.start();
                        }

                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Stops pdnsd, the SOCKS server and its thread, and tun2socks, skipping each one whose object
     * was never created.
     */
    public void destory() {
        if (mPdnsdProcess != null) {
            mPdnsdProcess.destroy();
            mPdnsdProcess = null;
        }

        if (mSocksProxyServer != null) {
            mSocksProxyServer.stop();
        }

        if (mSocksProxyProcess != null) {
            mSocksProxyProcess.interrupt();
        }

        if (mTun2socksProcess != null) {
            mTun2socksProcess.destroy();
            mTun2socksProcess = null;
        }
    }
}
