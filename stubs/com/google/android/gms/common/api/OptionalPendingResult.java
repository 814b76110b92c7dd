// Stand-in for Google Play services' pending result that may already be done (com.google.android.gms.common.api.OptionalPendingResult).
package com.google.android.gms.common.api;

public abstract class OptionalPendingResult<R> extends PendingResult<R> {

    public abstract boolean isDone();

    public abstract R get();
}
