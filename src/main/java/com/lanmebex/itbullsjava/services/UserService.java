/*
 * Logs the saved user back in against the server through Volley, refreshes their stats and daily
 * bonus, and can check a promo code. The long constructor loads the saved user from the
 * "userPrefs" preferences and keeps the progress view, stat text views, fragment and chart that
 * the callbacks update. getUserFromStorage posts the credentials. A blocked account, a failed
 * login or a local date manipulation flag ends in logoutUser. Otherwise the current popularity is
 * saved and UserDao applies the bonus. onSuccess then stores the returned user, fills the views
 * and reports the bonus by comparing its popularity with the saved value.
 */
package com.lanmebex.itbullsjava.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.dao.UserDao;
import com.lanmebex.itbullsjava.fragments.MainFragment;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.DbUtils;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

    /**
     * Created lazily by getInstance with the no-argument constructor, so it holds no preferences,
     * views or context. getUserFromStorage reads those fields and needs the long constructor,
     * while checkPromoCodeForUser uses only its arguments.
     */
    private static UserService instance;

    private SharedPreferences sp;

    /**
     * Starts as the user saved in preferences and is replaced by the user returned from the bonus
     * update. The level indicator reads its passed and failed totals, so it must be non-null
     * whenever the fragment is a MainFragment.
     */
    private UserData loggedInUser;
    private Context context;
    private ToastNotifierService toastNotifierService;
    private Resources resources;
    private View pBar;
    public static final CharSequence SUCCESSFULLY_REMOVED = "User successfully deleted";
    /**
     * Preferences key for the popularity read from the login reply before the bonus update; it is
     * the baseline from which the bonus shown to the user is computed.
     */
    public static final String POPULARITY_BEFORE_UPDATE = "popularityBeforeUpdate";
    private UserDao userDao;
    private String userEmail;
    private String userPassword;
    private TextView passedContent;
    private TextView popularityContent;
    private TextView failedContent;
    private TextView coinsContent;
    private Fragment fragment;
    private PieChart pieChart;

    /**
     * Not synchronized; the first caller creates the instance with the empty constructor, and
     * every later call returns that same object.
     */
    public static UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    @Deprecated
    public UserService(Context context, View pBar, TextView passedContent, TextView failedContent, TextView popularityContent, TextView coinsContent, Fragment fragment, PieChart pieChart) {
        sp = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        String currentUserStr = sp.getString("currentUser", "");
        // The stored JSON is an empty string when nothing was saved; a null result is handled by
        // the check below, which then leaves the email and password fields unset.
        loggedInUser = GsonUtils.getUserFromJson(currentUserStr);
        if (loggedInUser != null) {
            userEmail = loggedInUser.getEmail();
            userPassword = loggedInUser.getPassword();
        }
        this.context = context;
        toastNotifierService = new ToastNotifierService(this.context);
        resources = context.getResources();
        this.pBar = pBar;
        userDao = UserDao.getInstance();

        this.passedContent = passedContent;
        this.popularityContent = popularityContent;
        this.failedContent = failedContent;
        this.coinsContent = coinsContent;
        this.fragment = fragment;
        this.pieChart = pieChart;
    }

    public UserService() {

    }

    public void getUserFromStorage(String email, String password, Context context) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        pBar.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", email);
            parameters.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Credentials travel as a JSON body built from the method arguments, not from the fields
        // the constructor filled; Volley delivers both callbacks on the main thread.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, DbUtils.LOGIN,
                parameters, this::onResponseCurrentUser, this::onErrorResponse) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data);
                    if (jsonString.contains(DbUtils.WRONG_LOGIN_OR_EMAIL)) {
                        return Response.success(new JSONObject("{}"),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else if (jsonString.contains("Account is blocked")) {
                        return Response.success(new JSONObject("{isAccountBlocked: true}"),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    return Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Logout touches the UI while this parse runs on a Volley worker thread, so it
                    // is posted to the main looper before the exception aborts parsing.
                    new Handler(Looper.getMainLooper()).post(UserService.this::logoutUser);
                    throw new RuntimeException(e);
                }
            }
        };

        VolleyUtils.sendRequest(stringRequest, queue, context, pBar);
    }

    /**
     * A null networkResponse means no HTTP reply arrived, so the message depends on whether the
     * device is online; a reply with an error status gets the generic error. Both branches redraw
     * the level indicator from the saved user.
     */
    private void onErrorResponse(VolleyError error) {
        pBar.setVisibility(View.GONE);
        if (error.networkResponse == null) {
            if (NetworkService.getInstance(context).isOnline()) {
                toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            } else {
                toastNotifierService.notifyUserWithMessage(resources.getString(R.string.no_internet_connection_msg));
            }
            pBar.setVisibility(View.GONE);
            configureLevelIndicatorOnMainFragment();
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            pBar.setVisibility(View.GONE);
            configureLevelIndicatorOnMainFragment();
        }
    }

    /**
     * Acts only when the fragment is a MainFragment: it shows the chart and passes the passed and
     * failed totals of loggedInUser.
     */
    private void configureLevelIndicatorOnMainFragment() {
        if (fragment instanceof MainFragment) {
            MainFragment mfragment = (MainFragment) fragment;
            pieChart.setVisibility(View.VISIBLE);
            mfragment.configLevelIndicator(loggedInUser.getTotalTestsPassed(),
                    loggedInUser.getTotalTestsFailed());
        }
    }

    private void onResponseCurrentUser(JSONObject response) {

        pBar.setVisibility(View.GONE);

        // The block test must come first. The block marker object is not empty, so it would
        // otherwise pass the emptiness check below and be parsed as a user.
        if (response.has("isAccountBlocked")) {
            logoutUser();
            return;
        }

        UserData currentUser = GsonUtils.getUserFromJson(response.toString());
        // parseNetworkResponse turns wrong credentials into an empty object, so a failed login
        // ends here with the server-unavailable message and then logout.
        if (currentUser == null || response.length() == 0) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            logoutUser();
            return;
        }
        if (currentUser.getIsLocalDateManipulation() == 1) {
            logoutUser();
            return;
        }

        // remember popularity before the bonus update, so the received bonus can be shown to the user
        sp.edit().putInt(POPULARITY_BEFORE_UPDATE, currentUser.getPopularity()).commit();

        // The bonus update reports through onSuccess with the updated user JSON, or through the
        // same onErrorResponse used for the login request.
        userDao.updateBonusForUser(context, currentUser, this::onSuccess, this::onErrorResponse, pBar);
    }

    /**
     * Logout user due to problems with his/her account.
     */
    private void logoutUser(){
        // Every caller's reason, including a failed login or date manipulation, shows this
        // account-blocked text; the logout itself happens only when the context is a MainActivity.
        toastNotifierService.notifyUserWithMessage(resources.getString(R.string.account_is_blocked));
        if (context instanceof MainActivity){
            ((MainActivity)context).onLogoutAction();
        }
    }

    private void onSuccess(String response) {
        pBar.setVisibility(View.GONE);
        // The parsed reply decides the path: a user flagged for referrals or date manipulation is
        // logged out, a null result falls back to the saved user, and a valid user replaces the
        // saved one.
        loggedInUser = GsonUtils.getUserFromJson(response);

        if (loggedInUser != null && loggedInUser.getIsSuspiciosReferals() == 1) {
            logoutUser();
            return;
        }

        if (loggedInUser != null && loggedInUser.getIsLocalDateManipulation() == 1) {
            logoutUser();
            return;
        }

        // An unparsable reply keeps the previously saved user and shows the generic error; the
        // stat text views keep their old values.
        if (loggedInUser == null) {
            String currentUserStr = sp.getString("currentUser", "");
            loggedInUser = GsonUtils.getUserFromJson(currentUserStr);
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            if (loggedInUser != null) {
                configureLevelIndicatorOnMainFragment();
            }
        } else {
            // commit writes synchronously, so the stored user is up to date before the views and
            // the bonus message change.
            sp.edit().putString("currentUser", GsonUtils.getJsonFromUser(loggedInUser)).commit();

            passedContent.setText(String.valueOf(loggedInUser.getTotalTestsPassed()));
            failedContent.setText(String.valueOf(loggedInUser.getTotalTestsFailed()));
            popularityContent.setText(String.valueOf(loggedInUser.getPopularity()));
            coinsContent.setText(String.valueOf(loggedInUser.getCoins()));
            configureLevelIndicatorOnMainFragment();

            notifyUserRegardingDailyBonusUpdate();
        }
    }

    private void notifyUserRegardingDailyBonusUpdate() {
        if (loggedInUser != null) {
            // Example: saved 120 and new popularity 150 give a bonus of 30 and the third message.
            // 10, 20 and 40 have their own messages, 50 or more gets the fifth, and other
            // differences such as 0 or 15 show nothing. A missing key counts as 0, which makes the
            // whole popularity the bonus.
            int lastPopularity = sp.getInt(POPULARITY_BEFORE_UPDATE, 0);
            int bonus = loggedInUser.getPopularity() - lastPopularity;
            switch (bonus) {
                case 10: {
                    toastNotifierService.notifyUserWithMessage(context.getString(R.string.login_bonus1));
                    break;
                }
                case 20: {
                    toastNotifierService.notifyUserWithMessage(context.getString(R.string.login_bonus2));
                    break;
                }
                case 30: {
                    toastNotifierService.notifyUserWithMessage(context.getString(R.string.login_bonus3));
                    break;
                }
                case 40: {
                    toastNotifierService.notifyUserWithMessage(context.getString(R.string.login_bonus4));
                    break;
                }
                default: {
                    break;
                }
            }

            if (bonus >= 50) {
                toastNotifierService.notifyUserWithMessage(context.getString(R.string.login_bonus5));
            }
        }
    }

    /**
     * The loggedInUser, pBar and context parameters shadow the fields, so this works on the
     * singleton too; the caller's listeners receive the raw string reply.
     */
    public void checkPromoCodeForUser(UserData loggedInUser, View pBar, Context context,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener eListener) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DbUtils.CHECK_PROMO_CODE_FOR_USER,
                listener, eListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", Integer.toString(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                params.put("promoCode", loggedInUser.getPromoCode());
                return params;
            }
        };
        VolleyUtils.sendRequest(stringRequest, queue, context, pBar);
    }
}
