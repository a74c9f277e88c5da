package com.cyrenix.yfs;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import sdk.SdkContext;
import tracking.SdkInit;

public class YFSApp extends Application {

    public static YFSApp instance;

    private final Map<Class<?>, Object> repositories = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        SdkContext.context = this;
        SdkInit.initActivityTracker();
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
