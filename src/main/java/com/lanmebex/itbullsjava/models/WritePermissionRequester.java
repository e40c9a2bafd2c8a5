/*
 * Gives an activity a two-step download flow. requestWritePermission stores a DownloadManager and
 * its Request and asks for external-storage write access. When the answer arrives with the
 * matching request code and a grant, onRequestPermissionsResult passes the stored pair to
 * Utils.startDownload. isWriteStoragePermissionGranted lets callers check for access before making
 * the request.
 */
package com.lanmebex.itbullsjava.models;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.utils.Utils;

public abstract class WritePermissionRequester extends AppCompatActivity {
    /**
     * Set only by requestWritePermission and read in the permission callback; a second request
     * before the answer replaces the first pair.
     */
    private DownloadManager downloadmanager;
    private DownloadManager.Request request;

    public void requestWritePermission(DownloadManager downloadmanager, DownloadManager.Request request) {
        this.downloadmanager = downloadmanager;
        this.request = request;

        // The request code must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.REQUEST_CODE_FOR_WRITE_PERMISSION);
    }

    public boolean isWriteStoragePermissionGranted() {
        // Runtime permissions start at API 23; below it the permission is granted at install, so
        // true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MainActivity.REQUEST_CODE_FOR_WRITE_PERMISSION) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.startDownload(downloadmanager, request);
            }
        }
    }
}
