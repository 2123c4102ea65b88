/*
 * An immutable holder for one install referrer string and its click and install-begin timestamps,
 * set once by the constructor.
 */
package com.yandex.metrica.impl.referrer;

public class InstallReferrerInfo {

    public final String installReferrer;
    public final long referrerClickTimestampSeconds;
    public final long installBeginTimestampSeconds;

    /**
     * Stores the arguments unchanged without checks, so a null referrer is kept.
     */
    public InstallReferrerInfo(final String installReferrer, final long referrerClickTimestampSeconds,
        final long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }
}
