package com.yandex.metrica.impl.referrer;

import androidx.annotation.NonNull;

public interface ReferrerFetcher {

    void fetchReferrer(@NonNull ReferrerCallback callback) throws Throwable;
}
