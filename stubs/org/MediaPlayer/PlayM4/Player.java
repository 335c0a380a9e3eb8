package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the camera SDK's stream player (not served): hands out player ports and accepts
 * the calls on a port it handed out; it decodes and shows nothing.
 */
public class Player {
    private static final int PLAYM4_PARA_OVER = 1;
    private static final Player instance = new Player();

    private final Set<Integer> ports = new HashSet<>();
    private int nextPort;
    private int lastError;

    public static Player getInstance() {
        return instance;
    }

    public synchronized int getPort() {
        ports.add(nextPort);
        return nextPort++;
    }

    public synchronized int getLastError(int port) {
        return lastError;
    }

    public boolean setStreamOpenMode(int port, int mode) {
        return known(port);
    }

    public boolean openStream(int port, byte[] head, int headSize, int bufferSize) {
        return known(port) && head != null && headSize > 0;
    }

    public boolean play(int port, SurfaceHolder holder) {
        return known(port);
    }

    public boolean playSound(int port) {
        return known(port);
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        return known(port);
    }

    private synchronized boolean known(int port) {
        if (ports.contains(port)) {
            return true;
        }
        lastError = PLAYM4_PARA_OVER;
        return false;
    }
}
