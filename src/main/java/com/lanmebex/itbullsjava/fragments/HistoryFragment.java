/*
 * Shows the logged-in user's test results in a paged list and fetches more pages from TestService
 * as the user scrolls. historyItems is a fragment field, so if the view is rebuilt while the
 * fragment survives, the loaded results are shown again without a request. The first page replaces
 * the list and later pages are appended. An empty later page sets isLastPage and stops further
 * requests. isLoading blocks a second page request while one is pending, and an empty history
 * shows the no-results image and text instead of the list.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.lanmebex.itbullsjava.adapters.HistoryItemsListAdapter;
import com.lanmebex.itbullsjava.models.TestResultData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements InitableFragment {

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;
    private HistoryItemsListAdapter adapter;
    /**
     * Set while a next-page request is pending so repeated scroll events send no duplicates; both
     * the success and the failure callback clear it.
     */
    private boolean isLoading;
    /**
     * Set when a next-page request returns nothing; only onViewCreated resets it, when it reuses
     * loaded items.
     */
    private boolean isLastPage;
    private RecyclerView histoyItemsList;
    /**
     * Survives view re-creation, and its size is the offset for the next request.
     */
    private List<TestResultData> historyItems = new ArrayList<>();
    private View pBar;
    private TestService testService;
    private UserData loggedInUser;
    private SnackBarService snackBarService;
    private View mainContentLayout;
    private View noTestResultsImage;
    private View noTestResultText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        histoyItemsList = view.findViewById(R.id.histoyItemsList);
        noTestResultsImage = view.findViewById(R.id.noTestResultsImage);
        noTestResultText = view.findViewById(R.id.noTestResultsText);
        pBar = activity.findViewById(R.id.pBar);
        testService = TestService.getInstance();
        snackBarService = SnackBarService.getInstance();
        mainContentLayout = activity.findViewById(R.id.mainCoordinatorLayout);

        histoyItemsList.setVisibility(View.GONE);
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        activity.setTitle(R.string.my_history_label);
        hideNoTestResultsInfo();

        // Loaded results mean the view is being rebuilt over an existing list, so the flags are
        // reset and the list is shown from memory instead of being fetched again.
        if (historyItems.size() > 0) {
            isLoading = false;
            isLastPage = false;
            showListWithTestResults(historyItems);
        } else {
            populateHistoryItemsList();
        }
    }

    /**
     * Requests the first page; the offset historyItems.size() is 0 here because this runs only
     * when the list is empty.
     */
    private void populateHistoryItemsList() {
        testService.fetchTestHistoryForCurrentUser(loggedInUser,
                historyItems.size(),
                MyQuestionsListFragment.PAGINATION_PAGE_SIZE,
                this::onTestResultsFetchedSuccess,
                this::onTestResultFetchFailed,
                pBar,
                activity);
    }

    /**
     * Handles failures for both the first and later pages: clearing isLoading lets a later scroll
     * retry, and the empty state appears only when nothing has been loaded yet.
     */
    private void onTestResultFetchFailed(VolleyError volleyError) {
        pBar.setVisibility(View.GONE);
        isLoading = false;
        snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.error_msg);

        if (historyItems.size() == 0) {
            showNoTestResultsInfo();
        }
    }

    private void onTestResultsFetchedSuccess(String fetchedTestResults) {
        pBar.setVisibility(View.GONE);
        // This replaces the list with the first page; an unreadable page leaves it empty.
        historyItems = GsonUtils.getTestResultsFromJson(fetchedTestResults);
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }

        if (historyItems != null && historyItems.size() > 0) {
            hideNoTestResultsInfo();
            showListWithTestResults(historyItems);
        } else {
            showNoTestResultsInfo();
        }
    }

    /**
     * Builds the adapter over the historyItems field, which both callers pass in, and attaches a
     * scroll listener that requests the next page.
     */
    private void showListWithTestResults(List<TestResultData> testResults) {
        histoyItemsList.setVisibility(View.VISIBLE);
        adapter = new HistoryItemsListAdapter(historyItems, activity, this);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        histoyItemsList.setLayoutManager(verticalLayoutManager);
        histoyItemsList.setAdapter(adapter);
        histoyItemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

                // load the next page once the end of a full page has been scrolled into view
                if (!isLoading && !isLastPage) {
                    // For example, with 20 items loaded, 6 visible and the first visible at
                    // position 14, 6 + 14 = 20 reaches the total, and the next page is requested
                    // if 20 is at least the page size. A first page shorter than the page size
                    // never starts paging.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= MyQuestionsListFragment.PAGINATION_PAGE_SIZE) {
                        loadMoreItems();
                    }
                }
            }
        });
    }

    /**
     * The next page starts at the current item count, so with 20 items loaded the request asks for
     * items from offset 20.
     */
    private void loadMoreItems() {
        isLoading = true;
        testService.fetchTestHistoryForCurrentUser(loggedInUser,
                historyItems.size(),
                MyQuestionsListFragment.PAGINATION_PAGE_SIZE,
                this::onTestResultsFetchedForTheNextPages,
                this::onTestResultFetchFailed,
                pBar,
                activity);
    }

    /**
     * A non-empty page is appended to the list the adapter already holds, and the whole list is
     * redrawn; an empty or unreadable page marks the end of the history.
     */
    private void onTestResultsFetchedForTheNextPages(String fetchedTestResults) {
        pBar.setVisibility(View.GONE);
        isLoading = false;

        List<TestResultData> results = GsonUtils.getTestResultsFromJson(fetchedTestResults);

        if (results != null && results.size() > 0) {
            historyItems.addAll(results);
            adapter.setVerticalList(historyItems);
            adapter.notifyDataSetChanged();
        } else {
            isLastPage = true;
        }
    }

    private void hideNoTestResultsInfo() {
        noTestResultText.setVisibility(View.GONE);
        noTestResultsImage.setVisibility(View.GONE);
    }

    private void showNoTestResultsInfo() {
        noTestResultText.setVisibility(View.VISIBLE);
        noTestResultsImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }
}
