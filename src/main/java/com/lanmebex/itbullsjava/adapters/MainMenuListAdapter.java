/*
 * Drives the app's main menu. It binds each menu row's image and name, and turns a row click into
 * navigation based on the row's ItemAction. TEST and PRACTICE open DisciplineSelectionFragment
 * with the action name in its arguments, while EARN_POINTS and ABOUT_AUTHOR open their own
 * fragments. CERTIFICATION shows a dialog that checks either a promo code or the coin balance,
 * then requests a certification suite and opens TestFragment. The "userPrefs" preferences hold the
 * shared state: "currentUser" is read on every certification step, and "questionsForCurrentTest"
 * is written just before a test fragment is shown. Clicks depend on onAttachedToRecyclerView
 * having stored the RecyclerView, and every async callback uses the certificationDialog field.
 */
package com.lanmebex.itbullsjava.adapters;

import static com.lanmebex.itbullsjava.services.GsonUtils.getJsonFromQuestionList;
import static com.lanmebex.itbullsjava.services.GsonUtils.getJsonFromUser;
import static com.lanmebex.itbullsjava.services.GsonUtils.getObjectArrayFromJson;
import static com.lanmebex.itbullsjava.services.GsonUtils.getUserFromJson;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.lanmebex.itbullsjava.fragments.AdvertisementFragment;
import com.lanmebex.itbullsjava.fragments.DisciplineSelectionFragment;
import com.lanmebex.itbullsjava.fragments.MyQuestionsListFragment;
import com.lanmebex.itbullsjava.fragments.TestFragment;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.MainListItemData;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.services.UserService;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuListAdapter extends RecyclerView.Adapter<MainMenuListAdapter.ListItemViewHolder> {

    /**
     * Menu rows in display order. The same index is used for binding and for resolving a click.
     * The list is held by reference, so any change by its owner must be followed by a notify call
     * on this adapter.
     */
    private List<MainListItemData> verticalList;
    private Context context;
    /**
     * Every fragment transaction here goes through this fragment's fragment manager, and
     * fetchTestsFromApiForDiscipline reads preferences through its activity.
     */
    private Fragment mainFragment;
    /**
     * Replaced on each showStartCertificationDialog call. The promo-code and test-suite callbacks
     * read this field, so they act on whichever dialog was created most recently.
     */
    private Dialog certificationDialog;
    /**
     * Null until onAttachedToRecyclerView runs. onRowClicked needs it to map a clicked view back
     * to a list index.
     */
    private RecyclerView recyclerView;
    private SnackBarService snackBarService;
    /**
     * Anchor view for every snack bar this adapter shows. It is looked up once in the activity
     * passed to the constructor.
     */
    private View mainCoordinatorLayout;
    private UserService userService;
    /**
     * Progress view handed to the user and test services. Each response callback in this class
     * sets it to GONE before doing anything else.
     */
    private View pBar;
    /**
     * Private "userPrefs" store. Its keys "currentUser" (user JSON) and "questionsForCurrentTest"
     * (question list JSON) are read and written throughout the certification flow.
     */
    private SharedPreferences sp;
    private TestService testService;
    /**
     * Parsed once at construction and never refreshed. The click handlers re-read "currentUser"
     * instead, so they see updates written later, such as the user stored after a certification
     * response.
     */
    private UserData loggedInUser;
    /**
     * Bundle key for the string form of an ItemAction value. DisciplineSelectionFragment and
     * TestFragment receive it to tell TEST, PRACTICE and CERTIFICATION apart.
     */
    public static final String ACTION_FOR_CURRENT_TEST_RESULT_DATA = "action";
    /**
     * Matched as a case-sensitive substring of the promo-check response body, not as the whole
     * body.
     */
    public static final String VALID_PROMO_CODE_MSG = "promo code successfully verified";
    /**
     * Compared with >=, so a user with exactly 100 coins can start a paid certification and one
     * with 99 cannot.
     */
    public static final int CERTIFICATION_PRICE_COINS = 100;
    public static final int CERTIFICATION_AMOUNT_OF_QUESTION = 60;


    /**
     * Needs an activity whose layout contains mainCoordinatorLayout and pBar, because both views
     * are looked up once here and reused by every later snack bar and progress update. The service
     * objects come from their getInstance methods.
     */
    public MainMenuListAdapter(List<MainListItemData> verticalList, AppCompatActivity activity, Fragment mainFragment) {
        this.verticalList = verticalList;
        context = activity;
        this.mainFragment = mainFragment;
        snackBarService = SnackBarService.getInstance();
        mainCoordinatorLayout = activity.findViewById(R.id.mainCoordinatorLayout);
        userService = UserService.getInstance();
        pBar = activity.findViewById(R.id.pBar);
        sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        testService = TestService.getInstance();
        // With no stored user, the empty string is passed to the parser, which gives null.
        loggedInUser = getUserFromJson(sp.getString("currentUser", ""));
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches it itself. The
     * click listener is set once per created view rather than on every bind, so the clicked row is
     * resolved when the click happens, not when the row is bound.
     */
    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vertical_main_list_item, parent, false);

        // The listener is shared by every row. It receives the clicked view and works out the
        // position from it, so recycled views never carry a stale position.
        itemView.setOnClickListener(this::onRowClicked);

        return new ListItemViewHolder(itemView);
    }

    /**
     * Dispatches on the row's ItemAction. All five checks compare the same value, so at most one
     * branch runs, and an action not listed here does nothing.
     */
    private void onRowClicked(View v) {
        // The layout position indexes verticalList directly, which assumes the adapter list and
        // the laid-out rows are in step. A view that is not laid out returns
        // RecyclerView.NO_POSITION (-1), which List.get rejects.
        int itemPostion = recyclerView.getChildLayoutPosition(v);
        MainListItemData item = verticalList.get(itemPostion);

        // The string form of ItemAction.TEST goes into the "action" argument. This is the only
        // difference from the PRACTICE branch below.
        if (item.getItemActionId() == ItemAction.TEST) {
            FragmentTransaction fragTrans = mainFragment.getFragmentManager().beginTransaction();
            Fragment fragment = new DisciplineSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ACTION_FOR_CURRENT_TEST_RESULT_DATA, ItemAction.TEST.toString());
            fragment.setArguments(bundle);

            // The four animators are applied in order as enter, exit, pop-enter and pop-exit.
            // Fade-out is used for both entering cases and fade-in for both exiting cases.
            fragTrans.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                    R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
            // The tag is Class.toString(), which is "class " plus the full class name, while the
            // back-stack entry uses getName(). A lookup with findFragmentByTag must therefore use
            // the toString form.
            fragTrans.replace(R.id.frame_placeholder, fragment, DisciplineSelectionFragment.class.toString());
            // Adding to the back stack lets Back restore the fragment that held the menu.
            fragTrans.addToBackStack(fragment.getClass().getName());
            fragTrans.commit();
        }

        // This builds the same transaction as TEST, so DisciplineSelectionFragment can only tell
        // the two modes apart by the "action" argument.
        if (item.getItemActionId() == ItemAction.PRACTICE) {
            FragmentTransaction fragTrans = mainFragment.getFragmentManager().beginTransaction();
            Fragment fragment = new DisciplineSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ACTION_FOR_CURRENT_TEST_RESULT_DATA, ItemAction.PRACTICE.toString());
            fragment.setArguments(bundle);

            fragTrans.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                    R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
            fragTrans.replace(R.id.frame_placeholder, fragment, DisciplineSelectionFragment.class.toString());
            fragTrans.addToBackStack(fragment.getClass().getName());
            fragTrans.commit();
        }

        // No navigation happens here. The fragment change waits until the dialog flow gets a
        // usable certification response.
        if (item.getItemActionId() == ItemAction.CERTIFICATION) {
            showStartCertificationDialog();
        }

        // MyQuestionsListFragment is opened without arguments.
        if (item.getItemActionId() == ItemAction.EARN_POINTS) {
            FragmentTransaction fragTrans = mainFragment.getFragmentManager().beginTransaction();
            Fragment fragment = new MyQuestionsListFragment();
            fragTrans.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                    R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
            fragTrans.replace(R.id.frame_placeholder, fragment, MyQuestionsListFragment.class.toString());
            fragTrans.addToBackStack(fragment.getClass().getName());
            fragTrans.commit();
        }

        // AdvertisementFragment is opened without arguments, using the same animations and
        // back-stack handling as the other branches.
        if (item.getItemActionId() == ItemAction.ABOUT_AUTHOR) {
            FragmentTransaction fragTrans = mainFragment.getFragmentManager().beginTransaction();
            Fragment fragment = new AdvertisementFragment();
            fragTrans.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                    R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
            fragTrans.replace(R.id.frame_placeholder, fragment, AdvertisementFragment.class.toString());
            fragTrans.addToBackStack(fragment.getClass().getName());
            fragTrans.commit();
        }
    }

    /**
     * Builds a new dialog on each call, reusing the fingerprint layout and overwriting its label,
     * body and button texts. The yes button picks a path: an empty or null promo code leads to a
     * coin check and a coin-paid start, and any other promo code goes to a server check with no
     * coin check at all. For example, a user with 40 coins and promo code "ABC" still reaches the
     * server check, while one with 40 coins and no code gets the not-enough-coins snack bar.
     */
    private void showStartCertificationDialog() {
        certificationDialog = new Dialog(context);
        certificationDialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
        TextView label = certificationDialog.findViewById(R.id.dialogLabel);
        label.setText(R.string.start_certification);
        TextView textContent = certificationDialog.findViewById(R.id.textContent);
        textContent.setText(R.string.text_start_certificate);
        textContent.setLineSpacing(0, 1.3f);
        TextView yesButton = certificationDialog.findViewById(R.id.yesButton);
        yesButton.setText(R.string.start_button_label);
        yesButton.setOnClickListener(v -> {
            // The user is read from preferences at click time instead of from loggedInUser, so the
            // coin balance and promo code reflect the latest stored user.
            UserData user = getUserFromJson(sp.getString("currentUser", ""));
            // A null promo code and an empty one are treated the same, as no promo code.
            if (user.getPromoCode() == null || user.getPromoCode().isEmpty()) {
                if (isUserHasEnoughCoinsForCertification(user)) {
                    // The dialog stays open while the suite is requested. Only the success path in
                    // onCertificationTestsReceived dismisses it, so after a failed request the
                    // user can press start again.
                    startCertification(certificationDialog, true);
                } else {
                    // The dialog is dismissed before the snack bar, so the message appears on the
                    // main layout rather than behind the dialog.
                    certificationDialog.dismiss();
                    snackBarService.showSnackBarWithMessage(mainCoordinatorLayout, R.string.not_enough_coins_for_certification);
                }
            } else {
                // checkPromoCodeForUser shows pBar and both callbacks hide it. The dialog stays
                // open until one of the callbacks dismisses it.
                userService.checkPromoCodeForUser(user, pBar, context,
                        this::onPromoCodeCheckedSuccessfully, this::onPromoCodeCheckFailed);
            }
        });
        TextView noButton = certificationDialog.findViewById(R.id.noButton);
        noButton.setText(R.string.cancel_label);
        // Cancel only closes the dialog. No request has been sent at this point, so there is
        // nothing to undo.
        noButton.setOnClickListener(v -> {
            certificationDialog.dismiss();
        });
        // Make dialog background transparent
        certificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show() is the last step, after every view in the dialog has been configured.
        certificationDialog.show();
    }

    /**
     * The VolleyError is not inspected, so every transport failure gets the same generic message.
     * Unlike a failed suite request, this path also closes the dialog.
     */
    private void onPromoCodeCheckFailed(VolleyError error) {
        pBar.setVisibility(View.GONE);
        certificationDialog.dismiss();
        snackBarService.showSnackBarWithMessage(mainCoordinatorLayout, R.string.error_msg);
    }

    /**
     * A successful HTTP response does not mean the code is valid; validity is decided by looking
     * for VALID_PROMO_CODE_MSG in the body. A body containing "promo code successfully verified"
     * starts a certification not paid with coins, and any other body closes the dialog with the
     * invalid-code message.
     */
    private void onPromoCodeCheckedSuccessfully(String result) {
        pBar.setVisibility(View.GONE);
        if (result.contains(VALID_PROMO_CODE_MSG)) {
            // Passing false marks the certification as covered by the promo code rather than by
            // coins. The flag is passed on to the test service unchanged.
            startCertification(certificationDialog, false);
        } else {
            certificationDialog.dismiss();
            snackBarService.showSnackBarWithMessage(mainCoordinatorLayout, R.string.promo_code_is_not_valid);
        }
    }

    /**
     * Reads the stored user again and hands it, together with the payment flag, to the test
     * service. pBar is passed so that both callbacks below can hide it when the request ends.
     */
    private void startCertification(Dialog startCertificatiocDialog, boolean isCertificationPaidForCoins) {
        UserData user = getUserFromJson(sp.getString("currentUser", ""));
        testService.getCertificationTestSuiteFromApi(pBar, context, this::onCertificationTestsReceived,
                this::onCertificationTestsNotReceived, user, isCertificationPaidForCoins);
    }

    /**
     * Also called with null from onCertificationTestsReceived when the payload cannot be used. The
     * error argument is never read, so null is acceptable here. The dialog is left open.
     */
    private void onCertificationTestsNotReceived(VolleyError error) {
        pBar.setVisibility(View.GONE);
        snackBarService.showSnackBarWithMessage(mainCoordinatorLayout, R.string.error_msg);
    }

    /**
     * Expects a JSON array whose element 0 is the updated user and element 1 is the question list
     * for the test, the same "[user,questions]" shape that getJsonOfQuestionsForDebugging builds.
     * Both elements are stored as raw JSON strings, and TestFragment is opened in CERTIFICATION
     * mode.
     */
    private void onCertificationTestsReceived(String responseJson) {
        pBar.setVisibility(View.GONE);
        // A null result and an empty list both go to the same failure path as a network error.
        List<String> certData = getObjectArrayFromJson(responseJson);
        if (certData != null && !certData.isEmpty()) {
            // Check if user got parsed correctly
            UserData user = getUserFromJson(certData.get(0));
            // The user element is parsed only to check that it is valid. Its raw string, not a
            // re-serialized object, is what gets stored.
            if (user != null) {
                // Store the returned user as the current user
                sp.edit().putString("currentUser", certData.get(0)).commit();
                // The transaction is built only after the user has been stored, so the new
                // fragment can read the updated "currentUser".
                FragmentTransaction fragTrans = mainFragment.getFragmentManager().beginTransaction();
                Fragment fragment = new TestFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ACTION_FOR_CURRENT_TEST_RESULT_DATA, ItemAction.CERTIFICATION.toString());
                fragment.setArguments(bundle);
                fragTrans.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                        R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
                fragTrans.replace(R.id.frame_placeholder, fragment, TestFragment.class.toString());
                fragTrans.addToBackStack(fragment.getClass().getName());
                // Element 1 is stored unparsed under the same key that
                // fetchTestsFromApiForDiscipline writes. commit() writes synchronously, so the
                // questions are saved before the fragment transaction is committed.
                sp.edit().putString("questionsForCurrentTest", certData.get(1)).commit();
                fragTrans.commit();
                // The dialog is dismissed last, after navigation has been queued, so it covers the
                // screen until the test fragment replaces the menu.
                certificationDialog.dismiss();
            } else {
                onCertificationTestsNotReceived(null);
            }
        } else {
            onCertificationTestsNotReceived(null);
        }
    }

    /**
     * For example, 100 coins returns true and 99 returns false. A null user would fail on
     * getCoins, so callers pass the user parsed from preferences.
     */
    private boolean isUserHasEnoughCoinsForCertification(UserData user) {
        return user.getCoins() >= CERTIFICATION_PRICE_COINS;
    }

    // Stores the first amountOfQuestion placeholder questions as the current test
    private void fetchTestsFromApiForDiscipline(int amountOfQuestion) {
        // This local sp shadows the field but opens the same private "userPrefs" file, through the
        // fragment's activity instead of the adapter's.
        SharedPreferences sp = mainFragment.getActivity().getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        // Builds 90 questions with ids 1 to 90, all answered "A". Ids 1, 11, …, 81 carry the long
        // explanation, and ids 2, 12, …, 82 have a null code snippet, so both layouts appear
        // within any ten consecutive questions.
        List<QuestionData> questions = new ArrayList<>();
        questions.add(new QuestionData(1, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(2, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(3, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(4, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(5, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(6, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(7, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(8, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(9, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(10, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(11, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(12, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(13, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(14, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(15, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(16, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(17, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(18, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(19, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(20, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(21, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(22, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(23, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(24, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(25, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(26, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(27, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(28, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(29, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(30, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(31, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(32, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(33, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(34, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(35, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(36, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(37, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(38, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(39, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(40, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(41, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(42, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(43, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(44, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(45, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(46, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(47, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(48, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(49, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(50, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(51, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(52, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(53, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(54, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(55, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(56, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(57, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(58, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(59, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(60, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(61, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(62, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(63, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(64, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(65, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(66, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(67, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(68, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(69, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(70, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(71, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(72, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(73, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(74, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(75, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(76, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(77, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(78, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(79, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(80, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(81, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(82, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(83, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(84, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(85, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(86, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(87, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(88, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(89, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(90, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));

        // subList(0, n) keeps ids 1 to n, so n = 60 stores questions 1–60. Any n above 90 or below
        // 0 makes subList throw IndexOutOfBoundsException before anything is written.
        sp.edit().putString("questionsForCurrentTest", getJsonFromQuestionList(questions.subList(0, amountOfQuestion))).commit();
    }

    /**
     * Stores the RecyclerView that row clicks are resolved against. If the adapter is attached to
     * more than one RecyclerView, the last one attached is used.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. It looks up the
     * icon and label views once per inflated row, so binding does no view lookups.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView txtview;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImage);
            txtview = itemView.findViewById(R.id.itemText);
        }
    }

    /**
     * Sets the item's image resource and name for the given position. Click handling is set up in
     * onCreateViewHolder, not here.
     */
    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        holder.imageView.setImageResource(verticalList.get(position).getImage());
        holder.txtview.setText(verticalList.get(position).getName());
    }

    /**
     * Reads the live list size on each call, so the count matches whatever verticalList holds at
     * that moment.
     */
    @Override
    public int getItemCount() {
        return verticalList.size();
    }


    /**
     * Builds a response-shaped string from loggedInUser and three questions, matching the array
     * format that onCertificationTestsReceived parses.
     */
    private String getJsonOfQuestionsForDebugging() {
        List<QuestionData> questions = new ArrayList<>();
        questions.add(new QuestionData(1, "question", "some code here", "option a", "option b", "option c", "option d", "A",
                "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
        questions.add(new QuestionData(2, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        questions.add(new QuestionData(3, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
        String questionsJson = getJsonFromQuestionList(questions);
        // The result joins the user JSON and the question array, for example "[" + "{...user...}"
        // + "," + "[{...},{...},{...}]" + "]", giving a two-element array whose element 0 is the
        // user and element 1 the questions.
        return "[" + getJsonFromUser(loggedInUser) + "," + questionsJson + "]";
    }
}
