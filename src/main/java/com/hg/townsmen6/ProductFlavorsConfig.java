/*
 * Registers the app's framework modules at startup: init creates the more-games, dialog, ad and
 * billing modules in that order. Each module is created by passing a module name, a backend class
 * name and a map of string settings to the matching framework manager. Dialog texts are read
 * through FrameworkWrapper.getActivity().getResources(), so that call must return an activity when
 * init runs. The default dialog is a meta configuration that refers to the rate-me and like
 * dialogs only by their module names, which is why those names are shared constants.
 */
package com.hg.townsmen6;

import android.content.res.Resources;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.MoreGamesManager;

import java.util.HashMap;

public class ProductFlavorsConfig {

	public static final String	DIALOG_MODULE_DEFAULT	= "DefaultDialog";
	public static final String	DIALOG_MODULE_FACEBOOK_LIKE	= "MyFacebookLike";
	public static final String	DIALOG_MODULE_RATEME	= "MyRateMe";
	public static final String	DIALOG_MODULE_INFO	= "MyInfo";

	public static final String	MOREGAMES_MODULE	= "MyMoreGames";
	public static final boolean	SOCIAL_BUTTONS	= true;
	public static final boolean	FREE_VERSION	= false;
	
	public static final String ADS_MODULE = "MyAds";
	public static final String BILLING_MODULE = "MyBilling";
	
	/**
	 * Not a compile-time constant, so it is built once, when the class initializes, from the
	 * package name the framework reports at that moment.
	 */
	public static final String RATEME_URL = "https://play.google.com/store/apps/details?id=" + FrameworkWrapper.getPackageName();
	
	public static void init()
	{
		initMoreGames();
		initDialogs();
		initAds();
		initBilling();
	}
	
	private static void initMoreGames()
	{
		HashMap<String, String> backendData = new HashMap<>();
		
		backendData.put("moregames.debug.logs", "false");
		
		MoreGamesManager.create(MOREGAMES_MODULE, "com.hg.framework.moregames.MoreGamesBackendRichMoreGamesJava", backendData);
	}

	private static void initDialogs()
	{
		HashMap<String, String> backendDataInfo = new HashMap<>();
		Resources resources = FrameworkWrapper.getActivity().getResources();
		backendDataInfo.put("info.debug.logs", "false");
		backendDataInfo.put("info.title", resources.getString(R.string.T_INFO_HEADER));
		String version = FrameworkWrapper.getVersionNumber();
		StringBuilder infoText = new StringBuilder();
		infoText.append("\u00A9 ").append(resources.getString(R.string.T_INFO_COPYRIGHT_YEAR)).append("\n");
		infoText.append(resources.getString(R.string.T_MENU_VENDOR)).append("\n");
		// The app name comes from the runtime package name, not from FREE_VERSION: a package id
		// such as com.hg.townsmen6 has no "free" in it and yields T_APPNAME.
		infoText.append(resources.getString(FrameworkWrapper.getPackageName().contains("free") ? R.string.T_APPNAME_FREE : R.string.T_APPNAME)).append("\n");
		infoText.append(resources.getString(R.string.T_MENU_SUPPORT_EMAIL)).append("\n");
		infoText.append("v").append(version).append("\n");
		backendDataInfo.put("info.message", infoText.toString());
		backendDataInfo.put("info.back.button", resources.getString(R.string.T_INAPP_OK));
		backendDataInfo.put("info.policy.button", resources.getString(R.string.T_PRIVACY_POLICY));
		backendDataInfo.put("info.policy.url", "http://play.studio.example/privacy");
		DialogManager.create(DIALOG_MODULE_INFO, "com.hg.framework.dialog.DialogBackendInfo", backendDataInfo);
		
		HashMap<String, String> backendDataRateMe = new HashMap<>();
		backendDataRateMe.put("rateme.debug.logs", "false");
		backendDataRateMe.put("rateme.title", resources.getString(R.string.T_RATING_HEADER));
		backendDataRateMe.put("rateme.message", resources.getString(R.string.T_RATING_TEXT));
		backendDataRateMe.put("rateme.rate.button", resources.getString(R.string.T_RATING_YES));
		backendDataRateMe.put("rateme.later.button", resources.getString(R.string.T_RATING_LATER));
		backendDataRateMe.put("rateme.url", RATEME_URL);
		DialogManager.create(DIALOG_MODULE_RATEME, "com.hg.framework.dialog.DialogBackendRateMe", backendDataRateMe);
		
		HashMap<String, String> backendDataFacebookLike = new HashMap<>();
		backendDataFacebookLike.put("facebook.debug.logs", "false");
		backendDataFacebookLike.put("facebook.title", resources.getString(R.string.T_FB_LIKE_HEADER));
		backendDataFacebookLike.put("facebook.message", resources.getString(R.string.T_FB_LIKE_TEXT));
		backendDataFacebookLike.put("facebook.like.button", resources.getString(R.string.T_CROSS_PROMO_YES));
		// The like dialog reuses the cross-promo yes label and the rating later label rather than
		// strings of its own.
		backendDataFacebookLike.put("facebook.back.button", resources.getString(R.string.T_RATING_LATER));
		backendDataFacebookLike.put("facebook.like.url", "https://www.facebook.com/ExampleStudio/");
		DialogManager.create(DIALOG_MODULE_FACEBOOK_LIKE, "com.hg.framework.dialog.DialogBackendFacebookLike", backendDataFacebookLike);
		
		// Registered last, after the two dialogs that its backend.0 and backend.1 entries name;
		// both carry weight 1, so neither is favoured over the other.
		HashMap<String, String> backendDataMetaConfigDefault = new HashMap<>();
		backendDataMetaConfigDefault.put("backend.0", DIALOG_MODULE_FACEBOOK_LIKE);
		backendDataMetaConfigDefault.put(DIALOG_MODULE_FACEBOOK_LIKE + ".weight", "1");
		backendDataMetaConfigDefault.put("backend.1", DIALOG_MODULE_RATEME);
		backendDataMetaConfigDefault.put(DIALOG_MODULE_RATEME + ".weight", "1");
		DialogManager.create(DIALOG_MODULE_DEFAULT, "com.hg.framework.DialogBackendMetaConfig", backendDataMetaConfigDefault);
	}
	
	private static void initAds()
	{
		HashMap<String, String> backendData = new HashMap<>();
		// Ads and billing get an empty settings map; only the module name and backend class are
		// passed.
		AdManager.create(ADS_MODULE, "com.hg.framework.dummy.AdBackendDummy", backendData);
	}
	
	private static void initBilling()
	{
		HashMap<String, String> backendData = new HashMap<>();
		BillingManager.create(BILLING_MODULE, "com.hg.framework.dummy.BillingBackendDummy", backendData);
	}
}
