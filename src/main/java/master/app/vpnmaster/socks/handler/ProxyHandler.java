package master.app.vpnmaster.socks.handler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import master.app.vpnmaster.socks.core.SocksProxy;

/**
 * One SOCKS5 client: the greeting (no authentication only), a CONNECT request made through the
 * upstream proxy, then bytes relayed both ways. A server holds one with no streams and serves each
 * client with it.
 */
public class ProxyHandler {
    public static final byte VERSION = 5;
    public static final byte METHOD_NO_AUTH = 0;
    public static final byte METHOD_NONE_ACCEPTABLE = (byte) 0xFF;
    public static final byte CMD_CONNECT = 1;
    public static final byte ATYP_IPV4 = 1;
    public static final byte ATYP_DOMAIN = 3;
    public static final byte ATYP_IPV6 = 4;
    public static final byte REPLY_SUCCEEDED = 0;
    public static final byte REPLY_GENERAL_FAILURE = 1;
    public static final byte REPLY_COMMAND_NOT_SUPPORTED = 7;
    public static final byte REPLY_ADDRESS_NOT_SUPPORTED = 8;

    private final DataInputStream mIn;
    private final OutputStream mOut;

    public ProxyHandler(InputStream in, OutputStream out) {
        mIn = in == null ? null : new DataInputStream(in);
        mOut = out;
    }

    /**
     * Serves the client on the socket until either side closes, then closes it.
     */
    public void serve(Socket client, SocksProxy proxy) {
        try (Socket socket = client) {
            ProxyHandler session = startSession(socket);
            if (session != null) {
                session.connect(socket, proxy);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * Reads the greeting. Returns the session for the client's request, or null after refusing a
     * greeting that is not SOCKS5 or offers no "no authentication" method.
     */
    public ProxyHandler startSession(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        byte version = in.readByte();
        byte[] methods = new byte[in.readUnsignedByte()];
        in.readFully(methods);
        boolean noAuth = false;
        for (byte method : methods) {
            noAuth |= method == METHOD_NO_AUTH;
        }
        if (version != VERSION || !noAuth) {
            out.write(new byte[]{VERSION, METHOD_NONE_ACCEPTABLE});
            return null;
        }
        out.write(new byte[]{VERSION, METHOD_NO_AUTH});
        return new ProxyHandler(in, out);
    }

    private void connect(Socket client, SocksProxy proxy) throws IOException {
        byte[] head = new byte[4];
        mIn.readFully(head);
        if (head[1] != CMD_CONNECT) {
            reply(REPLY_COMMAND_NOT_SUPPORTED);
            return;
        }
        String host = readAddress(mIn, head[3]);
        if (host == null) {
            reply(REPLY_ADDRESS_NOT_SUPPORTED);
            return;
        }
        int port = mIn.readUnsignedShort();
        Socket upstream;
        try {
            upstream = proxy.connect(host, port);
        } catch (IOException e) {
            reply(REPLY_GENERAL_FAILURE);
            return;
        }
        try (Socket target = upstream) {
            reply(REPLY_SUCCEEDED);
            Thread toTarget = relay(mIn, target);
            relay(target.getInputStream(), client).join();
            toTarget.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void reply(byte code) throws IOException {
        mOut.write(new byte[]{VERSION, code, 0, ATYP_IPV4, 0, 0, 0, 0, 0, 0});
        mOut.flush();
    }

    /**
     * Copies from in to the socket on a new thread, then ends the socket's output.
     */
    private static Thread relay(final InputStream in, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    // one side closed
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Reads an address of the given SOCKS5 type; null for an unknown type.
     */
    public static String readAddress(DataInputStream in, byte type) throws IOException {
        byte[] address;
        switch (type) {
            case ATYP_IPV4:
                address = new byte[4];
                break;
            case ATYP_IPV6:
                address = new byte[16];
                break;
            case ATYP_DOMAIN:
                address = new byte[in.readUnsignedByte()];
                in.readFully(address);
                return new String(address, StandardCharsets.US_ASCII);
            default:
                return null;
        }
        in.readFully(address);
        return InetAddress.getByAddress(address).getHostAddress();
    }
}
