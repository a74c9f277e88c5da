/*
 * Consumer that ignores the Boolean it receives and records the load-all time for the stored id in
 * SessionPrefs.
 */
package v2;

import app.auth.SessionPrefs;

import io.reactivex.rxjava3.functions.Consumer;

public final class ClearCacheConsumer implements Consumer {
    public final long id;

    public ClearCacheConsumer(long j) {
        this.id = j;
    }

    @Override
    public final void accept(Object obj) {
        long j = this.id;
        Boolean bool = (Boolean) obj;
        SessionPrefs.setLoadAllRecordTime(j);
    }
}
