/*
 * Stand-in for the push-messaging SDK (Nautilus, com.seldedex.ma2.*), which cannot be had here.
 * Written from the app's callers only (MAApplication, NautilusUtil).
 */
package com.seldedex.ma2.messaging;

import java.net.URL;

public interface NautilusTransactionListener {
    boolean isAppHandlingTransactUrl(URL url);

    void transactUrl(URL url);
}
