package com.mtl.framework.plug;

import android.os.Handler;
import android.os.Looper;

import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the registered plug-ins by name and calls their APlugFunc methods.
 */
public class PlugRouter {
    private static final PlugRouter ROUTER = new PlugRouter();
    private final Map<String, Plug> mPlugs = new ConcurrentHashMap<>();

    public static PlugRouter getRouter() {
        return ROUTER;
    }

    public void register(Plug plug) {
        mPlugs.put(plug.getPlugName(), plug);
    }

    /**
     * @return the registered plug-ins of that APlug category, or null when there is none
     */
    public Set<Plug> getPlugsByCategory(String category) {
        Set<Plug> plugs = new LinkedHashSet<>();
        for (Plug plug : mPlugs.values()) {
            if (category.equals(plug.getClass().getAnnotation(APlug.class).category())) {
                plugs.add(plug);
            }
        }
        return plugs.isEmpty() ? null : plugs;
    }

    /**
     * Calls the plug-in's function that takes as many arguments as given, and returns its result.
     * An unknown plug-in or function throws IllegalArgumentException.
     */
    public Object executeSDKFuncSync(String plugName, String funcName, Object... args) throws Exception {
        Plug plug = mPlugs.get(plugName);
        if (plug == null) {
            throw new IllegalArgumentException("no plug-in " + plugName);
        }
        for (Method method : plug.getClass().getMethods()) {
            APlugFunc func = method.getAnnotation(APlugFunc.class);
            if (func == null || method.getParameterCount() != args.length) {
                continue;
            }
            String name = func.value().isEmpty() ? method.getName() : func.value();
            if (name.equals(funcName)) {
                try {
                    return method.invoke(plug, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new IllegalArgumentException("no function " + funcName + " with " + args.length
                + " arguments in plug-in " + plugName);
    }

    /**
     * Makes the same call later on the main looper, and hands its result or failure to the
     * callback, which may be null.
     */
    public void executeSDKFuncAsync(OptCallBack callback, String plugName, String funcName, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object result;
            try {
                result = executeSDKFuncSync(plugName, funcName, args);
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                } else {
                    MLog.e(plugName + "." + funcName + " failed", e);
                }
                return;
            }
            if (callback != null) {
                callback.onComplete(result);
            }
        });
    }
}
