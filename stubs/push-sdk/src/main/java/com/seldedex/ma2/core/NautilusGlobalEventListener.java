/*
 * Stand-in for the push-messaging SDK (Nautilus, com.seldedex.ma2.*), which cannot be had here.
 * Written from the app's callers only (MAApplication, NautilusUtil).
 */
package com.seldedex.ma2.core;

public interface NautilusGlobalEventListener {
    void onNautilusInitializeFailed();

    void onNautilusInitialized();
}
