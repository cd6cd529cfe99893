/*
 * Checks the app's SOCKS5 server against a real upstream. setUp() starts microsocks on a free
 * loopback port and points SocksServer's static upstream at it, through a VpnService whose
 * protect() only records sockets. It also runs a SocksServer on a second free port on its own
 * thread, and tearDown() stops both. The tests speak raw SOCKS5 bytes to the server, start
 * VpnMasterService with the upstream set in preferences as the custom proxy, and pass a descriptor
 * to a unix socket through sendfd().
 */
package master.app.vpnmaster.socks;

import android.app.Application;
import android.content.Context;
import android.net.VpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import master.app.vpnmaster.ResetAppApplication;
import master.app.vpnmaster.Start;
import master.app.vpnmaster.service.VpnMasterService;
import master.app.vpnmaster.socks.core.SocksProxy;
import master.app.vpnmaster.socks.core.SocksServer;
import master.app.vpnmaster.socks.handler.ProxyHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The local SOCKS5 server relaying through Debian's microsocks, started here on a free loopback
 * port, as the upstream; the VPN's own server reaches it as the custom proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResetAppApplication.class)
public class SocksRelayTest {
    /**
     * Every socket the server asked to protect, in call order.
     */
    private final List<Socket> protectedSockets = new ArrayList<>();
    private Process microsocks;
    private SocksServer server;
    private Thread serverThread;
    private int port;
    private int upstreamPort;

    @Before
    public void setUp() throws Exception {
        upstreamPort = freePort();
        microsocks = new ProcessBuilder("microsocks", "-i", "127.0.0.1", "-p", Integer.toString(upstreamPort)).start();
        // Waits up to 5 s, 50 tries 100 ms apart, for microsocks to accept.
        for (int i = 0; i < 50 && !listening(InetAddress.getLoopbackAddress(), upstreamPort); i++) Thread.sleep(100);
        // A static setting, shared by every SocksServer that relays after it.
        SocksServer.setProxy(new SocksProxy("127.0.0.1", upstreamPort, new VpnService() {
            @Override
            public boolean protect(Socket socket) {
                protectedSockets.add(socket);
                return true;
            }
        }));
        server = new SocksServer(new ProxyHandler(null, null));
        port = freePort();
        // start() runs until stop() on its own thread. An IOException there ends only that thread,
        // and the listening poll below then just times out.
        serverThread = new Thread(() -> {
            try {
                server.start(port, 5, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        serverThread.start();
        for (int i = 0; i < 50 && !listening(InetAddress.getLoopbackAddress(), port); i++) Thread.sleep(100);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Waits at most 5 s, so a server that ignores stop() fails the test instead of hanging it.
        serverThread.join(5000);
        assertFalse("stop() ends the server", serverThread.isAlive());
        microsocks.destroy();
    }

    @Test
    public void connectRelaysBothWaysThroughTheUpstream() throws Exception {
        assertRelays(InetAddress.getLoopbackAddress(), port);
        // One CONNECT through the upstream makes exactly one protect() call.
        assertEquals(1, protectedSockets.size());
    }

    @Test
    public void theVpnRelaysThroughTheCustomProxyWhenProxyingIsEnabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.prepareHost(app);
        // Written before the service starts, so the proxy settings are in place when it reads
        // them.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("proxy_enabled", true)
                .putString("proxy_host", "127.0.0.1").putInt("proxy_port", upstreamPort).commit();
        ServiceController<VpnMasterService> service = Robolectric.buildService(VpnMasterService.class).create().startCommand(0, 1);
        try {
            for (int i = 0; i < 50 && !listening(InetAddress.getLocalHost(), 1080); i++) Thread.sleep(100);
            assertRelays(InetAddress.getLocalHost(), 1080);
        } finally {
            // Destroyed in finally, so the service gives up port 1080 even when the relay check
            // fails, before the second start below.
            service.destroy();
        }

        // A name under .invalid never resolves, so the service has no upstream to reach.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("proxy_host", "nothing.invalid").commit();
        service = Robolectric.buildService(VpnMasterService.class).create().startCommand(0, 1);
        try {
            // A fixed wait of 1.5 s, since an absence cannot be polled for.
            Thread.sleep(1500);
            assertFalse("no server relays past a proxy that cannot be found", listening(InetAddress.getLocalHost(), 1080));
        } finally {
            service.destroy();
        }
    }

    private static void assertRelays(InetAddress address, int port) throws IOException {
        // The ephemeral-port listener is the final destination the relay must reach, while the
        // client talks SOCKS5 to the server under test.
        try (ServerSocket target = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
             Socket client = new Socket(address, port)) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // Greeting: version 5, one method, method 0 (no authentication); the answer 5, 0
            // accepts it.
            out.write(new byte[]{5, 1, 0});
            assertArrayEquals(new byte[]{5, 0}, read(in, 2));
            out.write(new byte[]{5, 1, 0, 1, 127, 0, 0, 1, (byte) (target.getLocalPort() >> 8), (byte) target.getLocalPort()});
            // The IPv4 reply is 10 bytes long; all of them are consumed, but only the version byte
            // is compared.
            assertArrayEquals(new byte[]{5, 0}, new byte[]{read(in, 10)[0], 0});
            out.write("ping".getBytes());
            // The relayed connection waits in the backlog until accepted, so ping can be written
            // first.
            try (Socket accepted = target.accept()) {
                assertEquals("ping", new String(read(new DataInputStream(accepted.getInputStream()), 4)));
                accepted.getOutputStream().write("pong".getBytes());
                assertEquals("pong", new String(read(in, 4)));
            }
        }
    }

    @Test
    public void badGreetingAndUnsupportedCommandAreRefused() throws Exception {
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // A greeting with version 4 gets method 0xFF, none acceptable.
            client.getOutputStream().write(new byte[]{4, 1, 0});
            assertArrayEquals(new byte[]{5, (byte) 0xFF}, read(new DataInputStream(client.getInputStream()), 2));
        }
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            client.getOutputStream().write(new byte[]{5, 1, 2});
            assertArrayEquals("no acceptable method", new byte[]{5, (byte) 0xFF}, read(in, 2));
        }
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            // Greeting and a BIND request (command 2, port bytes 0, 80) go in one write. The first
            // read(in, 2) takes the method reply, and byte 1 of the 10-byte reply holds code 7.
            client.getOutputStream().write(new byte[]{5, 1, 0, 5, 2, 0, 1, 127, 0, 0, 1, 0, 80});
            read(in, 2);
            assertEquals("BIND is not supported", 7, read(in, 10)[1]);
        }
    }

    @Test
    public void sendfdHandsTheDescriptorToTheAppsSocket() throws Exception {
        // The path sendfd() connects to: sock_path in the app's data dir.
        File socketFile = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "sock_path");
        // Descriptor 1 is the process's standard output; with nothing at sock_path, sendfd()
        // returns -1.
        assertEquals("no one listening", -1, master.app.vpnmaster.jni.System.sendfd(1));
        // the data dir is too long a path for a unix socket to bind, so a link leads there
        File shortPath = File.createTempFile("tun", ".sock");
        // Only the unique name is kept; the file is removed so bind() can create the socket there.
        shortPath.delete();
        try (ServerSocketChannel listener = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            listener.bind(UnixDomainSocketAddress.of(shortPath.toPath()));
            Files.createSymbolicLink(socketFile.toPath(), shortPath.toPath());
            assertEquals(0, master.app.vpnmaster.jni.System.sendfd(1));
            try (SocketChannel accepted = listener.accept()) {
                // A one-byte read must get one byte from the app's side.
                assertEquals(1, accepted.read(ByteBuffer.allocate(1)));
            }
        } finally {
            // Both the link and the socket file are removed, so a later run finds nothing at
            // sock_path.
            socketFile.delete();
            shortPath.delete();
        }
    }

    private static byte[] read(DataInputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        // Blocks until n bytes arrive; an early end of stream throws EOFException.
        in.readFully(bytes);
        return bytes;
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system choose a free port. The socket is closed before returning, so the
        // port is only free, not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * True when a TCP connection to the given address and port succeeds; the socket is closed at
     * once.
     */
    private static boolean listening(InetAddress address, int port) {
        try (Socket ignored = new Socket(address, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
