package com.cyrenix.yfs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.IBinder;

import androidx.lifecycle.MutableLiveData;

import com.cyrenix.yfs.service.YFSService;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import sdk.SdkContext;
import tracking.SdkInit;

public class YFSApp extends Application {

    public static YFSApp instance;

    /**
     * The binding to YFSService that every screen reads.
     */
    public static ServiceHolder serviceHolder;

    /**
     * Whether the phone has a network, for the home screen's offline warning.
     */
    public final MutableLiveData<Boolean> onlineLive = new MutableLiveData<>(true);

    private final Map<Class<?>, Object> repositories = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        SdkContext.context = this;
        SdkInit.initActivityTracker();

        // The flag is kept across starts: it says done only once this start's service is bound.
        MMKV.defaultMMKV().encode("yfs_service_done", false);
        serviceHolder = new ServiceHolder();
        serviceHolder.bind(this);

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivity.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onlineLive.postValue(true);
            }

            @Override
            public void onLost(Network network) {
                onlineLive.postValue(false);
            }
        });
    }

    /**
     * Binds YFSService; once bound, binder and service are set, stateData turns true and
     * yfs_service_done is stored.
     */
    public static final class ServiceHolder {
        public YFSService.LocalBinder binder;
        public YFSService service;
        public final MutableLiveData<Boolean> stateData = new MutableLiveData<>(false);

        public final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                if (iBinder instanceof YFSService.LocalBinder) {
                    binder = (YFSService.LocalBinder) iBinder;
                    service = binder.service;
                    MMKV.defaultMMKV().encode("yfs_service_done", true);
                    stateData.postValue(true);
                    service.syncDrafts();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
                service = null;
                MMKV.defaultMMKV().encode("yfs_service_done", false);
                stateData.postValue(false);
            }
        };

        public void bind(Context context) {
            context.bindService(new Intent(context, YFSService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The one repository of each class, built on first use through its (YFSApp) constructor.
     */
    public static synchronized <T> T getRepository(Class<T> cls) {
        Object repository = instance.repositories.get(cls);
        if (repository == null) {
            try {
                repository = cls.getConstructor(YFSApp.class).newInstance(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + cls.getName(), e);
            }
            instance.repositories.put(cls, repository);
        }
        return cls.cast(repository);
    }
}
