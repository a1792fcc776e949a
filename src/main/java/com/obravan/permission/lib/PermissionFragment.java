package com.obravan.permission.lib;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment with no view that asks for the permissions when it is created and hands the answer
 * to the callback, then removes itself.
 */
public final class PermissionFragment extends Fragment {

    public static final String TAG = "PermissionFragment";

    public static final int REQUEST_CODE = 1025;

    private String[] mPermissions;
    private OnPermissionCallback mCallback;

    static void request(Activity activity, String[] permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the system has no request to make.
        if (mCallback == null) {
            remove();
            return;
        }
        List<String> denied = XXPermissions.getDenied(getActivity(), mPermissions);
        requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * A permission that was asked takes its answer from grantResults. One that was not asked, or
     * one missing from an empty (cancelled) answer, takes its current state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        Activity activity = getActivity();
        List<String> asked = Arrays.asList(permissions);
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean never = false;
        for (String permission : mPermissions) {
            int index = asked.indexOf(permission);
            boolean isGranted;
            if (index >= 0 && index < grantResults.length) {
                isGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED;
            } else {
                isGranted = XXPermissions.isGranted(activity, new String[]{permission});
            }
            if (isGranted) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        remove();
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private void remove() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
