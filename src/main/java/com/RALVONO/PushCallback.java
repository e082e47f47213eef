/*
 * Receives the push id from GetPushId, or an empty string on timeout.
 */
package com.RALVONO;

public interface PushCallback
{
    void PushIdResult(String pushId);
}
