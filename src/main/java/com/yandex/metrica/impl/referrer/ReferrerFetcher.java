/*
 * Starts a fetch whose result goes to the callback; the fetch may also throw.
 */
package com.yandex.metrica.impl.referrer;

public interface ReferrerFetcher {

    void fetchReferrer(ReferrerCallback callback) throws Throwable;
}
