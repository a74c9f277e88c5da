/*
 * Discovers and runs androidx.startup Initializer classes named in a metadata bundle, creating
 * each one once and its dependencies first. discoverInitializers collects every key whose value
 * matches the androidx_startup string resource and whose class is an Initializer. It then calls
 * initialize on each with one shared in-progress set. initialize returns cached results from
 * createdComponents; otherwise it builds the instance through its no-argument constructor,
 * initializes its dependencies recursively, and stores what create returns. getInstance hands out
 * one shared instance guarded by LOCK.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;

import com.cyrenix.yfs.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    public static final Object LOCK = new Object();

    // 上下文
    public final Context appContext;

    // 所有 dynamic initializer 解析到的
    public final HashSet discoveredInitializers;

    // 缓存所有已创建的对象
    public final HashMap createdComponents;

    // 单例
    public static volatile AppInitializer instance;

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet();
        this.createdComponents = new HashMap();
    }

    /**
     * Double-checked locking: the volatile instance field lets the unsynchronized first check see
     * only a fully built object.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    // 遍历 metadata , 初始化所有 value 与 androidx_startup 字符串相同的组件
    public void discoverInitializers(Bundle metadata) {
        Context context = appContext;
        String attr = context.getString(R.string.androidx_startup);
        // A null bundle does nothing. Keys with other values and classes that are not Initializers
        // are skipped, but a class that can't be loaded aborts with StartupException.
        if (metadata != null) {
            try {
                HashSet discovered = new HashSet();
                // value 等于 androidx_startup 字符串的 key 都是要初始化的组件类名
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    if (attr.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            discoveredInitializers.add(clazz);
                        }
                    }
                }
                // The set also keeps classes from earlier calls, but those just return their
                // cached result from initialize.
                Iterator it = discoveredInitializers.iterator();
                while (it.hasNext()) {
                    Class s = ((Class) it.next());
                    initialize(s, discovered);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception, 0);
            }
        }
    }

    // 初始化组件及其依赖 , initializing 用于检测循环依赖
    public Object initialize(Class clazz, HashSet initializing) {
        boolean tracingEnabled = androidx.tracing.Trace.isEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(clazz.getSimpleName());
            }

            // A class still in the set is being built further up the call chain. For example, with
            // A needing B and B needing A, A and B are added, then initialize(A) finds A and
            // throws. B's and A's catch blocks each wrap the error in a StartupException.
            if (initializing.contains(clazz)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", clazz.getName()
                );
                throw new IllegalStateException(message);
            }

            Object result;
            if (createdComponents.containsKey(clazz)) {
                result = createdComponents.get(clazz);
            } else {
                initializing.add(clazz);
                try {
                    Constructor ctor = clazz.getDeclaredConstructor();
                    Initializer com = (Initializer) ctor.newInstance();
                    List dependencies = com.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator iterator = dependencies.iterator();
                        while (iterator.hasNext()) {
                            Class dependency = (Class) iterator.next();
                            if (!createdComponents.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }
                    // create runs only after every dependency has been created. The class leaves
                    // the in-progress set before caching, so later requests hit the cache.
                    result = com.create(appContext);
                    initializing.remove(clazz);
                    createdComponents.put(clazz, result);
                } catch (Throwable throwable) {
                    // Any failure, including a cycle reported by a dependency, surfaces as a
                    // StartupException whose message is the cause's toString().
                    throw new StartupException(throwable, 0);
                }
            }

            return result;
        } finally {
            Trace.endSection();
        }
    }
}
