/*
 * Receives the outcome of ShowPrimaryBanner, one method for each way it can end.
 */
package com.RALVONO;

public interface PrimaryBannerCallback
{
    void onPrimaryBannerClosed();
    void onPrimaryBannerNoAd();
    void onPrimaryBannerNoMoreToday();
}
