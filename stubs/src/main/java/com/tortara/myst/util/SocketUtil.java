/*
 * Stand-in for the engine's SocketUtil (com.tortara.myst.util). The engine is not part of this
 * build; the port probe is plain local work and is written here for real.
 */
package com.tortara.myst.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP helpers.
 */
public class SocketUtil {

    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private SocketUtil() {
    }

    /**
     * Returns true when a TCP connection to host:port opens within 5 seconds.
     */
    public static boolean isListening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
