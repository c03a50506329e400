/*
 * Bridges script running inside an ad view to native code: each @JavascriptInterface method can be
 * called from the page and forwards to the owning AdView, AdadScript, Master, AdadSettings,
 * DataStorage or a device helper. Most results go back as plain values or JSON strings. One
 * instance is bound to one AdView. Its constructor registers a preference listener that relays key
 * changes back into the page, and dispose() unregisters it. Interstitial-only calls check the
 * AdView's type first.
 */
package ir.talriza.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientInterfaceImp implements ClientInterface
{
	private AdView mAdView;
	/**
	 * The notification is posted through the AdView instead of being sent inline, so it reaches
	 * the page on the view's UI thread.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, final String key)
		{
			mAdView.post(new Runnable()
			{

				@Override
				public void run()
				{
					mAdView.sendNotificationToClient("onSharedPreferenceChanged", key);
				}
			});
		}
	};
	private Context mContext;

	public ClientInterfaceImp(AdView adView)
	{
		mAdView = adView;
		mContext = adView.getContext();
		// DataStorage.initialize must already have run, since addListener reads its stored
		// context; without a later dispose() the listener stays registered.
		DataStorage.addListener(mSharedPreferenceListener);
	}

	@Override
	public void dispose()
	{
		DataStorage.removeListener(mSharedPreferenceListener);
	}

	@Override
	@JavascriptInterface
	public void onClientReady()
	{
		mAdView.clientStatedReady();
	}

	@Override
	@JavascriptInterface
	public void alert(String message)
	{
		// Builds an untitled dialog holding a padded layout and a scrollable text view, so long
		// messages scroll. requestFeature must come before setContentView, which Android requires.
		Dialog d = new Dialog(mContext);
		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout dialogLayout = new RelativeLayout(getContext());
		dialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		dialogLayout.setPadding(30, 30, 30, 30);

		ScrollView scrollView = new ScrollView(getContext());
		TextView textView = new TextView(getContext());

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);

		textView.setLayoutParams(textParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(params);

		textView.setText(message);

		scrollView.addView(textView);
		dialogLayout.addView(scrollView);

		d.setContentView(dialogLayout);

		d.show();
	}

	@Override
	@JavascriptInterface
	public void onAdLoaded()
	{
		mAdView.onAdLoaded();
	}

	@Override
	@JavascriptInterface
	public void onAdFailedToLoad()
	{
		mAdView.onAdFailedToLoad();
	}

	@Override
	@JavascriptInterface
	public void onRemoveAdsRequested()
	{
		mAdView.onRemoveAdsRequested();
	}

	@Override
	@JavascriptInterface
	public void onAdOpened()
	{
		mAdView.onAdOpened();
	}

	@Override
	@JavascriptInterface
	public void onInterstitialClosed()
	{
		// Calls from a non-interstitial view are ignored.
		if(mAdView instanceof Interstitial)
			((Interstitial) (mAdView)).onInterstitialClosed();
	}

	@Override
	@JavascriptInterface
	public void openIntent(String uri)
	{
		openIntent(uri, null);
	}

	@Override
	@JavascriptInterface
	public void openIntent(String uri, String packageName)
	{
		AdadScript.getInstance().openIntent(uri, packageName);
	}

	@Override
	@JavascriptInterface
	public void openIntentForResult(String intentParamsJson, int intentId)
	{
		AdadScript.getInstance().openIntentForResult(mAdView, intentParamsJson, intentId);
	}

	@Override
	@JavascriptInterface
	public String executeGlobalQuery(String queryParamsJson)
	{
		return AdadScript.getInstance().executeGlobalQuery(queryParamsJson);
	}

	@Override
	@JavascriptInterface
	public void setDimensions(int width, int height, boolean multiplyDensity)
	{
		// The fixed leading true goes to AdView.setDimensions as its first argument; the size and
		// density flag pass through unchanged.
		mAdView.setDimensions(true, width, height, multiplyDensity);
	}

	@Override
	@JavascriptInterface
	public void setDimensionsFillParent()
	{
		mAdView.setDimensionsFillParent();
	}

	@Override
	@JavascriptInterface
	public String getRole()
	{
		return mAdView.getRole();
	}

	@Override
	@JavascriptInterface
	public String getAdViewId()
	{
		return String.valueOf(mAdView.getAdViewId());
	}

	@Override
	@JavascriptInterface
	public void log(String tag, String levelStr, String msg)
	{
		// The prefix is "Master" for the master role, else "AdView #" plus the id; for example, id
		// 3 and msg "ok" give "AdView #3: ok".
		String s = (mAdView.getRole().equals("master") ? "Master" : "AdView #" + String.valueOf(mAdView.getAdViewId())) + ": " + msg;
		// A level such as "user:X" sets user to true and parses "X" as the level; text without
		// that prefix is parsed as given.
		boolean user = levelStr.startsWith("user");
		AdadLog.LoggingLevel level = AdadLog.initLoggingLevelFromString(levelStr.replace("user:", ""));
		AdadLog.getSingleton().log(s, level, user);
	}

	@Override
	@JavascriptInterface
	public void reload()
	{
		mAdView.reload();
	}

	@Override
	@JavascriptInterface
	public boolean isAdViewBeingShown()
	{
		return mAdView.isAdViewBeingShown();
	}

	@Override
	@JavascriptInterface
	public boolean isWindowBeingShown()
	{
		return mAdView.isAdViewWindowBeingShown();
	}


	@Override
	@JavascriptInterface
	public boolean setSlaveVisibility(String visibility)
	{
		mAdView.alterVisibility(visibility);
		// Always reports true; the outcome of alterVisibility is not checked here.
		return true;
	}

	@Override
	@JavascriptInterface
	public void playSoundEffect(int soundConstant)
	{
		mAdView.playSoundEffect(soundConstant);
	}

	@Override
	@JavascriptInterface
	public void setKeepScreenOn(boolean keepScreenOn)
	{
		mAdView.setKeepScreenOn(keepScreenOn);
	}

	@Override
	@JavascriptInterface
	public boolean checkIntent(String intentUri)
	{
		PackageManager pm = mContext.getPackageManager();
		Uri data = Uri.parse(intentUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, data);

		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// True when at least one activity resolves an ACTION_VIEW intent for the parsed URI; a
		// null or empty list gives false.
		return !(list == null || list.size() == 0);
	}

	@Override
	@JavascriptInterface
	public boolean getBooleanData(String key, boolean defValue)
	{
		// All typed getters and setters share DataStorage's single preferences file. Each setter
		// returns commit's result, and a write that changes a value fires the listener above,
		// echoing the key back to the page.
		return DataStorage.getBoolean(key, defValue);
	}

	@Override
	@JavascriptInterface
	public boolean setBooleanData(String key, boolean value)
	{
		return DataStorage.setBoolean(key, value);
	}

	@Override
	@JavascriptInterface
	public int getIntData(String key, int defValue)
	{
		return DataStorage.getInt(key, defValue);
	}

	@Override
	@JavascriptInterface
	public boolean setIntData(String key, int value)
	{
		return DataStorage.setInt(key, value);
	}

	@Override
	@JavascriptInterface
	public long getLongData(String key, long defValue)
	{
		return DataStorage.getLong(key, defValue);
	}

	@Override
	@JavascriptInterface
	public boolean setLongData(String key, long value)
	{
		return DataStorage.setLong(key, value);
	}

	@Override
	@JavascriptInterface
	public float getFloatData(String key, float defValue)
	{
		return DataStorage.getFloat(key, defValue);
	}

	@Override
	@JavascriptInterface
	public boolean setFloatData(String key, float value)
	{
		return DataStorage.setFloat(key, value);
	}

	@Override
	@JavascriptInterface
	public String getStringData(String key, String defValue)
	{
		return DataStorage.getString(key, defValue);
	}

	@Override
	@JavascriptInterface
	public boolean setStringData(String key, String value)
	{
		return DataStorage.setString(key, value);
	}

	@Override
	@JavascriptInterface
	public String getDeviceLocation()
	{
		return LocationMethods.getInstance().getLocationFromDevice();
	}

	@Override
	@JavascriptInterface
	public String getDeviceLocationFromBazaar(String bazaarLocationUri)
	{
		return LocationMethods.getInstance().getLocationFromBazaar(bazaarLocationUri);
	}

	@Override
	@JavascriptInterface
	public String getDeviceProperty(String propertyName)
	{
		return HostSettings.getDeviceProperty(propertyName);
	}

	@Override
	@JavascriptInterface
	public String getAdvertisingId()
	{
		return UniqueIdMethods.getInstance().getUniqueIdFromGooglePlayServices();
	}

	@Override
	@JavascriptInterface
	public String getBazaarUid(String bazaarUidUri)
	{
		return UniqueIdMethods.getInstance().getUniqueIdFromBazaar(bazaarUidUri);
	}

	@Override
	@JavascriptInterface
	public String getManifestProperty(String key, String defValue, boolean silent)
	{
		return HostSettings.readFromManifest(key, defValue, silent);
	}

	@Override
	@JavascriptInterface
	public String digest(String input)
	{
		return HostSettings.digest(input);
	}

	@Override
	@JavascriptInterface
	public String isBazaarLoggedIn(String bazaarUidUri)
	{
		return HostSettings.isBazaarLoggedIn(bazaarUidUri);
	}

	@Override
	@JavascriptInterface
	public boolean hideInterstitial()
	{
		if(mAdView instanceof Interstitial)
		{
			((Interstitial) (mAdView)).continueFinish();
			return true;
		} else
			return false;
	}

	@Override
	@JavascriptInterface
	public boolean showInterstitial()
	{
		// Returns true whatever Master.showInterstitialAd does.
		Master.showInterstitialAd();
		return true;
	}


	@Override
	@JavascriptInterface
	public Context getContext()
	{
		// Unlike most bridge methods, getContext, getAdActivity, reflect and getAdView return Java
		// objects rather than values.
		return mContext;
	}

	@Override
	@JavascriptInterface
	public AdadActivity getAdActivity()
	{
		return AdadActivity.getInstance();
	}

	@Override
	@JavascriptInterface
	public Reflect reflect()
	{
		return Reflect.getInstance();
	}

	@Override
	@JavascriptInterface
	public boolean sendMessageToHost(String msg)
	{
		JSONObject message;
		try
		{
			// The text must parse as a JSON object; malformed input prints a stack trace and
			// returns false without reaching the AdView.
			message = new JSONObject(msg);
			mAdView.onMessageReceive(message);
			return true;
		} catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	@JavascriptInterface
	public boolean isMaster()
	{
		return mAdView instanceof Master;
	}

	@Override
	@JavascriptInterface
	public void redownloadClient()
	{
		AdadScript.getInstance().downloadClient();
	}

	@Override
	@JavascriptInterface
	public String getClientUrlJson()
	{
		return AdadScript.getInstance().getClientUrlJson();
	}

	@Override
	@JavascriptInterface
	public boolean setClientUrl(String jsonData)
	{
		try
		{
			JSONObject urlData = new JSONObject(jsonData);
			// Only a parse failure returns false; setClientUrl's own outcome is not reported.
			AdadScript.getInstance().setClientUrl(urlData);
		} catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	@JavascriptInterface
	public boolean setLoadForHttps(boolean loadForHttps)
	{
		return AdadScript.getInstance().setLoadForHttps(loadForHttps);
	}

	@Override
	@JavascriptInterface
	public String getAvailableSlaves()
	{
		// Both slave lists are serialized through Master.createListOfSlaves before they return to
		// the page.
		return Master.createListOfSlaves(Master.getAvailableSlaves());
	}

	@Override
	@JavascriptInterface
	public String getActiveSlaves()
	{
		return Master.createListOfSlaves(Master.getActiveSlaves());
	}

	@Override
	@JavascriptInterface
	public void orderSlaves(String event)
	{
		Master.orderSlaves(event);
	}

	@Override
	@JavascriptInterface
	public void orderSelectedSlaves(String slavesJson, String event)
	{
		Master.orderSelectedSlaves(slavesJson, event);
	}

	@Override
	@JavascriptInterface
	public void begMaster(String requestStr)
	{
		Master.respondToSlaveRequest(requestStr);
	}

	@Override
	@JavascriptInterface
	public boolean setLayerType(int layerType)
	{
		// setLayerType exists only from Honeycomb on; older devices skip the call but still get
		// true.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			mAdView.setLayerType(layerType, null);
		}
		return true;
	}

	@Override
	@JavascriptInterface
	public boolean masterStopped()
	{
		Master.onStopped();
		return true;
	}

	@Override
	@JavascriptInterface
	public boolean createInterstitial()
	{
		Master.createInterstitial();
		return true;
	}

	@Override
	@JavascriptInterface
	public AdView getAdView()
	{
		return mAdView;
	}

	@Override
	@JavascriptInterface
	public boolean tryAndAcquireLock(String lockName)
	{
		// Each lock is held by name together with this view's id, and releaseLock passes the same
		// id.
		return AdadScript.getInstance().tryAndAcquireClientLock(lockName, mAdView.getAdViewId());
	}

	@Override
	@JavascriptInterface
	public boolean releaseLock(String lockName)
	{
		return AdadScript.getInstance().releaseClientLock(lockName, mAdView.getAdViewId());
	}

	@Override
	@JavascriptInterface
	public void delay(long milliseconds)
	{
		try
		{
			// Blocks the calling bridge thread. An interrupt ends the wait early and is swallowed.
			// A negative value makes Thread.sleep throw IllegalArgumentException, which is not
			// caught here.
			Thread.sleep(milliseconds);
		} catch(InterruptedException e)
		{
		}
	}

	@Override
	@JavascriptInterface
	public String getMediumInfo()
	{
		// These reads go through the shared AdadSettings, so overrides made through
		// processUserCommand or setBannersShouldRun show up here.
		return AdadSettings.getSingleton().getMediumInfoJson();
	}

	@Override
	@JavascriptInterface
	public boolean isTestMode()
	{
		return AdadSettings.getSingleton().isTestMode();
	}

	@Override
	@JavascriptInterface
	public boolean bannersShouldRun()
	{
		return AdadSettings.getSingleton().bannersShouldRun();
	}

	@Override
	@JavascriptInterface
	public void forceUpdateLocation()
	{
		LocationMethods.getInstance().updateLocation();
	}

	@Override
	@JavascriptInterface
	public void forceUpdateUniqueId(String bazaarUidUri)
	{
		UniqueIdMethods.getInstance().updateUniqueId(bazaarUidUri);
	}
}
