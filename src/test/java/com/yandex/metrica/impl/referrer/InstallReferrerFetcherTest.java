/*
 * Tests the fetcher against a mocked referrer client whose connection setup at once reports a
 * chosen response code. Each case checks what reaches the callback: details on OK, and onFailure
 * for other codes or for read errors. It also checks that the connection is ended after every
 * fetch that returns normally, and that an exception thrown by the callback reaches the caller.
 */
package com.yandex.metrica.impl.referrer;

import static com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.*;
import static org.mockito.Mockito.*;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.Test;

public class InstallReferrerFetcherTest {

    private final InstallReferrerClient client = mock(InstallReferrerClient.class);
    private final ReferrerCallback callback = mock(ReferrerCallback.class);

    private void fetch(final int responseCode) throws Throwable {
        // Makes startConnection call the listener synchronously with the given code, so the whole
        // fetch finishes inside fetchReferrer and can be verified right after it.
        doAnswer(call -> {
            call.<InstallReferrerStateListener>getArgument(0).onInstallReferrerSetupFinished(responseCode);
            return null;
        }).when(client).startConnection(any());
        new InstallReferrerFetcher(client).fetchReferrer(callback);
        // Reached only when fetchReferrer returned without throwing.
        verify(client).endConnection();
    }

    @Test
    public void handsTheReferrerAndItsTimestampsToTheCallback() throws Throwable {
        final ReferrerDetails details = mock(ReferrerDetails.class);
        when(details.getInstallReferrer()).thenReturn("utm_source=test");
        when(details.getReferrerClickTimestampSeconds()).thenReturn(100L);
        when(details.getInstallBeginTimestampSeconds()).thenReturn(200L);
        when(client.getInstallReferrer()).thenReturn(details);
        fetch(OK);
        // only() also proves that onFailure was never called.
        verify(callback, only()).onReceived(argThat(info -> info.installReferrer.equals("utm_source=test")
            && info.referrerClickTimestampSeconds == 100 && info.installBeginTimestampSeconds == 200));
    }

    @Test(expected = IllegalStateException.class)
    public void leavesAnErrorInOnReceivedToTheCaller() throws Throwable {
        when(client.getInstallReferrer()).thenReturn(mock(ReferrerDetails.class));
        doThrow(IllegalStateException.class).when(callback).onReceived(any());
        // The exception escapes fetch before endConnection is verified.
        fetch(OK);
    }

    @Test
    public void reportsAnotherResponseCodeAndSwallowsAFailureToClose() throws Throwable {
        doThrow(IllegalStateException.class).when(client).endConnection();
        fetch(SERVICE_UNAVAILABLE);
        // The message carries the raw response code, 1 for SERVICE_UNAVAILABLE. The exception
        // thrown by endConnection is neither reported nor rethrown.
        verify(callback, only()).onFailure(argThat(e -> e.getMessage().equals("Referrer check failed with error 1")));
    }

    @Test
    public void reportsAnErrorWhileReadingTheDetails() throws Throwable {
        final RemoteException error = new RemoteException();
        when(client.getInstallReferrer()).thenThrow(error);
        fetch(OK);
        // The same exception instance is passed on, not wrapped.
        verify(callback, only()).onFailure(error);
    }
}
