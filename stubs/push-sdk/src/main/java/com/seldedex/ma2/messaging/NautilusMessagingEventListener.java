/*
 * Stand-in for the push-messaging SDK (Nautilus, com.seldedex.ma2.*), which cannot be had here.
 * Written from the app's callers only (MAApplication, NautilusUtil).
 */
package com.seldedex.ma2.messaging;

public interface NautilusMessagingEventListener {
    void invokeInAppTransition(String messageJson);

    void afterCloseInAppMessage(Integer messageId);

    void afterDisplayInAppMessage(Integer messageId);

    void beforeCloseInAppMessage(Integer messageId);

    void beforeDisplayInAppMessage(Integer messageId);

    void onClickActionButtonInAppMessage(Integer messageId, int buttonId);

    void onClickCloseButtonInAppMessage(Integer messageId);
}
