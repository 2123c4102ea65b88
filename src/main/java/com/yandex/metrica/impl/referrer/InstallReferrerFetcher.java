/*
 * Fetches the app's install referrer from the install referrer service and reports it through a
 * ReferrerCallback. fetchReferrer registers a listener and starts an asynchronous connection. When
 * setup finishes, the listener either reads the referrer details or reports a failure, and then
 * ends the connection. The same client field is used for every fetch.
 */
package com.yandex.metrica.impl.referrer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerFetcher implements ReferrerFetcher {

    @NonNull
    private final InstallReferrerClient referrerClient;

    /**
     * Builds a client for the given context; any exception from the builder propagates to the
     * caller.
     */
    public InstallReferrerFetcher(@NonNull Context context) throws Throwable {
        this(InstallReferrerClient.newBuilder(context).build());
    }

    /**
     * Accepts an already built client, so tests can pass in a substitute.
     */
    @VisibleForTesting
    InstallReferrerFetcher(@NonNull final InstallReferrerClient referrerClient) {
        this.referrerClient = referrerClient;
    }

    @Override
    public void fetchReferrer(@NonNull final ReferrerCallback callback) throws Throwable {
        final InstallReferrerStateListener listener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(final int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // Stays null if reading the details throws, so a read failure calls only
                    // onFailure and onReceived is skipped.
                    InstallReferrerInfo install = null;
                    try {
                        final ReferrerDetails details = referrerClient.getInstallReferrer();
                        install = new InstallReferrerInfo(
                            details.getInstallReferrer(),
                            details.getReferrerClickTimestampSeconds(),
                            details.getInstallBeginTimestampSeconds()
                        );
                    } catch (final Throwable exception) {
                        callback.onFailure(exception);
                    }
                    if (install != null) {
                        callback.onReceived(install);
                    }
                } else {
                    // Any setup code other than OK is reported as an IllegalStateException that
                    // carries the numeric code.
                    callback.onFailure(
                        new IllegalStateException("Referrer check failed with error " + responseCode));
                }

                // The connection is closed after either outcome, once the callback has returned;
                // a failure to close is swallowed because the result is already delivered.
                try {
                    referrerClient.endConnection();
                } catch (final Throwable ignored) {
                }
            }

            // A disconnect is ignored and delivers nothing to the callback.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        };
        // Returns at once; the outcome arrives later through the listener.
        referrerClient.startConnection(listener);
    }
}
