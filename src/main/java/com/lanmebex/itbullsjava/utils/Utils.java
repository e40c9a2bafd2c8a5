package com.lanmebex.itbullsjava.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmebex.itbullsjava.fragments.InitableFragment;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.models.WritePermissionRequester;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.learnit.java.certification.R;

public class Utils {

    /**
     * Hands the fragment its activity, the "userPrefs" preferences and a LanguageService
     */
    public static void initFragment(InitableFragment fragment) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
        SharedPreferences sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        fragment.setActivity(activity);
        fragment.setSharedPreferences(sp);
        fragment.setLanguageService(new LanguageService(activity, sp));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the device has a fingerprint scanner with at least one enrolled finger
     */
    public static boolean isFingerprintScannerAvailable(Context context) {
        FingerprintManager fingerprintManager =
                (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Returns the store link of this app
     */
    public static String getAppLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Downloads the user's certificate into Downloads; without write permission the download
     * waits for the permission answer in WritePermissionRequester.
     */
    public static void downloadCertificate(AppCompatActivity activity, UserData user) {
        Uri uri = Uri.parse(user.getPathToCertificate());
        DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(activity.getString(R.string.certificate_title));
        request.setDescription(activity.getString(R.string.certificate_downloading_text));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        if (activity instanceof WritePermissionRequester
                && !((WritePermissionRequester) activity).isWriteStoragePermissionGranted()) {
            ((WritePermissionRequester) activity).requestWritePermission(downloadmanager, request);
        } else {
            startDownload(downloadmanager, request);
        }
    }

    public static void startDownload(DownloadManager downloadmanager, DownloadManager.Request request) {
        downloadmanager.enqueue(request);
    }

    public static void copyLinkToClipboard(Context context, UserData user, SnackBarService snackBarService, View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.certificate_title),
                user.getPathToCertificate()));
        snackBarService.showSnackBarWithMessage(view, R.string.link_to_certificate_is_copied_to_clipboard);
    }

    public static void shareLinkToCertificate(Context context, String pathToCertificate) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.certificate_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                String.format(context.getString(R.string.share_certificate_template), pathToCertificate));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
    }

    public static void openCertificate(Context context, String pathToCertificate) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pathToCertificate)));
    }
}
