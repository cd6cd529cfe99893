package master.app.vpnmaster.socks.core;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import master.app.vpnmaster.socks.handler.ProxyHandler;

/**
 * A local SOCKS5 server: each client's greeting goes through the handler, and its CONNECT goes
 * through the upstream proxy set with setProxy.
 */
public class SocksServer {
    private static final String TAG = SocksServer.class.getSimpleName();

    private static volatile SocksProxy sProxy;

    private final ProxyHandler mHandler;
    private volatile ServerSocket mServerSocket;

    public SocksServer(ProxyHandler handler) {
        mHandler = handler;
    }

    public static void setProxy(SocksProxy proxy) {
        sProxy = proxy;
    }

    /**
     * Serves clients until stop() is called or the port cannot be bound. Throws when no upstream
     * proxy has been set, since no CONNECT could be served.
     */
    public void start(int port, int backlog, InetAddress address) throws UnknownHostException {
        final SocksProxy proxy = sProxy;
        if (proxy == null) {
            throw new UnknownHostException("No upstream SOCKS proxy");
        }
        try (ServerSocket serverSocket = new ServerSocket(port, backlog, address)) {
            mServerSocket = serverSocket;
            while (!serverSocket.isClosed()) {
                final Socket client = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.serve(client, proxy);
                    }
                }).start();
            }
        } catch (IOException e) {
            if (mServerSocket == null || !mServerSocket.isClosed()) {
                Log.e(TAG, "SOCKS server stopped", e);
            }
        }
    }

    public void stop() {
        ServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
