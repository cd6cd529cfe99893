/*
 * Resolves the proxy host once. Each connect opens and protects a new socket, does the SOCKS5
 * no-auth greeting and a CONNECT for the target, and returns the socket ready to relay. An
 * IOException at any step closes the socket before it is rethrown.
 */
package master.app.vpnmaster.socks.core;

import android.net.VpnService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import master.app.vpnmaster.socks.handler.ProxyHandler;

/**
 * The upstream SOCKS5 proxy (no authentication). Its sockets are protected through the
 * VpnService, so they bypass the tunnel.
 */
public class SocksProxy {
    /**
     * In milliseconds, for the TCP connect to the proxy only; reads have no timeout.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private final InetAddress mAddress;
    private final int mPort;
    private final VpnService mService;

    public SocksProxy(String host, int port, VpnService service) throws UnknownHostException {
        // May do a DNS lookup on the calling thread, and an unknown name throws
        // UnknownHostException.
        mAddress = InetAddress.getByName(host);
        mPort = port;
        mService = service;
    }

    /**
     * Returns a socket connected through the proxy to host:port, or throws when the proxy cannot
     * be reached or refuses.
     */
    public Socket connect(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            // Protected before connecting, so the socket goes out through the real network rather
            // than this VPN's tunnel.
            mService.protect(socket);
            socket.connect(new InetSocketAddress(mAddress, mPort), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.write(new byte[]{ProxyHandler.VERSION, 1, ProxyHandler.METHOD_NO_AUTH});
            // The reply must be exactly 5, 0; any other method choice fails.
            if (in.readByte() != ProxyHandler.VERSION || in.readByte() != ProxyHandler.METHOD_NO_AUTH) {
                throw new IOException("Upstream proxy wants authentication");
            }
            out.write(request(host, port));
            byte[] head = new byte[4];
            in.readFully(head);
            if (head[1] != ProxyHandler.REPLY_SUCCEEDED) {
                throw new IOException("Upstream proxy refused: " + head[1]);
            }
            // The bound address and port are read and discarded, so the stream is left at the
            // relayed data.
            ProxyHandler.readAddress(in, head[3]);
            in.readUnsignedShort();
            return socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    private static byte[] request(String host, int port) {
        byte[] address;
        // Four dotted groups of one to three digits are sent as IPv4; anything else, IPv6 text
        // included, is sent as a domain name.
        if (host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            String[] parts = host.split("\\.");
            address = new byte[]{ProxyHandler.ATYP_IPV4, 0, 0, 0, 0};
            for (int i = 0; i < 4; i++) {
                address[i + 1] = (byte) Integer.parseInt(parts[i]);
            }
        } else {
            byte[] name = host.getBytes(StandardCharsets.US_ASCII);
            address = new byte[name.length + 2];
            address[0] = ProxyHandler.ATYP_DOMAIN;
            address[1] = (byte) name.length;
            System.arraycopy(name, 0, address, 2, name.length);
        }
        byte[] request = new byte[address.length + 5];
        request[0] = ProxyHandler.VERSION;
        request[1] = ProxyHandler.CMD_CONNECT;
        System.arraycopy(address, 0, request, 3, address.length);
        request[request.length - 2] = (byte) (port >> 8);
        request[request.length - 1] = (byte) port;
        return request;
    }
}
