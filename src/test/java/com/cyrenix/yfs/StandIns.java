package com.cyrenix.yfs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.service.YFSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import app.network.PayClient;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.YfsServer;
import v2.UserRepository;

/**
 * What the tests that run the app against the server stand-in share: starting the server, pointing the app at it,
 * a new logged-in user, the bound service, GPS fixes, and waiting for the app's work. Robolectric loads this class
 * in each sandbox, so its state is not shared beyond that.
 */
public final class StandIns {
    private static int users;

    private StandIns() {
    }

    /** The server stand-in on this port (0: any free one); each test class keeps one for its tests. */
    public static YfsServer startServer(int port) {
        try {
            return new YfsServer(port);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Points the app at the server, with a new API client and a new database. */
    public static void pointAt(YfsServer server) {
        System.setProperty("yfs.base.url", server.baseUrl());
        ApiClient.service = null;
        AppDatabase.instance = null;
    }

    /** Points WeChat Pay's API at the server too. */
    public static void payAt(YfsServer server) {
        System.setProperty("yfs.pay.url", "http://127.0.0.1:" + server.port() + "/");
        PayClient.service = null;
    }

    /**
     * On a device Retrofit hands enqueued calls' results to the main thread; off Android it
     * answers on OkHttp's thread, so here each Call's callback is posted to the main looper.
     */
    @SuppressWarnings("unchecked")
    public static ApiClient.ApiService onMainThread(ApiClient.ApiService api) {
        Handler main = new Handler(Looper.getMainLooper());
        return (ApiClient.ApiService) Proxy.newProxyInstance(api.getClass().getClassLoader(), new Class[]{ApiClient.ApiService.class}, (proxy, method, args) -> {
            Object result = method.invoke(api, args);
            if (!(result instanceof Call)) {
                return result;
            }
            Call<Object> call = (Call<Object>) result;
            return Proxy.newProxyInstance(api.getClass().getClassLoader(), new Class[]{Call.class}, (callProxy, callMethod, callArgs) -> {
                if (!callMethod.getName().equals("enqueue")) {
                    return callMethod.invoke(call, callArgs);
                }
                Callback<Object> callback = (Callback<Object>) callArgs[0];
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> c, Response<Object> response) {
                        main.post(() -> callback.onResponse(c, response));
                    }

                    @Override
                    public void onFailure(Call<Object> c, Throwable t) {
                        main.post(() -> callback.onFailure(c, t));
                    }
                });
                return null;
            });
        });
    }

    /** A phone number no user has. */
    public static String newPhone() {
        return "1370000" + String.format("%04d", ++users);
    }

    /** Registers a user with the code the server sent and logs the user in. */
    public static UserEntity newUser(YfsServer server, UserRepository repo, String phone, String password) {
        run(repo.sendSmsCode(phone));
        run(repo.register(phone, password, server.smsCode(phone)));
        return run(repo.login(phone, password));
    }

    /** Points the app at the server and logs a new user in. */
    public static UserRepository logIn(YfsServer server) {
        pointAt(server);
        UserRepository repo = YFSApp.getRepository(UserRepository.class);
        newUser(server, repo, newPhone(), "secret");
        return repo;
    }

    /** YFSService as Android creates it for YFSApp's binding, and YFSApp binding it. */
    public static YFSService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        YFSService service = Robolectric.setupService(YFSService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YFSService.class),
                service.onBind(new Intent(app, YFSService.class)));
        YFSApp.serviceHolder.bind(app);
        return service;
    }

    public static <T> T run(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Lets the main looper run until done, for 5 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A GPS fix. */
    public static Location gpsFix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        return fix;
    }

    /** Hands a fix to Android's location service. */
    public static void feed(Location fix) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** How many records of the user the server has. */
    public static int recordsOnServer(ApiClient.ApiService api) {
        return run(api.getMeasures(null, null, null, null, null, 1, 1000).map(r -> r.getCount()).onErrorReturnItem(0));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }
}
