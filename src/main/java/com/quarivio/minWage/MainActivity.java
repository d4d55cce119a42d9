/*
 * Hosts the app's pages as child activities inside one content frame, keeping them on a stack of
 * TitledView entries whose title is the id used with the LocalActivityManager. Pages navigate
 * through onStackChange, which pushes, pops or replaces entries, and the back key follows the same
 * rules. A sliding settings drawer offers language switching and the about page. A language change
 * updates the resources, the saved preference and ApiConfig.language, then repaints this screen
 * and the top page through onScaleReady. The first page is the legal statement while the saved
 * isFirst flag is true or absent, otherwise the wage query page.
 */
package com.quarivio.minWage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.model.Notice;
import com.quarivio.model.TitledView;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.ScaledActivityGroup;

import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

public class MainActivity extends ScaledActivityGroup implements StackNavigator {
	/**
	 * The top entry is the visible page; each entry's title keys a live child activity, so entries
	 * and child activities must be added and destroyed together.
	 */
	Stack activityStack;

	FrameLayout contentLayout;

	private SlidingDrawer settingsDrawer;

	private TextView messageCountView;
	
	private Notice selectedNotice = null;

	/**
	 * The news and settings buttons swap between two images, and any other view gets an orange or
	 * grey background; the view is enabled only when active.
	 */
	public void setNavButtonState(int viewId, boolean active) {
		View v = findViewById(viewId);
		if (viewId == R.id.btn_news) {
			((ImageView) v).setImageResource(active ? R.drawable.btn_news : R.drawable.btn_news_s);
		} else if (viewId == R.id.btn_setting) {
			((ImageView) v).setImageResource(active ? R.drawable.btn_setting : R.drawable.btn_setting_s);
		} else {
			v.setBackgroundResource(active ? R.color.SGS_ORANGE : R.color.SGS_GREY);
		}

		v.setEnabled(active);
	}

	public void setSelectedNotice(Notice notice) {
		selectedNotice = notice;
	}

	public Notice getSelectedNotice() {
		return selectedNotice;
	}

	/**
	 * handles the back key
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Acts only on the first key-down; repeats and the key-up are still consumed below.
			if ((KeyEvent.ACTION_DOWN == event.getAction()) && (0 == event.getRepeatCount())) {

				if (settingsDrawer != null && settingsDrawer.isOpened()) {
					settingsDrawer.close();
					// Returns false, so closing the drawer does not mark the key as handled.
					return ret;
				}

				// With one page left, the legal statement exits at once while any other page asks
				// for confirmation; deeper stacks just pop.
				if (activityStack.size() < 1)
					return super.dispatchKeyEvent(event);

				else if (activityStack.size() == 1) {
					TitledView page = (TitledView) activityStack.peek();
					if (getLocalActivityManager().getActivity(page.getTitle()) instanceof LegalStatemeActivity) {
						clearStack(activityStack);
						finish();
					} else {
						showExitDialog();
					}
				} else {
					backToPrevious(activityStack, contentLayout);
				}
			}

			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	protected void showExitDialog()
	{	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(getString(R.string.exit_text).toString());
		builder.setIcon(R.drawable.icon );
		builder.setTitle(R.string.app_name);
	       
		builder.setPositiveButton(getString(R.string.exit_yes).toString(), new MainExitListener(this));
	
		builder.setNegativeButton(getString(R.string.exit_no).toString(), new MainDismissListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Pops and destroys the top page when more than one remains, then shows the new top; with
	 * exactly one page it only reshows it. onScaleReady is called so the shown page refills its
	 * texts, picking up a language changed while it was hidden.
	 */
	private int backToPrevious(Stack stack, FrameLayout layoutContent) {
		TitledView page = null;
		int stackSize = stack.size();
		if (stackSize > 1) {
			page = (TitledView) (stack.pop());

			getLocalActivityManager().destroyActivity(page.getTitle(), true);

			page = (TitledView) (stack.peek());
		} else if (stackSize == 1) {
			page = (TitledView) (stack.peek());
		}
		
		ScaledActivityGroup g = (ScaledActivityGroup)getLocalActivityManager().getActivity(page.getTitle());
		g.onScaleReady();

		layoutContent.removeAllViews();
		layoutContent.addView(page.getView());
		layoutContent.requestFocus();
		
		return activityStack.size();
	}

	private void pushActivity(Intent intent, FrameLayout layoutContent, Stack stack) {
		if (!stack.empty()) {
			TitledView page = (TitledView)stack.peek();

			Activity activity = getLocalActivityManager().getActivity(page.getTitle());

			// Leaving the query page hides its soft keyboard before its view is removed.
			if (activity instanceof MinWagesQueryActivity) {
				hideKeyboard();
			}
		}

		// A fresh random id makes every push start a new child activity, even for a class already
		// on the stack.
		String id = UUID.randomUUID().toString();

		layoutContent.removeAllViews();

		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View view = window.getDecorView();
		layoutContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		layoutContent.requestFocus();

		stack.add(new TitledView(id, view));
	}

	void clearStack(Stack stack) {

		// The size is read once because each pop shrinks the stack; every popped page's activity
		// is destroyed.
		int stackLength = stack.size();
		TitledView page = null;
		if (stackLength > 0) {
			for (int count = 0; count < stackLength; count++) {
				page = (TitledView) (stack.pop());
				getLocalActivityManager().destroyActivity(page.getTitle(), true);
			}
		}
	}

	public void hideKeyboard() {

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (inputManager.isActive()) {
			try {
				// With no focused view, getWindowToken throws, and the exception is ignored.
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	private int showNewsList(Stack stack, FrameLayout layoutContent){
		
		// Decides by the top page: a news list is left as it is, a news page goes back one step,
		// and anything else gets a new news list pushed.
		TitledView page = (TitledView)stack.peek();
		if (getLocalActivityManager().getActivity(page.getTitle()) instanceof NewsListActivity) {
			// the news list is already shown
		} else if (getLocalActivityManager().getActivity(page.getTitle()) instanceof NewsActivity) {
			backToPrevious(stack, layoutContent);
			
		} else {
			Intent activityIntent = new Intent(getApplication(), NewsListActivity.class);
			pushActivity(activityIntent, layoutContent, stack);
			
		}
		
		return stack.size();
	}
	
	private void refreshTopActivity(Stack stack)
	{
		// onCreate calls onScaleReady before the stack is created, so a null stack is skipped
		// here.
		if(stack != null){	
			TitledView page = (TitledView) (stack.peek());
			ScaledActivityGroup g = (ScaledActivityGroup)getLocalActivityManager().getActivity(page.getTitle());
			g.onScaleReady();
		}
	}
	
	public void onClick(View clickedView) {

		if (settingsDrawer == null) {
			settingsDrawer = (SlidingDrawer) findViewById(R.id.set_layout);
		}

		SharedPreferences settingData = getSharedPreferences("SETTING_DATA", MODE_PRIVATE);

		switch (clickedView.getId()) {

		case R.id.btn_back:
			if (settingsDrawer.isOpened() || settingsDrawer.isMoving()) {
			    settingsDrawer.close();
			}
			break;

		case R.id.btn_setting:
			hideKeyboard();

			if (!settingsDrawer.isOpened()) {
				settingsDrawer.open();
			}
			break;

		case R.id.btn_news:

			if(settingsDrawer.isOpened()) {
				settingsDrawer.close();
			}
			
			onStackChange(NewsListActivity.class, StackChangeType.eStackChangeAdd);
			break;

		case R.id.setting_lan_en:
			// onCreate always saves a language, so the stored value is present; the locale changes
			// only when the choice differs.
			if (!settingData.getString("language", null).equals("en")) {
				changeLanguage(Locale.ENGLISH);
			}
			break;

		case R.id.setting_lan_ch:
			if (!settingData.getString("language", null).equals("zh_hans")) {
				changeLanguage(Locale.CHINA);
			}
			break;
			
		case R.id.setting_about:
			if (settingsDrawer.isOpened()) {
			    settingsDrawer.close();
			}
		    
			onStackChange(AboutActivity.class, StackChangeType.eStackChangeAdd);
			break;
		}
	}

	/**
	 * config language
	 * 
	 * @param l
	 *            the language to switch to
	 */
	public void changeLanguage(Locale l) {

		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = l;

		resources.updateConfiguration(config, dm);

		// config language
		SharedPreferences settingData = getSharedPreferences("SETTING_DATA", MODE_PRIVATE);
		if (l == Locale.ENGLISH) {
			settingData.edit().putString("language", "en").commit();
		} else if (l == Locale.CHINA) {
			settingData.edit().putString("language", "zh_hans").commit();
		}
		// Read back from the preferences, so a locale other than the two constants leaves the
		// previously saved language in effect, or en if none was saved.
		ApiConfig.language = settingData.getString("language", "en");

		((SGSApplication) getApplication()).initialize(this);
		onScaleReady();
	}

	@Override
	public void onScaleReady() {
		super.onScaleReady();

		// The button for the active language is orange and the other is grey.
		findViewById(R.id.setting_lan_en).setBackgroundResource(ApiConfig.language.equals("en") ? R.color.SGS_ORANGE : R.color.SGS_GREY);
		findViewById(R.id.setting_lan_ch).setBackgroundResource(ApiConfig.language.equals("zh_hans") ? R.color.SGS_ORANGE : R.color.SGS_GREY);

		((TextView) findViewById(R.id.setting_text)).setText(getString(R.string.language).toString());
		((TextView) findViewById(R.id.btn_back)).setText(getString(R.string.btn_back).toString());		
		((TextView) findViewById(R.id.setting_about)).setText(getString(R.string.about_us).toString());
		((TextView) findViewById(R.id.setting_brief)).setText(getString(R.string.sgs_group).toString());
		
		refreshTopActivity(activityStack);
	}
	
	public void updateMessageCount() {
		int count = ((SGSApplication)getApplication()).getMessageCount();
		messageCountView.setText(String.valueOf(count));
		// A zero count hides the badge.
		if (count > 0) {
			messageCountView.setVisibility(View.VISIBLE);
		} else {
			messageCountView.setVisibility(View.GONE);
		}
	}

	public void onStackChange(Class pageClass, StackChangeType changeType) {

		switch (changeType) {
		case eStackChangeAdd:
			pushActivity(new Intent(getApplication(), pageClass), contentLayout, activityStack);
			break;

		// Acts like the back key: with one page left it exits or asks to, and with more pages it
		// pops one.
		case eStackChangeClear: {
			if (activityStack.size() == 1){
				// leaving the legal statement page closes the app without asking
				TitledView page = (TitledView) activityStack.peek();
				if (getLocalActivityManager().getActivity(page.getTitle()) instanceof LegalStatemeActivity) {
					clearStack(activityStack);
					finish();
				} else {
					showExitDialog();
				}
			} else{
				backToPrevious(activityStack, contentLayout);
			}
		}
			break;

		case eStackChangeAddAfterClear: {
			// The intent is built before clearing, and the whole stack is destroyed so the new
			// page becomes the only one.
			Intent nextIntent = new Intent(getApplication(), pageClass);
			clearStack(activityStack);
			pushActivity(nextIntent, contentLayout, activityStack);
		}
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// ApiConfig.language is a shared static that other activities also set, so the highlight
		// is repainted on every resume.
		findViewById(R.id.setting_lan_en).setBackgroundResource(ApiConfig.language.equals("en") ? R.color.SGS_ORANGE : R.color.SGS_GREY);
		findViewById(R.id.setting_lan_ch).setBackgroundResource(ApiConfig.language.equals("zh_hans") ? R.color.SGS_ORANGE : R.color.SGS_GREY);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A "push" intent delivered to the running activity puts the news list on top.
		if ("push".equals(intent.getAction())) {
			showNewsList(activityStack, contentLayout);
		}
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView triggers this callback, so these views are cached before onCreate goes on
		// to use them.
		messageCountView = (TextView)findViewById(R.id.message_count);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		settingsDrawer = (SlidingDrawer) findViewById(R.id.set_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		
		((SGSApplication)getApplication()).setAppContext(this);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Both nav buttons start with their inactive images and disabled.
		setNavButtonState(R.id.btn_news, false);
		setNavButtonState(R.id.btn_setting, false);

		onScaleReady();

		if (activityStack == null) {
			activityStack = new Stack();
		}

		settingsDrawer.setOnDrawerCloseListener(new MainDrawerCloseListener(this));
		settingsDrawer.setOnDrawerOpenListener(new MainDrawerOpenListener(this));

		SharedPreferences settingData = getSharedPreferences("SETTING_DATA", MODE_PRIVATE);
		String language = settingData.getString("language", null);
		// Same fallback as the launch screen: with no saved language the device locale decides, zh
		// giving zh_hans and anything else en.
		if (language == null) {
			if (Locale.getDefault().getLanguage().equals("zh") == true) {
				language = "zh_hans";
			} else {
				language = "en";
			}
			settingData.edit().putString("language", language).commit();
			ApiConfig.language = language;
		}

		Resources resource = getResources();
		Configuration config = resource.getConfiguration();
		DisplayMetrics dm = resource.getDisplayMetrics();
		if (language.equals("zh_hans")) {
			config.locale = Locale.CHINA;
		} else {
			config.locale = Locale.ENGLISH;
		}
		resource.updateConfiguration(config, dm);

		// isFirst defaults to true, so the legal statement is shown until the flag is stored as
		// false.
		boolean firstLogIn = settingData.getBoolean("isFirst", true);
		Intent activityIntent;
		if (firstLogIn) {

			activityIntent = new Intent(getApplication(), LegalStatemeActivity.class);
		} else {
			activityIntent = new Intent(getApplication(), MinWagesQueryActivity.class);
		}

		pushActivity(activityIntent, contentLayout, activityStack);
		
		// A launch with the "push" action opens the news list on top of the first page.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals("push")) {
				showNewsList(activityStack, contentLayout);
			}
		}
	}

}
