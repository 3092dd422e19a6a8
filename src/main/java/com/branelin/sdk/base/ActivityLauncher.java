/*
 * Each init looks up the fragment tagged TAG on the activity and adds one only if none is there,
 * so every launcher on that activity shares one fragment. Each launch takes a new request code
 * from that fragment and stores its callback under it. The fragment's onActivityResult looks up
 * that code's callback, removes it and calls it.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result to a callback, through a headless
 * fragment added to the given activity, so the host activity needs to forward nothing.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher.fragment";

    private final LauncherFragment fragment;

    private ActivityLauncher(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        LauncherFragment found = (LauncherFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new LauncherFragment();
            // Running the pending transaction attaches the fragment at once, so a launch right
            // after init does not hit a fragment that is not yet attached, which would throw an
            // IllegalStateException.
            manager.beginTransaction().add(found, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment = found;
    }

    public static ActivityLauncher init(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        fragment.start(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class LauncherFragment extends Fragment {
        private final android.util.SparseArray<Callback> callbacks = new android.util.SparseArray<>();
        /**
         * Codes count up per fragment instance, so launchers that share the fragment never reuse a
         * code: the first launch gets 0x3A00 (14848), the next 14849.
         */
        private int nextCode = 0x3A00;

        void start(Intent intent, Callback callback) {
            int requestCode = nextCode++;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = callbacks.get(requestCode);
            // The entry is removed before the call, so each callback runs at most once; a result
            // whose code has no stored callback is ignored.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
