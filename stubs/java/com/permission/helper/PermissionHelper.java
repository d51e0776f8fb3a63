// Stands in for the runtime-permission helper library, over Activity.checkSelfPermission/requestPermissions.
package com.permission.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final int REQUEST_CODE = 4711;
    private static PermissionHelper instance;
    private Activity activity;
    private PermissionListener listener;

    public interface PermissionListener {
        void onShowRationale(Rationale rationale, String... permissions);

        void onResult(Result result);
    }

    public class Rationale {
        private final String[] permissions;

        Rationale(String[] permissions) {
            this.permissions = permissions;
        }

        void proceed() {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    public static class Result {
        private final boolean granted;

        Result(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(PermissionListener listener, String... permissions) {
        this.listener = listener;
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onResult(new Result(true));
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        Rationale rationale = new Rationale(asked);
        if (explain) {
            listener.onShowRationale(rationale, asked);
        } else {
            rationale.proceed();
        }
    }

    public void showRationale(String title, String message, DialogInterface.OnClickListener onCancel,
                              final Rationale rationale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rationale.proceed());
        if (onCancel != null) {
            builder.setNegativeButton(android.R.string.cancel, onCancel);
        }
        builder.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionListener done = listener;
        listener = null;
        done.onResult(new Result(granted));
    }
}
