/*
 * Base for the repositories: each instance takes the shared API service and the single Room
 * database, and builds the database on first use. JsonParams collects key/value pairs and turns
 * them into a JSON request body through RecordSerializer. toJsonBody does the same for any object
 * in one step. Subclasses use both fields directly when they build requests and write results.
 */
package v2;

import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.callback.ResponseHandler;
import app.device.RecordSerializer;
import app.network.ApiClient;

import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.AppDatabase;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DatabaseRepository {
    public static final int MAX_RETRY_COUNT = 0;

    public ApiClient.ApiService api;
    public AppDatabase database;

    public DatabaseRepository(YFSApp app) {
        api = ApiClient.getService();
        AppDatabase instance;
        // the shared database is built once
        synchronized (AppDatabase.class) {
            // The check and the build both sit inside the lock on AppDatabase.class, so
            // repositories created at the same time on different threads still share one instance.
            if (AppDatabase.instance == null) {
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(app, AppDatabase.class, "yfs.db");
                ResponseHandler handler = new ResponseHandler(4);
                ExecutorService service = Executors.newSingleThreadExecutor();
                // Every query is reported to ResponseHandler(4), running on its own single-thread
                // executor rather than on the thread that ran the query.
                builder.setQueryCallback(handler, service);
                // Upgrades go step by step through schema versions 0 to 4. A database at a version
                // outside this chain has no migration path.
                builder.addMigrations(AppDatabase.MIGRATION_0_1, AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4);
                AppDatabase.instance = builder.build();
            }
            instance = AppDatabase.instance;
        }
        database = instance;
    }


    public static final class JsonParams {
        public JsonParams(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public MediaType mediaType;
        public HashMap params = new HashMap();

        /**
         * The value comes first and the key second, the reverse of Map.put. A repeated key
         * replaces the earlier value.
         */
        public final void put(Object value, String key) {
            params.put(key, value);
        }

        public final RequestBody build() {
            String jsonBody = RecordSerializer.serialize(params);
            int maxRetryCount = MAX_RETRY_COUNT;
            // only the keys are logged, the values may hold tokens
            Log.i("a", String.valueOf(params.keySet()));
            return RequestBody.create(jsonBody, mediaType);
        }
    }


    public static JsonParams newJsonParams() {
        return new JsonParams(MediaType.get("application/json; charset=utf-8"));
    }

    public static RequestBody toJsonBody(Object params) {
        String jsonBody = RecordSerializer.serialize(params);
        Log.i("a", jsonBody);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        return RequestBody.create(jsonBody, mediaType);
    }
}
