package com.pribevan.mars.core.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.pribevan.mars.core.MarsMain;

/**
 * Runtime permissions on the plug-in's activity. The activity hands its onRequestPermissionsResult
 * to OnRequestPermissionsResult; the answer goes to the callbacks of the request asked last.
 */
public class PermissionManager
{
    public interface PermissionRequestCallbacks
    {
        /** Granted. */
        void OnConfirm(String[] permissionTypes);

        /** Refused; the system may ask again. */
        void OnDenied(String[] permissionTypes);

        /** Refused with "don't ask again": the system no longer asks. */
        void OnCancel(String[] permissionTypes);
    }

    /** The request code of the SDK's permission requests. */
    public static final int REQUEST_CODE = 0x4D01;

    private static final PermissionManager _instance = new PermissionManager();
    private PermissionRequestCallbacks pending = null;

    public static PermissionManager Instance()
    {
        return _instance;
    }

    /**
     * Confirms at once a permission held already (all are, below API 23); else asks the user.
     */
    public void RequestPermission(String permission, PermissionRequestCallbacks callbacks)
    {
        Activity activity = MarsMain.Instance().GetActivity();
        String[] permissions = {permission};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        {
            callbacks.OnConfirm(permissions);
            return;
        }
        pending = callbacks;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * The activity's permission results; other request codes are not the SDK's. An interrupted
     * request (no results) counts as refused.
     */
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionRequestCallbacks callbacks = pending;
        if (requestCode != REQUEST_CODE || callbacks == null)
            return;
        pending = null;

        String refused = null;
        for (int i = 0; i < grantResults.length && refused == null; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                refused = permissions[i];

        if (grantResults.length > 0 && refused == null)
            callbacks.OnConfirm(permissions);
        else if (refused != null && !MarsMain.Instance().GetActivity().shouldShowRequestPermissionRationale(refused))
            callbacks.OnCancel(permissions);
        else
            callbacks.OnDenied(permissions);
    }

    /**
     * Opens the app's page in the system settings, where the user can grant what was refused.
     */
    public void OpenPermissionSetting()
    {
        Activity activity = MarsMain.Instance().GetActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
