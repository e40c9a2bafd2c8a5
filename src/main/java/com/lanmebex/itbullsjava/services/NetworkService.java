package com.lanmebex.itbullsjava.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkService {
    private static NetworkService instance = null;
    private Context context;

    /**
     * Returns instance of NetworkService that asks the given context's connectivity
     *
     * @return instance of NetworkService
     */
    public static NetworkService getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkService();
        }
        instance.context = context;
        return instance;
    }

    private NetworkService() {}

    /**
     * Returns true when the active network is connected
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
