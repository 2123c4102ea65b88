/*
 * Receives the outcome of one fetch: referrer info on success, or the error otherwise.
 */
package com.yandex.metrica.impl.referrer;

public interface ReferrerCallback {

    void onReceived(InstallReferrerInfo referrerInfo);

    void onFailure(Throwable exception);
}
