/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served): the members this app calls,
 * on Android's own permission checks and requests, through a headless fragment for the answer. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Asks for the permissions; emits true once all are granted, false if any is refused. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.just(null).compose(ensure(permissions));
    }

    /** Turns each item of the source into one permission request and its answer. */
    public <T> Observable.Transformer<T, Boolean> ensure(final String... permissions) {
        return new Observable.Transformer<T, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<T> source) {
                return source.concatMap(item -> requestNow(permissions));
            }
        };
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Observable<Boolean> requestNow(String[] permissions) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(permission);
        }
        if (all) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        fragment.pending = answer;
        fragment.requestPermissions(permissions, 42);
        return answer.take(1);
    }

    /** Headless fragment that receives the answer of the system's permission dialog. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (pending != null) {
                PublishSubject<Boolean> subject = pending;
                pending = null;
                subject.onNext(all);
                subject.onCompleted();
            }
        }
    }
}
