/*
 * Runs the main screen after login. On creation it marks the user logged in and applies the saved
 * locale, then builds a toolbar-toggled sliding drawer with seven entries and shows MainFragment
 * in frame_placeholder. A drawer choice goes through onItemSelected to processMenuClickByItemId,
 * which swaps fragments in that placeholder, starts another activity, opens the store page or logs
 * out; while a TestFragment is showing, the choice goes to that fragment instead. Back presses are
 * routed by the fragment currently in frame_placeholder, and the drawer's checked entry is then
 * recomputed from it. The "userPrefs" store is shared by every path: it holds the current user
 * JSON, the login flag and the recreate flag read in onResume.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanmebex.itbullsjava.dao.UserDao;
import com.lanmebex.itbullsjava.fragments.HistoryFragment;
import com.lanmebex.itbullsjava.fragments.MainFragment;
import com.lanmebex.itbullsjava.fragments.OurAppsFragment;
import com.lanmebex.itbullsjava.fragments.ResultFragment;
import com.lanmebex.itbullsjava.fragments.TestFragment;
import com.lanmebex.itbullsjava.menu.DrawerAdapter;
import com.lanmebex.itbullsjava.menu.DrawerItem;
import com.lanmebex.itbullsjava.menu.SimpleItem;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.models.WritePermissionRequester;
import com.lanmebex.itbullsjava.services.AdMobService;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.Arrays;

/**
 * Listens for drawer selections; the position it is given is compared against the POS_ constants
 * below.
 */
public class MainActivity
        extends WritePermissionRequester
        implements DrawerAdapter.OnItemSelectedListener {

	/**
	 * The rate action appends ".free" to this id to build the store listing id.
	 */
	public static final String PREMIUM_PACKAGE_ID = "com.lanmebex.learnit.java";
	public static final String FCM_TOPIC_NAME_LEARNIT_ALL = "learnit-all-free";
    public static final String FCM_TOPIC_NAME_LEARNIT_JAVA = "learnit-java-free";
	// Menu
	public static final int POS_HOME = 0;
	public static final int POS_MY_ACCOUNT = 1;
	public static final int POS_HISTORY = 2;
	public static final int POS_RATE_APP = 3;
	public static final int POS_OTHER_APPS = 4;
	public static final int POS_INSTRUCTIONS = 5;
	public static final int POS_LOGOUT = 6;
	private LanguageService languageService;

	/**
	 * True from onCreate until onLogoutAction; exposed through isActive().
	 */
	private boolean isActive;
	private String[] screenTitles;
	private Drawable[] screenIcons;
	/**
	 * Last state reported by onDragEnd; onDragStart reads it so the ad is hidden only when a drag
	 * starts from a closed menu.
	 */
	private boolean isDrawerMenuOpened;
	private AdView adView;
	/**
	 * Stays null until the load callback in onCreate succeeds; showVideo does nothing while it is
	 * null.
	 */
	private RewardedAd mRewardedVideoAd;
	private SlidingRootNav slidingRootNav;
	private DrawerAdapter adapter;
	private UserDao userDao;
	private View pBar;
	private UserData loggedInUser;
	private SharedPreferences sp;
	/**
	 * When this flag is true in "userPrefs", onResume clears it and recreates the activity.
	 */
	public static final String IS_NEED_TO_RECREATE_MAIN_ACTIVITY = "isNeedtoRecreateMainActivity";
	public static final String IS_INTRO_CALLED_FROM_MENU = "isIntroCalledFromMenu";
	public static final String FINGERPRINT_LOGIN_ACCOUNT = "fingerPrintLoginAccount";
	/**
	 * Parsed from the "loginPreferencesKey" store and may be null, which the check in onCreate
	 * guards against.
	 */
	private UserData accountForFingerprintLogin;
	private SharedPreferences appSharedPreferences;
	public static final int REQUEST_CODE_FOR_WRITE_PERMISSION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is applied before the layout is inflated, so the views pick up the saved
		// language.
		sp = getSharedPreferences("userPrefs", MODE_PRIVATE);
		// Set on every creation; onLogoutAction clears the whole store, this flag included.
		sp.edit().putBoolean("isLoggedIn", true).apply();
		languageService = new LanguageService(this,sp);
		languageService.setSavedLocale();
		userDao = UserDao.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		configureDrawerAndToolbar(savedInstanceState);
		// The first fragment is not added to the back stack, so Back on the home screen falls
		// through to the default handling.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_placeholder, new MainFragment(), MainFragment.class.toString());
		transaction.commit();

		pBar = findViewById(R.id.pBar);
		// Kept above other views and hidden; showVideo hands it to UserDao, and both reward
		// callbacks hide it again.
		pBar.bringToFront();
		pBar.setVisibility(View.GONE);

		isActive = true;
		appSharedPreferences = getSharedPreferences("loginPreferencesKey", MODE_PRIVATE);
		accountForFingerprintLogin = GsonUtils.getUserFromJson(appSharedPreferences.getString(FINGERPRINT_LOGIN_ACCOUNT, ""));
		loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));

		// The dialog appears at most once per saved account: it needs a stored fingerprint account
		// with fingerprint login off and a scanner present, and showFingerPrintLoginDialog sets
		// the popped-up flag so this test fails on later launches.
		if (accountForFingerprintLogin != null && !accountForFingerprintLogin.isFingerprintLoginTurnedOn() && Utils.isFingerprintScannerAvailable(this)
		&& !accountForFingerprintLogin.isFingerprintDialogPopsUp()) {
			showFingerPrintLoginDialog();
		}

		adView = findViewById(R.id.adView); // Get a reference to the AdView
		AdMobService.initAdMob(this);
		// The field is set only on a successful load, so a failed load leaves showVideo inert.
		RewardedAd.load(this, LoginActivity.ADD_MOB_VIDEO_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
			@Override public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
				mRewardedVideoAd = rewardedAd;
			}
		});
	}

	/**
	 * Turns fingerprint login on and marks the dialog as shown, saving both with commit before the
	 * dialog opens. "Yes" only dismisses, since the setting is already on. "No" turns it off and
	 * saves the account again.
	 */
	private void showFingerPrintLoginDialog() {
		accountForFingerprintLogin.setFingerprintDialogPopsUp(true);
		accountForFingerprintLogin.setFingerprintLoginTurnedOn(true);
		appSharedPreferences.edit().putString(FINGERPRINT_LOGIN_ACCOUNT, GsonUtils.getJsonFromUser(accountForFingerprintLogin)).commit();

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
		TextView textContent = dialog.findViewById(R.id.textContent);
		TextView yesButton = dialog.findViewById(R.id.yesButton);
		TextView noButton = dialog.findViewById(R.id.noButton);
		textContent.setText(R.string.fingerprint_login_is_turned_on);
		yesButton.setOnClickListener(click -> {
			dialog.dismiss();
		});
		noButton.setOnClickListener(click -> {
			accountForFingerprintLogin.setFingerprintLoginTurnedOn(false);
			appSharedPreferences.edit().putString(FINGERPRINT_LOGIN_ACCOUNT, GsonUtils.getJsonFromUser(accountForFingerprintLogin)).commit();
			dialog.dismiss();
		});

		// The transparent window background lets the layout's own shape show, and outside touches
		// do not dismiss it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void configureDrawerAndToolbar(Bundle savedInstanceState) {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// withSavedState restores the menu's open state across recreation.
		slidingRootNav = new SlidingRootNavBuilder(this)
			.withToolbarMenuToggle(toolbar)
			.withMenuOpened(false)
			.withContentClickableWhenMenuOpened(false)
			.withSavedState(savedInstanceState)
			.withMenuLayout(R.layout.menu_left_drawer)
			// Add listener for handling drag action
			.addDragStateListener(new DragStateListener() {
				// Clears the highlight when the shown fragment has no drawer entry.
				@Override public void onDragStart() {
					uncheckItemsIfNoSelected();
					if (!isDrawerMenuOpened) {
						adView.setVisibility(View.GONE);
					}
				}

				// The parameter shadows the field, so the assignment is qualified with
				// MainActivity.this.
				@Override public void onDragEnd(boolean isDrawerMenuOpened) {
					MainActivity.this.isDrawerMenuOpened = isDrawerMenuOpened;
					if (isDrawerMenuOpened) { // When menu gets opened, we don't need Ad view.
						adView.setVisibility(View.GONE);
					} else {
						adView.setVisibility(View.VISIBLE);
					}
				}
			})
			.inject();
		screenIcons = loadScreenIcons();
		screenTitles = loadScreenTitles();

		// The list order has to follow the POS_ values, because the position reported back to
		// onItemSelected is matched against them.
		adapter = new DrawerAdapter(Arrays.asList(
			createItemFor(POS_HOME).setChecked(true),
			createItemFor(POS_MY_ACCOUNT),
			createItemFor(POS_HISTORY),
			createItemFor(POS_RATE_APP),
			createItemFor(POS_OTHER_APPS),
			createItemFor(POS_INSTRUCTIONS),
			createItemFor(POS_LOGOUT)));

		adapter.setListener(this);

		RecyclerView list = findViewById(R.id.list);
		list.setNestedScrollingEnabled(false);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);

		adapter.setSelected(POS_HOME);
	}

	private void uncheckItemsIfNoSelected() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
		int positionIdForFragment = getPositionIdForFragment(fragment);
		// Example: during a test the placeholder holds TestFragment, which maps to -1, so no entry
		// stays highlighted while dragging.
		if (positionIdForFragment == -1) { // shown fragment has no menu item
			adapter.uncheckAllItems();
		}
	}

	/**
	 * Unchecks everything first, then checks only the entry for the current fragment. Example:
	 * going back from HistoryFragment to MainFragment leaves only POS_HOME checked.
	 */
	private void colorSelectedFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
		adapter.uncheckAllItems();
		int positionIdForFragment = getPositionIdForFragment(fragment);
		if (positionIdForFragment != -1) { // only fragments with a menu item get checked
			adapter.setChecked(positionIdForFragment);
		}
	}

	/**
	 * Only three fragment types have drawer entries; any other fragment, or null, yields -1.
	 */
	private int getPositionIdForFragment(Fragment fragment) {
		if (fragment instanceof MainFragment) return POS_HOME;
		else if (fragment instanceof HistoryFragment) return POS_HISTORY;
		else if (fragment instanceof OurAppsFragment) return POS_OTHER_APPS;
		return -1;
	}

	@Override
	public void onBackPressed() {
		// Close drawer menu if it's opened
		slidingRootNav.closeMenu();
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
		// In a test, Back steps to the previous question and never pops a fragment.
		if (fragment instanceof TestFragment) {
			((TestFragment) fragment).onPreviousQuestionClicked(null);
			return;
		} else if (fragment instanceof ResultFragment) {
			ResultFragment resultFrag = (ResultFragment) fragment;
			// A result reached right after a test returns to a fresh home screen with an empty
			// back stack. One opened from history falls through to the default pop.
			if (!resultFrag.isNavigatedFromHistory()) {
				FragmentTransaction fragmentTransaction = resultFrag.getFragmentManager().beginTransaction();
				Fragment mainFragment = new MainFragment();
				fragmentTransaction.setCustomAnimations(
						R.animator.fragment_adnimation_fade_out,
						R.animator.fragment_adnimation_fade_in,
						R.animator.fragment_adnimation_fade_out,
						R.animator.fragment_adnimation_fade_in);
				fragmentTransaction.replace(R.id.frame_placeholder, mainFragment, MainFragment.class.toString());
				// The pop is queued before the commit, so the stack is emptied first and the new
				// MainFragment is not put on it.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
				return;
			}
		}

		// Default back handling runs first, so the highlight is computed from the fragment that is
		// shown afterwards.
		super.onBackPressed();
		colorSelectedFragment();
	}

	/**
	 * When isNeedToBackStack is true, one back-stack entry is popped before the chosen item is
	 * handled.
	 */
	public void processMenuClickByItemId(int itemId, boolean isNeedToBackStack) {
		if (isNeedToBackStack) {
			getSupportFragmentManager().popBackStack();
		}
		if (itemId == MainActivity.POS_HOME) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
			// Choosing home while it is already shown does nothing. Otherwise the whole stack is
			// cleared so Back from home cannot return to older screens.
			if (!(fragment instanceof MainFragment)) { // clear Backstack if home is selected from menu
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				Fragment comingFragment = new MainFragment();
				// Enter and exit run without animation; the fades apply only to pops.
				fragmentTransaction.setCustomAnimations(0, 0,
						R.animator.fragment_adnimation_fade_out,
						R.animator.fragment_adnimation_fade_in);
				fragmentTransaction.replace(R.id.frame_placeholder, comingFragment, MainFragment.class.toString());
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		} else if (itemId == MainActivity.POS_MY_ACCOUNT) {
			Intent startMyAccountActivity = new Intent(this, MyAccountActivity.class);
			startActivity(startMyAccountActivity);
		} else if (itemId == MainActivity.POS_HISTORY) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment comingFragment = new HistoryFragment();
			fragmentTransaction.setCustomAnimations(0, 0,
					R.animator.fragment_adnimation_fade_out,
					R.animator.fragment_adnimation_fade_in);
			fragmentTransaction.replace(R.id.frame_placeholder, comingFragment, HistoryFragment.class.toString());
			// Added to the back stack, so Back returns to the fragment it replaced.
			fragmentTransaction.addToBackStack(comingFragment.getClass().getName());
			fragmentTransaction.commit();
		} else if (itemId == MainActivity.POS_RATE_APP) {

			final String appPackageName = PREMIUM_PACKAGE_ID + ".free";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the store app first; without one, the catch opens the same listing in a
			// browser.
			intent.setData(Uri.parse("market://details?id=" + appPackageName));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no store app: the store's web page instead
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		} else if (itemId == MainActivity.POS_OTHER_APPS) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			OurAppsFragment comingFragment = new OurAppsFragment();
			transaction.replace(R.id.frame_placeholder, comingFragment, comingFragment.getClass().getName());
			transaction.addToBackStack(comingFragment.getClass().getName());
			transaction.commit();
		} else if (itemId == MainActivity.POS_INSTRUCTIONS) {
			Intent startIntro = new Intent(this, IntroActivity.class);
			startIntro.putExtra(IS_INTRO_CALLED_FROM_MENU, true);
			startActivity(startIntro);
		} else if (itemId == MainActivity.POS_LOGOUT) {
			onLogoutAction();
		}
	}

	/**
	 * Only "userPrefs" is cleared; the fingerprint account in "loginPreferencesKey" survives. The
	 * Facebook session is closed too, and the flags start LoginActivity as a new task, with the
	 * old one cleared, before this activity finishes.
	 */
	public void onLogoutAction() {
		SharedPreferences sp = getSharedPreferences("userPrefs", MODE_PRIVATE);
		sp.edit().clear().commit();
		isActive = false;
		LoginManager.getInstance().logOut();
		Intent startLoginPage = new Intent(this, LoginActivity.class);
		startLoginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startLoginPage);
		finish();
	}

    @Override
    protected void onResume() {
	    languageService.setSavedLocale();
	    if (sp.getBoolean(IS_NEED_TO_RECREATE_MAIN_ACTIVITY, false)) {
		    // The flag is reset and committed before recreate(), so the recreated activity does
		    // not recreate itself again.
		    sp.edit().putBoolean(IS_NEED_TO_RECREATE_MAIN_ACTIVITY, false).commit();
		    recreate();
	    }
	    super.onResume();
    }
    
    public boolean isActive() {
		return isActive;
	}

	@Override public void onItemSelected(int position) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
		// During a test, the choice goes to the test's cancel dialog along with the position, and
		// no navigation happens here.
		if (fragment instanceof TestFragment) {
			((TestFragment) fragment).showCancelTestDialog(position);
			slidingRootNav.closeMenu();
			return;
		}
		processMenuClickByItemId(position, false);
		slidingRootNav.closeMenu();
	}

	/**
	 * Entries whose resource id is 0 leave a null icon at that index.
	 */
	private Drawable[] loadScreenIcons() {
		TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
		Drawable[] icons = new Drawable[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			int id = ta.getResourceId(i, 0);
			if (id != 0) {
				icons[i] = ContextCompat.getDrawable(this, id);
			}
		}
		ta.recycle();
		return icons;
	}

	private String[] loadScreenTitles() {
		return getResources().getStringArray(R.array.ld_activityScreenTitles);
	}

	/**
	 * Needs screenIcons and screenTitles loaded first; the position indexes both arrays directly.
	 */
	private DrawerItem createItemFor(int position) {
		return new SimpleItem(screenIcons[position], screenTitles[position])
			.withIconTint(color(R.color.white))
			.withTextTint(color(R.color.white))
			.withSelectedIconTint(color(R.color.colorAccent))
			.withSelectedTextTint(color(R.color.colorAccent));
	}

	// Rewards Ad methods
	public void showVideo() {
		// No ad loaded means no reward path and no feedback.
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.show(this, new OnUserEarnedRewardListener() {
				@Override public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					// The user is read again from preferences when the reward arrives, so the
					// latest stored copy is sent.
					UserData currentUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
					userDao.updateWatchedVideosInDb(MainActivity.this, currentUser, this::onSuccessUpdatedCoinsInDb,
							this::onErrorUpdate, pBar);
				}

				// A response that does not parse to a user gets the same error toast as a failed
				// request, and the stored user stays unchanged; a parsed user replaces the stored
				// JSON.
				private void onSuccessUpdatedCoinsInDb(String jsonUser) {
					pBar.setVisibility(View.GONE);
					UserData uploadedUser = GsonUtils.getUserFromJson(jsonUser);
					if (uploadedUser != null) {
						Toast.makeText(MainActivity.this, R.string.reward_message, Toast.LENGTH_LONG).show();
						sp.edit().putString("currentUser", GsonUtils.getJsonFromUser(uploadedUser)).commit();
					} else {
						Toast.makeText(MainActivity.this, R.string.reward_message_error, Toast.LENGTH_LONG).show();
					}
				}

				private void onErrorUpdate(VolleyError error) {
					pBar.setVisibility(View.GONE);
					Toast.makeText(MainActivity.this, R.string.reward_message_error, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@ColorInt private int color(@ColorRes int res) {
		return ContextCompat.getColor(this, res);
	}

	public DrawerAdapter getAdapter() {
		return adapter;
	}

	public RewardedAd getmRewardedVideoAd() {
		return mRewardedVideoAd;
	}
}
