package com.lanmebex.itbullsjava.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanmebex.itbullsjava.models.AppInfoData;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.SystemInfoData;
import com.lanmebex.itbullsjava.models.TestResultData;
import com.lanmebex.itbullsjava.models.UserData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parse methods return null when Gson throws rather than passing the exception on. Serialize
 * methods do not catch anything.
 */
public class GsonUtils {
    /**
     * Shared Gson with default settings. The new Gson() instances used below have the same
     * defaults, so they produce identical results.
     */
    private static final Gson GSON = new GsonBuilder()
            .create();

    /**
     * Returns json string from QuestionData list
     * @param list
     * @return json string
     */
    public static String getJsonFromQuestionList(List<QuestionData> list) {
        return GSON.toJson(list);
    }
    /**
     * Returns list of questions from json string
     * @param json
     * @return list of questions
     */
    public static List<QuestionData> getQuestionListFromJson(String json) {
        // The anonymous TypeToken subclass keeps the element type. Without it, Gson would fill the
        // list with generic maps instead of QuestionData.
        Type listType = new TypeToken<List<QuestionData>>(){}.getType();
        List<QuestionData> list = null;
        try {
            // Gson returns null for null or empty input, so callers must handle null both on
            // malformed and on empty JSON.
            list = new Gson().fromJson(json, listType);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns list apps data from json string
     * @param json
     * @return list apps data
     */
    public static List<AppInfoData> getListAppsDataFromJson(String json) {
        Type listType = new TypeToken<List<AppInfoData>>(){}.getType();
        List<AppInfoData> list = null;
        try {
            list = new Gson().fromJson(json, listType);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns user data from json string
     * @param json
     * @return user data
     */
    public static UserData getUserFromJson(String json) {
        UserData user = null;
        try {
            // Fields missing from the JSON keep their defaults. For example, "{}" yields a
            // UserData with no values set, not null.
            user = GSON.fromJson(json, UserData.class);
        } catch (Exception e) {

        }
        return user;
    }

    /**
     * Returns json string from UserData
     * @param loggedInUser
     * @return json string
     */
    public static String getJsonFromUser(UserData loggedInUser) {
        return GSON.toJson(loggedInUser);
    }

    /**
     * Returns system info data from json string
     * @param json
     * @return system info data
     */
    public static SystemInfoData getSystemInfoDataFromJson(String json) {
        SystemInfoData sysInfo = null;
        try {
            sysInfo = GSON.fromJson(json, SystemInfoData.class);
        } catch (Exception e) {

        }
        return sysInfo;
    }

    /**
     * Returns json string from SystemInfoData
     * @param sysInfo
     * @return json string
     */
    public static String getJsonFromSystemInfoData(SystemInfoData sysInfo) {
        return GSON.toJson(sysInfo);
    }

    /**
     * Returns user list from json string
     * @param json
     * @return user list
     */
    public static List<UserData> getUserListFromJsonArray(String json) {
        Type listType = new TypeToken<List<UserData>>(){}.getType();
        List<UserData> list = null;
        try {
            list = new Gson().fromJson(json, listType);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns test results list from json string
     * @param json
     * @return test results
     */
    public static List<TestResultData> getTestResultsFromJson(String json) {
        Type listType = new TypeToken<List<TestResultData>>(){}.getType();
        List<TestResultData> list = null;
        try {
            list = new Gson().fromJson(json, listType);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns json string from list of TestResultData
     * @param testResultsList
     * @return json string
     */
    public static String getJsonFromTestResults(List<TestResultData> testResultsList) {
        return GSON.toJson(testResultsList);
    }

    /**
     * Returns json string from QuestionData
     * @param qData
     * @return json string
     */
    public static String getJsonFromQuestion(QuestionData qData) {
        return GSON.toJson(qData, QuestionData.class);
    }

    /**
     * Returns TestResultData item from json string
     * @param json
     * @return TestResultData item
     */
    public static TestResultData getResultDataItemFromJson(String json) {
        TestResultData data = null;
        try {
            data = GSON.fromJson(json, TestResultData.class);
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Returns json string from TestResultData item
     * @param data
     * @return json string
     */
    public static String getJsonFromResultData(TestResultData data) {
        return GSON.toJson(data, TestResultData.class);
    }

    /**
     * Returns object array from json string
     * @param json
     * @return object array
     */
    public static List<String> getObjectArrayFromJson(String json) {
        JsonArray objectArray = null;
        List<String> list = null;
        try {
            // A non-array input throws before list is created, so the method returns null. An
            // input of "[]" returns an empty list.
            objectArray = new JsonParser().parse(json).getAsJsonArray();
            list = new ArrayList<>();
            for (JsonElement object : objectArray) {
                // Each element is re-serialized as JSON text, so strings keep their quotes. For
                // example, ["a",1] gives "\"a\"" and "1".
                list.add(object.toString());
            }
        } catch (Exception e) {

        }
        return list;
    }
}
