/*
 * Wraps the app's test-related server calls: fetching tests, saving finished results, saving
 * authored questions, paging through an author's questions and a user's test history, and starting
 * a certification run. Every method except saveTestResults takes caller-supplied listeners and
 * hands the request to VolleyUtils together with the given progress bar. saveTestResults keeps its
 * own handlers and works through fields on the shared singleton. It reads the current user and
 * pending results from the given preferences. It records in IS_SAVING_IS_REQUIRED whether saving
 * is still needed, and clears the pending results once the server returns a user.
 */
package com.lanmebex.itbullsjava.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.fragments.ResultFragment;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.TestResultData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestService {
    private static TestService instance;
    public static final String IS_QUESTION_SAVED = "isQuestionSaved";
    public static final String IS_SAVING_IS_REQUIRED = "isSavingIsRequired";
    public static final String QUESTION_IS_SAVED = "Question is saved";
    public static final String TEST_RESULTS_TO_SAVE = "testResultsToSave";
    public static final String EMPTY_JSON_OBJECT_STRING = "{}";
    /**
     * Set by saveTestResults and read by its callbacks. A second call before the first reply
     * arrives sends the first reply's writes to the newer preferences and fragment.
     */
    private SharedPreferences sp;
    /**
     * Held weakly so a pending request does not keep a detached fragment alive. get() may return
     * null when the reply arrives, and the instanceof check then skips the callback.
     */
    private WeakReference<Fragment> fragment;
    private TestService() {

    }

    public static TestService getInstance() {
        if (instance == null) {
            instance = new TestService();
        }
        return instance;
    }

    /**
     * All four values travel as POST form fields. testAmountOfQuestions must be non-null because
     * toString is called on it when Volley builds the body.
     */
    public void getTestsForSubjectAndDisciplineAndAmountAndLang(
            String subject,
            String topic,
            Integer testAmountOfQuestions,
            String language,
            Context context,
            View progressBar,
            Response.Listener<String> onSuccessTestsReceived,
            Response.ErrorListener onErrorTestsReceived
    ) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                "http://learnit-api.example/learn-it/server/restapi/getTests.php",
                onSuccessTestsReceived,
                onErrorTestsReceived
        ) {
            // Volley calls getParams while building the request body, so the captured arguments
            // are read at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("subject", subject);
                params.put("topic", topic);
                params.put("lang", language);
                params.put("questionsAmount", testAmountOfQuestions.toString());
                return params;
            }
        };

        VolleyUtils.sendRequest(stringRequest, requestQueue, context, progressBar);
    }

    public void saveTestResults(
            SharedPreferences sp,
            View progressBar,
            Context context,
            Fragment fragment
    ) {
        this.sp = sp;
        this.fragment = new WeakReference<>(fragment);
        // A missing "currentUser" key yields an empty string, which is passed to GsonUtils as is.
        UserData userData = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        // Parsed before the request is queued, so the posted results are the ones pending at call
        // time.
        List<TestResultData> testResults = GsonUtils.getTestResultsFromJson(sp.getString(TEST_RESULTS_TO_SAVE, ""));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                "https://learnit-api.example/learn-it/server/restapi/saveTestResult.php",
                this::onSuccessTestSaved,
                this::onErrorTestsNotSaved
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams dereferences userData when the body is built, so a stored user must be
                // present by then.
                params.put("userId", String.valueOf(userData.getId()));
                params.put("password", String.valueOf(userData.getPassword()));
                params.put("testResults", GsonUtils.getJsonFromTestResults(testResults));
                return params;
            }
        };

        VolleyUtils.sendRequest(stringRequest, requestQueue, context, progressBar);
    }

    /**
     * Marks the results as still unsaved and leaves TEST_RESULTS_TO_SAVE intact for a later
     * attempt. It is also called with null when the reply does not parse as a user.
     */
    private void onErrorTestsNotSaved(VolleyError volleyError) {
        sp.edit().putBoolean(IS_SAVING_IS_REQUIRED, true).commit();
    }

    private void onSuccessTestSaved(String response) {
        // A reply that parses as a user counts as success, and that JSON replaces the stored
        // current user.
        if (GsonUtils.getUserFromJson(response) != null) {
            sp.edit().putString("currentUser", response).commit();
            sp.edit().putBoolean(IS_SAVING_IS_REQUIRED, false).commit();
            // Pending results are cleared only on this path, after the server has returned a user.
            sp.edit().putString(TEST_RESULTS_TO_SAVE, "").commit();
            // Only a ResultFragment gets its download click handler set; any other fragment, or a
            // collected one, is skipped.
            if (fragment.get() instanceof ResultFragment) {
                ((ResultFragment) fragment.get()).setOnClickEventForDownload();
            }
        } else {
            onErrorTestsNotSaved(null);
        }

    }

    public void saveQuestion(
            QuestionData questionData,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            View progressBar,
            Context context
    ) {
        // Shown immediately, before the question is serialised and the request is built.
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        JSONObject questionJSONObject = null;

        // If serialisation throws, questionJSONObject stays null and the request is still built
        // and sent with it.
        try {
            questionJSONObject = new JSONObject(GsonUtils.getJsonFromQuestion(questionData));
        } catch (JSONException e) {

        }

        JsonObjectRequest req = new JsonObjectRequest(
                StringRequest.Method.POST,
                "http://learnit-api.example/learn-it/server/restapi/saveQuestion.php",
                questionJSONObject,
                listener,
                errorListener
        ) {
            // The server answers with plain text; map it to a JSON object carrying a result flag
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String responseString = new String(response.data);
                    // A reply containing "Question is saved" gives {isQuestionSaved: true}, and
                    // anything else gives an empty object. Listeners therefore have to test for
                    // IS_QUESTION_SAVED rather than rely on the success callback alone.
                    if (responseString.contains(QUESTION_IS_SAVED)) {
                        return Response.success(new JSONObject("{isQuestionSaved: true}"),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    return Response.success(new JSONObject("{}"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        };

        VolleyUtils.sendRequest(req, requestQueue, context, progressBar);
    }

    /**
     * No paging state is kept here; the caller passes the offset and limit for each page, and both
     * are sent as decimal strings.
     */
    public void fetchQuestionsForCurrentAuthor(
            UserData currentLoggedInAuthor,
            int offset,
            int limit,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            View progressBar,
            Context context
    ) {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                "https://learnit-api.example/learn-it/server/restapi/getMyQuestions.php",
                listener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", Integer.toString(currentLoggedInAuthor.getId()));
                params.put("password", currentLoggedInAuthor.getPassword());
                params.put("offset", Integer.toString(offset));
                params.put("limit", Integer.toString(limit));
                return params;
            }
        };
        VolleyUtils.sendRequest(stringRequest, requestQueue, context, progressBar);
    }

    /**
     * Same form fields as fetchQuestionsForCurrentAuthor; only the endpoint differs.
     */
    public void fetchTestHistoryForCurrentUser(
            UserData currentLoggedInUser,
            int offset,
            int limit,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            View progressBar,
            Context context
    ) {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                "https://learnit-api.example/learn-it/server/restapi/getMyTestResults.php",
                listener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", Integer.toString(currentLoggedInUser.getId()));
                params.put("password", currentLoggedInUser.getPassword());
                params.put("offset", Integer.toString(offset));
                params.put("limit", Integer.toString(limit));
                return params;
            }
        };
        VolleyUtils.sendRequest(stringRequest, requestQueue, context, progressBar);
    }

    public void getCertificationTestSuiteFromApi(
            View progressBar,
            Context context,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            UserData authenticatedUser,
            boolean isTestShouldBePayed
    ) {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                "https://learnit-api.example/learn-it/server/restapi/startCertificationForUser.php",
                listener,
                errorListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", Integer.toString(authenticatedUser.getId()));
                params.put("password", authenticatedUser.getPassword());
                // Taken from the device default locale when the body is built, for example "en",
                // not from a caller argument.
                params.put("lang", Locale.getDefault().getLanguage());
                // Sent as the string "true" or "false".
                params.put("isTestShouldBePayed", Boolean.toString(isTestShouldBePayed));
                return params;
            }
        };

        VolleyUtils.sendRequest(stringRequest, requestQueue, context, progressBar);
    }
}
