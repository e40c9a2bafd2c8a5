/*
 * Lists the questions written by the logged-in user page by page, with buttons to add a question
 * or watch a rewarded video ad. onViewCreated wires the buttons, then either reuses the list
 * already held by this instance or fetches the first page through TestService.
 * fetchQuestionsForCurrentAuthor takes the current item count as the offset and
 * PAGINATION_PAGE_SIZE as the page size. A scroll listener calls loadMoreItems near the end of the
 * list. isLoading blocks overlapping page requests, and isLastPage stops requests after an empty
 * page. A preferences flag forces a full reload after a question has been created.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.adapters.QuestionRequestListAdapter;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsListFragment extends Fragment implements InitableFragment {

    /**
     * Preferences key for a boolean; when it is true, onViewCreated drops the loaded list and
     * fetches again from the start.
     */
    public static final String IS_NAVIGATED_AFTER_QUESTION_CREATED = "isNavigatedAfterQuestionCreated";
    /**
     * Items per requested page; also the least number of list items before scrolling may request
     * another page.
     */
    public static final int PAGINATION_PAGE_SIZE = 10;
    /**
     * Daily video limit: the button plays a video only while the stored count for today is 0 to 4.
     */
    public static final int MAX_VIDEO_AD_PER_DAY = 5;

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;

    private RecyclerView requestsList;
    private QuestionRequestListAdapter adapter;
    private UserData loggedInUser;
    private TestService testService;
    /**
     * Held on the fragment instance rather than the view. When this fragment returns from the back
     * stack, its rebuilt view can show this list without a new request.
     */
    private List<QuestionData> questionRequests = new ArrayList<>();
    private TextView addQuestionButton;
    private View watchVideoButton;
    private TextView noRequestsText;
    private ImageView noRequestsImage;

    /**
     * True from loadMoreItems until a next-page response or a failure arrives; while true,
     * scrolling requests no more pages.
     */
    private boolean isLoading;
    /**
     * Set once a next page comes back empty or unreadable; scroll-triggered requests stay off
     * until onViewCreated resets it.
     */
    private boolean isLastPage;

    private View pBar;
    private SnackBarService snackBarService;
    private View mainContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_myquestion_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        addQuestionButton = view.findViewById(R.id.addQuestionButton);
        watchVideoButton = view.findViewById(R.id.watchVideoButton);
        noRequestsImage = view.findViewById(R.id.noQuestionsImage);
        noRequestsText = view.findViewById(R.id.noQuestionsText);
        hideNoRequestsInfo();
        mainContentLayout = activity.findViewById(R.id.mainCoordinatorLayout);
        snackBarService = SnackBarService.getInstance();
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        pBar = activity.findViewById(R.id.pBar);
        testService = TestService.getInstance();

        requestsList = view.findViewById(R.id.requestsList);
        requestsList.setVisibility(View.GONE);

        noRequestsImage.setOnClickListener(v -> navigateToAddQuestion());

        addQuestionButton.setOnClickListener(v -> navigateToAddQuestion());
        MainActivity mainActivity = (MainActivity)activity;

        // The ad comes from the host MainActivity. The user is read again from preferences on each
        // tap, so the attempt count is the latest stored value.
        watchVideoButton.setOnClickListener(v -> {
            RewardedAd rewardedVideoAd = mainActivity.getmRewardedVideoAd();
            UserData user = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));

            if (rewardedVideoAd == null) {
                snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.no_video_try_later);
                return;
            }

            // e.g. with 4 attempts today a video plays; with 5 the no-more-videos message is
            // shown.
            if (user.getWatchVideoAttemptsToday() < MAX_VIDEO_AD_PER_DAY) {
                mainActivity.showVideo();

            } else {
                snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.no_video_for_today);
            }

        });



        boolean isNavigatedAfterQuestionCreated = sp.getBoolean(IS_NAVIGATED_AFTER_QUESTION_CREATED, false);

        // Fetches from scratch when nothing is loaded yet or a question was just created;
        // otherwise the held list is shown again as it is.
        if (questionRequests == null || questionRequests.size() == 0 || isNavigatedAfterQuestionCreated) {
            // The flag is reset before fetching so only one reload follows each creation, and so is
            // the paging state, so scrolling can request further pages again.
            sp.edit().putBoolean(IS_NAVIGATED_AFTER_QUESTION_CREATED, false).commit();
            isLoading = false;
            isLastPage = false;
            if (questionRequests != null) {
                questionRequests.clear();
            }
            populateQuestionList();
        } else {
            // Paging is re-enabled here too, so a list that had reached its end can ask for more
            // after returning to this screen.
            isLoading = false;
            isLastPage = false;
            showListWithRequests(questionRequests);
        }
    }

    private void hideNoRequestsInfo() {
        noRequestsText.setVisibility(View.GONE);
        noRequestsImage.setVisibility(View.GONE);
    }

    private void showNoRequestsInfo() {
        noRequestsText.setVisibility(View.VISIBLE);
        noRequestsImage.setVisibility(View.VISIBLE);
    }

    private void populateQuestionList() {

        // This is only called after the list was cleared, so the offset is 0 and the first page is
        // requested.
        int testItemCount = questionRequests == null ? 0 : questionRequests.size();

        testService.fetchQuestionsForCurrentAuthor(loggedInUser, testItemCount, PAGINATION_PAGE_SIZE,
                this::onQuestionsFetchedSuccess, this::onQuestionFetchedFailed, pBar, activity);
    }

    /**
     * Failure handler shared by the first page and later pages. Clearing isLoading lets the next
     * scroll retry, and the empty-state image and text appear only when no question is loaded.
     */
    private void onQuestionFetchedFailed(VolleyError volleyError) {

        pBar.setVisibility(View.GONE);
        isLoading = false;
        snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.error_msg);

        if (questionRequests.size() == 0) {
            showNoRequestsInfo();
        }
    }

    /**
     * Handles the first-page response; isLoading needs no reset here because the first fetch never
     * sets it.
     */
    private void onQuestionsFetchedSuccess(String json) {

        pBar.setVisibility(View.GONE);
        // A first-page result replaces the list entirely instead of appending to it; an unreadable
        // page leaves it empty.
        questionRequests = GsonUtils.getQuestionListFromJson(json);
        if (questionRequests == null) {
            questionRequests = new ArrayList<>();
        }
        if (questionRequests != null && questionRequests.size() > 0) {
            hideNoRequestsInfo();
            showListWithRequests(questionRequests);
        } else {
            showNoRequestsInfo();
        }
    }

    /**
     * Appends a later page. Example: 10 items are shown and scrolling reaches the end, so
     * loadMoreItems asks with offset 10. If 4 items come back, the list grows to 14 and the
     * adapter is refreshed, and the next request uses offset 14. If that one returns nothing,
     * isLastPage stops further requests.
     */
    private void onQuestionsFetchedForTheNextPages(String json) {

        pBar.setVisibility(View.GONE);
        isLoading = false;
        List<QuestionData> nextPage = GsonUtils.getQuestionListFromJson(json);
        if (nextPage == null || nextPage.size() <= 0) {
            isLastPage = true;
        } else {
            questionRequests.addAll(nextPage);
            adapter.setVerticalList(questionRequests);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new adapter and vertical layout manager on every call and attaches the scroll
     * listener that drives pagination.
     */
    private void showListWithRequests(List<QuestionData> questionRequests) {

        requestsList.setVisibility(View.VISIBLE);

        adapter = new QuestionRequestListAdapter(questionRequests, activity, this);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL,false);
        requestsList.setLayoutManager(verticalLayoutManager);
        requestsList.setAdapter(adapter);

        requestsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = verticalLayoutManager.getChildCount();
                int totalItemCount = verticalLayoutManager.getItemCount();
                int firstVisibleItemPosition = verticalLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // The end is reached when the first visible position plus the visible count
                    // reaches the total, e.g. 4 + 6 >= 10. A first position of -1 means nothing is
                    // laid out, and lists shorter than PAGINATION_PAGE_SIZE never trigger a
                    // request.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGINATION_PAGE_SIZE) {
                        loadMoreItems();
                    }
                }
            }
        });
    }

    /**
     * isLoading is set before the request so that scroll events arriving during it do not send it
     * again; the current list size is the offset of the next page.
     */
    private void loadMoreItems() {
        isLoading = true;
        testService.fetchQuestionsForCurrentAuthor(loggedInUser, questionRequests.size(),
                PAGINATION_PAGE_SIZE, this::onQuestionsFetchedForTheNextPages, this::onQuestionFetchedFailed, pBar, activity);
    }

    /**
     * Replaces this fragment in frame_placeholder with AddNewQuestionFragment using fade
     * animations. The transaction goes on the back stack, so Back returns to this instance with
     * its held list.
     */
    private void navigateToAddQuestion() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment addNewQuestionFragment = new AddNewQuestionFragment();
        ft.setCustomAnimations(R.animator.fragment_adnimation_fade_out,
                R.animator.fragment_adnimation_fade_in, R.animator.fragment_adnimation_fade_out,
                R.animator.fragment_adnimation_fade_in);
        ft.replace(R.id.frame_placeholder, addNewQuestionFragment, AddNewQuestionFragment.class.toString());
        ft.addToBackStack(addNewQuestionFragment.getClass().getName());
        ft.commit();
    }


    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sp = sharedPreferences;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the activity title again on every resume.
        activity.setTitle(R.string.myquestions_title);
    }
}
