/*
 * Checks a set of runtime permissions and, if any is missing, asks for them through a headless
 * PermissionFragment attached to the caller's activity. The listener is called once: right away
 * when all are already granted, or else from the fragment's result callback, which then removes
 * the fragment. Granted means every requested permission was accepted; a single refusal reports
 * onPermissionDenied.
 */
package com.tellevan.app.businesscard.support;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 动态申请权限。调用的页面不需要自己实现onRequestPermissionsResult：
 * 由一个不带界面的Fragment发起申请并接收用户的选择。
 */
public class AppPermissionUtil {
    private static final String TAG = "AppPermissionUtil";

    // 申请权限的Fragment的tag
    public static final String TAG_FRAGMENT = "AppPermissionFragment";

    private static final int REQUEST_PERMISSION_CODE = 2000;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * 已全部授权时直接回调onPermissionGranted，否则向用户申请，全部同意才算授权
     */
    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        // Stops at the first missing permission; an empty array leaves allGranted true and reports
        // granted without asking.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onPermissionGranted();
            return;
        }

        Log.i(TAG, "申请权限");
        PermissionFragment fragment = new PermissionFragment();
        // Set directly before the fragment is added, so the result callback has a listener to
        // report to.
        fragment.mListener = listener;
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(fragment, TAG_FRAGMENT).commit();
        // Forces the add to run now; the fragment must be attached before requestPermissions, or
        // the framework throws.
        fragmentManager.executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_PERMISSION_CODE);
    }

    /**
     * 不带界面的Fragment，接收申请结果后回调并移除自己
     */
    public static class PermissionFragment extends Fragment {
        private OnPermissionListener mListener = null;

        /**
         * Android recreates fragments through a public no-argument constructor, so this one must
         * stay.
         */
        public PermissionFragment() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 这个Fragment只发起一次申请，不区分requestCode
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mListener.onPermissionGranted();
            } else {
                mListener.onPermissionDenied();
            }
            // commitAllowingStateLoss lets the removal go through even if the activity state was
            // saved while the system prompt was up.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
