/*
 * Holds process-wide settings and UI helpers behind a lazily created singleton that is bound to
 * the application Context from BaseApplication. initEnvironment picks one of two sets of strings
 * from a dev flag: a database prefix, URLs and query suffixes. The getters for these strings
 * return null until initEnvironment has run, and BaseApplication.onCreate calls it during startup.
 * Screen size, version code and version name are looked up on first request and cached in fields.
 * compareVersion orders dotted version names numerically.
 */
package melnodex.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class AppContext {
	
	private static AppContext 	instance;
	private boolean				mCustom2Archive = false;
	private boolean				mCustom2Groups = false;
	private int 				mScreenWidth;
	private int 				mScreenHeight;
	private Context				mContext;
	
	private String				mVersionName;
	private int					mVersionCode;
	
	private String 				mDBTitle;
	private String 				mSystemMsg;
	private String 				mContactUrl;
	private String 				mTeamReportUrl;
	private String 				mSignInShare;
	private String 				mTeamCheck;
	private String 				mMyselfHelp;
	private String 				mReportIntro;
	private String 				mShareDomain;
	private String 				mHostMiddle;
	
	private AppContext() {
		// Reads BaseApplication's static instance, so the first getInstance call must come after
		// BaseApplication.onCreate has set it; otherwise mContext is null and every method that
		// uses it throws.
		mContext = BaseApplication.getContext();
	}
	
	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}
	
	public int getDisplayWidth() {
		// Zero means "not yet measured". The first value read is kept, so a later rotation or
		// display change is not picked up by this method or by getDisplayHeight.
		if (mScreenWidth > 0) return mScreenWidth;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		return mScreenWidth;
	}

	public int getDisplayHeight() {
		if (mScreenHeight > 0) return mScreenHeight;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		return mScreenHeight;
	}
	
	public boolean isCustom2Archive() {
		return mCustom2Archive;
	}

	public void setCustom2Archive(boolean custom2Archive) {
		this.mCustom2Archive = custom2Archive;
	}

	public boolean isCustom2Groups() {
		return mCustom2Groups;
	}

	public void setCustom2Groups(boolean custom2Groups) {
		this.mCustom2Groups = custom2Groups;
	}
	
	public void initEnvironment(boolean isDev) {
		// Each field takes the first value when isDev is true and the second otherwise; calling
		// again overwrites all ten.
		mDBTitle = isDev ? "melnodex_dev_" : "melnodex_pro_";
		mSystemMsg = isDev ? "t" : "f";
		mSignInShare = isDev ? "nt" : "notes";
		mContactUrl = isDev ? "http://static.sample-host.example/devstatics/auv/" : "http://static.sample-host.example/statics/auv/";
		mTeamReportUrl = isDev ? "http://static.sample-host.example/devstatics/atv/" : "http://static.sample-host.example/statics/atv/";
		// Outside dev, these two and mReportIntro are empty strings, so appending them leaves a
		// URL unchanged.
		mTeamCheck = isDev ? "&env=dev" : "";
		mMyselfHelp = isDev ? "?env=dev" : "";
		mReportIntro = isDev ? "dev" : "";
		mShareDomain = isDev ? "http://share-dev.sample-host.example" : "http://share.sample-host.example";
		mHostMiddle = isDev ? "dev" : "app";
	}

	public String getDBTitle() {
		return mDBTitle;
	}

	public String getSystemMsg() {
		return mSystemMsg;
	}

	public String getSignInShare() {
		return mSignInShare;
	}

	public String getContactsUrl() {
		return mContactUrl;
	}
	
	public String getReportUrl() {
		return mTeamReportUrl;
	}

	public String getTeamCheckDev() {
		return mTeamCheck;
	}

	public String getMyselfHelpDev() {
		return mMyselfHelp;
	}

	public String getReportIntro() {
		return mReportIntro;
	}

	public String getShareHost() {
		return mShareDomain;
	}

	public String getHostMiddle() {
		return mHostMiddle;
	}
	
	/** Hint for EditText */
	public void editTextHint(EditText editText, int hint, int drawableid) {
		// The ImageSpan covers range 0..1, so the hint's first character is drawn as the icon
		// instead of text. An empty hint string makes setSpan throw IndexOutOfBoundsException.
		SpannableString spannable = new SpannableString(mContext.getResources().getString(hint));
		Drawable drawable = mContext.getResources().getDrawable(drawableid);
		// The bounds are raw pixels, not scaled by screen density.
		drawable.setBounds(0, 0, 50, 50);
		ImageSpan imageSpan = new ImageSpan(drawable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		editText.setHint(spannable);
	}
	
	/** Hint for TextView */
	public void textViewHint(TextView textView, int hint, int drawableid) {
		SpannableString spannable = new SpannableString(mContext.getResources().getString(hint));
		Drawable drawable = mContext.getResources().getDrawable(drawableid);
		drawable.setBounds(0, 0, 50, 50);
		ImageSpan imageSpan = new ImageSpan(drawable, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setHint(spannable);
	}

	public int versionCode() {
		// 0 doubles as "not loaded". If the lookup throws, the field stays 0, so later calls retry
		// the lookup and also return 0.
		if(mVersionCode > 0) return mVersionCode;
		try{
			mVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		}catch(Exception ex){
		}
		return mVersionCode;
	}
	
	public String versionName() {
		// null marks "not loaded". A failed lookup leaves it null, which is returned and retried
		// on the next call.
		if(mVersionName != null)	return mVersionName;
		try{
			mVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		}catch(Exception ex){
		}
		return mVersionName;
	}

	/**
	 * Compares two version names part by part as numbers, so "1.10" is above "1.9"; a missing
	 * part counts as 0.
	 */
	public int compareVersion(String a, String b) {
		// Example: "1.10" vs "1.9" gives parts [1,10] and [1,9]; index 0 ties, and at index 1, 10
		// > 9 returns 1. "2.0" vs "2" returns 0 because the missing part counts as 0. A null
		// argument throws NullPointerException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? versionPart(x[i]) : 0;
			long q = i < y.length ? versionPart(y[i]) : 0;
			// Only -1, 0 or 1 is returned, never the numeric difference.
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private long versionPart(String s) {
		// Keeps the leading digits after trimming: "3beta" gives 3, while "rc1" leaves "" and
		// gives 0. A digit run longer than a long can hold fails parseLong and also yields 0.
		String digits = s.trim().replaceFirst("\\D.*$", "");
		try {
			return digits.isEmpty() ? 0 : Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Takes a dimension resource id and returns its pixel size.
	 */
	public int dimenPx(int resid){
		// getDimensionPixelSize converts the dimension for the current density and rounds it to a
		// whole pixel count.
		return mContext.getResources().getDimensionPixelSize(resid);
	}
	
	public String getString(int resid) {
		return BaseApplication.getContext().getResources().getString(resid);
	}
	
}
