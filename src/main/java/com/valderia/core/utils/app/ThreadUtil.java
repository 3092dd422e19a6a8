/*
 * Routes Runnables to the main thread, to the calling thread's Looper, to a given Handler, or to a
 * shared background pool. Main-thread work goes through one static Handler on the main Looper,
 * which the static initializer captures together with the main Thread. createMainThreadCallback
 * wraps an interface so that its void methods are delivered through runOnMainThread.
 */
package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

import com.valderia.core.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtil {
    private static final Thread mainThread;

    private static final Handler mainHandler;

    /**
     * The pool has three core threads, no practical upper bound and a SynchronousQueue. Each task
     * is handed straight to an idle thread, or a new thread is created, so tasks never wait in a
     * queue; threads beyond the three core ones end after 60 idle seconds.
     */
    private static final ExecutorService service = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60,
            TimeUnit.SECONDS, new SynchronousQueue());

    static {
        ((ThreadPoolExecutor) service).prestartCoreThread();
        // One core thread is started eagerly. The main Looper's thread is stored so that
        // isOnMainThread is a plain reference comparison.
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    /**
     * Returns a proxy that implements interfaceClass. A null class or a null instance returns
     * instance unwrapped.
     */
    public static <T> T createMainThreadCallback(Class<T> interfaceClass, final T instance) {
        if (interfaceClass == null) {
            LogUtil.d("createMainThreadCallback Fail, interfaceClass should not be null");
            return instance;
        }
        if (instance == null) {
            LogUtil.d("createMainThreadCallback Fail, interfaceClass should not be null");
            return instance;
        }
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        // Methods with a return value cannot be deferred, so they run
                        // synchronously on the calling thread after an error log. An equals call
                        // whose argument is the proxy itself answers true without reaching
                        // instance.
                        if (!method.getReturnType().equals(void.class)) {
                            if (method.getName().equals("equals") && method.getParameterTypes().length == 1
                                    && method.getParameterTypes()[0] == Object.class && args[0] == proxy) {
                                return true;
                            }
                            LogUtil.e("createMainThreadCallback Error, the returntype of " + method.getName()
                                    + " should be void");
                            return method.invoke(instance, args);
                        }
                        // Void methods are queued on the main thread, or run inline when already
                        // on it, and the proxy returns null at once. Exceptions thrown by the
                        // target are printed, not rethrown to the caller.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                method.setAccessible(true);
                                try {
                                    method.invoke(instance, args);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        return null;
                    }
                });
    }

    public static boolean isOnMainThread() {
        return (mainThread == Thread.currentThread());
    }

    public static void removeCallbackOnMain(Runnable r) {
        // Only callbacks posted through mainHandler are removed. Runnables posted by run() through
        // a fresh Handler are not affected.
        mainHandler.removeCallbacks(r);
    }

    public static void run(Runnable r) {
        // Posts to the calling thread's own Looper, so the caller must be running on a Looper
        // thread, such as the main thread.
        new Handler(Looper.myLooper()).post(r);
    }

    public static void runInBackground(Runnable r) {
        service.execute(r);
    }

    public static void runInBackground(final Runnable r, final Runnable post, final boolean postOnMainThread) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                // post runs only after r returns normally; if r throws, post is skipped.
                r.run();
                if (postOnMainThread) {
                    runOnMainThread(post);
                } else {
                    post.run();
                }
            }
        });
    }

    public static void run(Runnable r, long delay) {
        new Handler(Looper.myLooper()).postDelayed(r, delay);
    }

    public static void run(Handler h, Runnable r) {
        h.post(r);
    }

    public static void runOnMainThread(Runnable r) {
        // Called on the main thread, r runs synchronously before this method returns. Called from
        // any other thread, r is queued.
        if (isOnMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnMainThread(Runnable r, long delay) {
        // Unlike runOnMainThread(Runnable), this always posts, even when called from the main
        // thread.
        mainHandler.postDelayed(r, delay);
    }

    public static void run(Handler h, Runnable r, long delay) {
        h.postDelayed(r, delay);
    }
}
