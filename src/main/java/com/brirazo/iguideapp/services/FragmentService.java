/*
 * loadFragment shows the fragment in MainActivity's container and hands back the same object as an
 * IFragment. On the main thread the replacement happens at once. From any other thread it is
 * posted to the main looper, and the returned IFragment may not be on screen yet. The presenter's
 * context must be an Activity at the moment the replacement runs.
 */
package com.brirazo.iguideapp.services;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.R;

/**
 * Puts fragments into MainActivity's container. Off the main thread the change is posted there,
 * and it uses the activity in CoreAppPresenter's context when it runs.
 */
public class FragmentService implements IService {

    @Override
    public void init() {

    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    public IFragment loadFragment(final Fragment fragment) {
        // The current thread's looper equals the main looper only on the main thread; a thread
        // with no looper gets null, which never matches.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            replaceFragment(fragment);
        } else {
            Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    replaceFragment(fragment);
                }
            });
        }
        // Returned right away, even when the posted replacement has not run yet. A fragment that
        // does not implement IFragment throws ClassCastException here.
        return (IFragment) fragment;
    }

    private void replaceFragment(Fragment fragment) {
        Activity activity = (Activity) CoreAppPresenter.getContext();
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
