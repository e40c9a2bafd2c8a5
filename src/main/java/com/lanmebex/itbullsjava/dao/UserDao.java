/*
 * Sends a logged-in user's account changes to a remote REST server as form-encoded POSTs: daily
 * bonus, watched videos, password, nickname and promo code. Each public method first shows the
 * caller's progress view and builds a new Volley request queue. It then creates a StringRequest
 * whose getParams sends the user's id and stored password plus any fields that method needs.
 * Request, queue, context and progress view all go to VolleyUtils.sendRequest. Results reach the
 * caller only through the listeners it passes in, and the only state the class keeps is its lazily
 * created single instance.
 */
package com.lanmebex.itbullsjava.dao;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UserDao {
    /**
     * Created on the first getInstance call and returned unchanged afterward; the class holds
     * nothing else, so every caller shares one stateless object.
     */
    private static UserDao instance;
    private UserDao(){}

    public static UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    public void updateBonusForUser(Context context, final UserData loggedInUser, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final View pBar) {
        // The view is made visible here but never hidden in this class, so hiding it is left to
        // sendRequest or the caller's listeners.
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Offset of the device's default time zone from UTC at this moment in milliseconds,
        // daylight saving included; for example UTC+3 gives 10,800,000.
        final int offset = new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis());
        // Conversion truncates toward zero: 10,800,000 ms becomes 3, UTC+5:30 (19,800,000 ms)
        // becomes 5 and UTC-3:30 becomes -3. It is computed once when the method is called and
        // captured by getParams.
        final long hoursOffset = TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/server/restapi/updateBonus.php",
                responseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the user's id and
                // password are read when the request is sent, not when this method is called.
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                params.put("hoursOffset", String.valueOf(hoursOffset));
                return params;
            }
        };
        VolleyUtils.sendRequest(postRequest, requestQueue, context, pBar);
    }

    public void updateWatchedVideosInDb(Context context, final UserData loggedInUser, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final View pBar) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/server/restapi/updateWatchedVideos.php",
                responseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the credentials are sent; the request names no video, so the server decides
                // what to update from the user alone.
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                return params;
            }
        };
        VolleyUtils.sendRequest(postRequest, requestQueue, context, pBar);
    }

    public void updatePasswordInDb(final UserData loggedInUser, final String newPassword, Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final View pBar) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/server/restapi/updatePassword.php",
                responseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                // The current password authenticates the request and newPassword carries the
                // replacement, so the stored UserData still holds the old one until the caller
                // changes it.
                params.put("newPassword", newPassword);
                return params;
            }
        };
        VolleyUtils.sendRequest(postRequest, requestQueue, context, pBar);

    }

    public void updateNicknameInDb(final UserData loggedInUser, final String newNickname, Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final View pBar) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/server/restapi/updateNickname.php",
                responseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                // The nickname is sent as typed, with no trimming or case change, unlike the promo
                // code below.
                params.put("newNickname", newNickname);
                return params;
            }
        };
        VolleyUtils.sendRequest(postRequest, requestQueue, context, pBar);
    }

    public void updatePromoCodeInDb(final UserData loggedInUser, final String newPromoCode, Context context, Response.Listener<String> responseListener, Response.ErrorListener errorListener, final View pBar) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/server/restapi/updatePromoCode.php",
                responseListener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                // Upper-casing with Locale.ROOT gives the same result on every device language, so
                // "abc" is always sent as "ABC" and never gets a locale-specific mapping such as
                // the Turkish dotless i.
                params.put("promoCode", newPromoCode.toUpperCase(Locale.ROOT));
                return params;
            }
        };
        VolleyUtils.sendRequest(postRequest, requestQueue, context, pBar);
    }
}
