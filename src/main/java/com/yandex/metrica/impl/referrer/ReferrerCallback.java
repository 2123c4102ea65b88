package com.yandex.metrica.impl.referrer;

import androidx.annotation.NonNull;

public interface ReferrerCallback {

    void onReceived(@NonNull InstallReferrerInfo referrerInfo);

    void onFailure(@NonNull Throwable exception);
}
