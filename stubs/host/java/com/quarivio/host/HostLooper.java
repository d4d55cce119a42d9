/*
 * Host stand-in for Robolectric: on a phone the main thread runs by itself. Here it runs the main
 * looper, moving its clock on, until what the caller waits for shows or the time runs out.
 */
package com.quarivio.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class HostLooper {
    private HostLooper() {
    }

    /** Returns whether the condition came true within timeoutMillis of real time. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass moves the looper clock 100 ms whatever real time passed; a phone's clock
            // follows real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
