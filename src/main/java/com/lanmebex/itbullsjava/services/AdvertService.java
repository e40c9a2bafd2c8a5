/*
 * Sends two form-encoded POST requests for the signed-in user through Volley: one enrolls them in
 * a free webinar, the other submits a support question. Each method shows the caller's progress
 * view, builds a new request queue and passes the request to VolleyUtils.sendRequest. Handling of
 * the reply is left to the listeners the caller supplies. Both bodies carry the user id, the
 * stored password and the language code of the current default Locale, which
 * LanguageService.setSavedLocale sets from the saved preference.
 */
package com.lanmebex.itbullsjava.services;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.models.TrainingType;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Kept as one lazily created instance that holds no state, so each call works only from its
 * arguments.
 */
public class AdvertService {
    private static AdvertService instance;

    /**
     * Returns instance of AdvertService
     *
     * @return instance of AdvertService
     */
    public static AdvertService getInstance() {
        if (instance == null) {
            instance = new AdvertService();
        }
        return instance;
    }

    /**
     * Enroll user to free webinar
     * @param context
     * @param listener
     * @param errorListener
     * @param pBar
     * @param loggedInUser
     * @param trainingType
     */
    public void enrollUserToFreeWebinar(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, View pBar, UserData loggedInUser, TrainingType trainingType) {
        // Made visible here and never hidden again by this method, so hiding it depends on what
        // runs after the request.
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/learn-it/server/restapi/enrollToFreeWebinar.php", listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                params.put("lang", Locale.getDefault().getLanguage());
                // Only TRAINING_COURSE adds a fourth field; any other type, including null, sends
                // just userId, password and lang.
                if (trainingType == TrainingType.TRAINING_COURSE) {
                    params.put("trainingCourse", TrainingType.TRAINING_COURSE.toString().toLowerCase(Locale.ROOT));
                }
                return params;
            }
        };
        VolleyUtils.sendRequest(stringRequest, requestQueue, context, pBar);
    }

    /**
     * Sending question to support center
     * @param context
     * @param question
     * @param listener
     * @param errorListener
     * @param pBar
     * @param loggedInUser
     */
    public void sendQuestion(Context context, final String question, Response.Listener<String> listener, Response.ErrorListener errorListener, View pBar, UserData loggedInUser) {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/learn-it/server/restapi/sendQuestion.php", listener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(loggedInUser.getId()));
                params.put("password", loggedInUser.getPassword());
                // The question text is sent unchanged; this method does not reject empty input.
                params.put("question", question);
                params.put("lang", Locale.getDefault().getLanguage());
                return params;
            }
        };
        VolleyUtils.sendRequest(stringRequest, requestQueue, context, pBar);
    }
}
