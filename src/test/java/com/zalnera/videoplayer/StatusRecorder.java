package com.zalnera.videoplayer;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: a BasePlayerStatusListener that records each call as "name" or "name [args]". */
public class StatusRecorder {
    public final List<String> events = new ArrayList<>();
    /** Calls that did not arrive on the main thread. */
    public final List<String> offMainThread = new ArrayList<>();

    /**
     * The proxy implements every listener method, so a new method is recorded without changes
     * here. It always returns null, which only suits methods returning void or an object; a
     * primitive return type would make the call throw.
     */
    public final BasePlayerStatusListener listener = (BasePlayerStatusListener) Proxy.newProxyInstance(
            BasePlayerStatusListener.class.getClassLoader(), new Class<?>[]{BasePlayerStatusListener.class},
            (proxy, method, args) -> {
                // A call with no arguments is recorded as its bare name; onAdCountDown(8) becomes
                // "onAdCountDown [8]".
                String event = args == null ? method.getName() : method.getName() + " " + Arrays.toString(args);
                // Callbacks can come from other threads; only() locks the same list.
                synchronized (events) {
                    events.add(event);
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        offMainThread.add(event);
                    }
                }
                return null;
            });

    /** The recorded events whose name is one of the given names, in order. */
    public List<String> only(String... names) {
        List<String> list = new ArrayList<>();
        synchronized (events) {
            for (String e : events) {
                // The name is the text before the first space, and names compare whole, so "onAd"
                // does not match "onAdCountDown [8]".
                if (Arrays.asList(names).contains(e.split(" ")[0])) {
                    list.add(e);
                }
            }
        }
        return list;
    }
}
