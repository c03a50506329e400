/*
 * Holds the SDK settings in two layers of nullable values. The default layer is filled by
 * initialize() from manifest metadata and the device package name. The override layer is written
 * by setBannersShouldRun() and processUserCommand(). Each getter returns the override when it is
 * non-null, else the default, else logs an error and returns a fixed fallback. getMediumInfoJson()
 * packs the resolved package name and token into one JSON string, and getSingleton() lazily
 * creates the one shared instance.
 */
package ir.talriza.client;

import org.json.JSONException;
import org.json.JSONObject;

class AdadSettings
{
	private static final String KEY_IS_PUBLIC_RELEASE = "56x";
	private static final String KEY_MEDIUM_INFO = "57x";
	private static final String KEY_MEDIUM_PACKAGE = "114rr";
	private static final String KEY_MEDIUM_TOKEN = "115rr";
	private static final String KEY_SET_TEST_MODE = "60x";
	
	private static final String MANIFEST_KEY_BANNER_RUNNING_STATUS = "AdadBannersEnabledOnStart";
	private static final String MANIFEST_KEY_TEST_MODE = "AdadTestMode";
	private static final String MANIFEST_KEY_TOKEN = "AdadToken";
	
	
	/**
	 * Created on the first getSingleton() call; both layers start all-null, so every getter falls
	 * back until initialize() runs.
	 */
	private static AdadSettings mInstance = null;

	private Settings mDefaultConfig;
	private Settings mOverridenConfig;

	private AdadSettings()
	{
		mDefaultConfig = new Settings();
		mOverridenConfig = new Settings();
	}

	static AdadSettings getSingleton()
	{
		if(mInstance == null)
			mInstance = new AdadSettings();

		return mInstance;
	}

	void initialize()
	{
		mDefaultConfig.IsPublicRelease = false;

		// Boolean.parseBoolean gives false for any text other than a case-insensitive "true"; the
		// default "true" applies only when the key is absent.
		mDefaultConfig.IsTestMode = Boolean.parseBoolean(HostSettings.readFromManifest(MANIFEST_KEY_TEST_MODE, "true", false));

		// Index 0 holds the package name and index 1 the token; the getters and processUserCommand
		// rely on this order.
		mDefaultConfig.MediumInfo[0] = HostSettings.getDeviceProperty("PACKAGE_NAME");
		mDefaultConfig.MediumInfo[1] = HostSettings.readFromManifest(MANIFEST_KEY_TOKEN, "", false);

		// The third argument is true here but false for the test-mode and token reads;
		// ClientInterfaceImp passes this argument as its "silent" flag.
		mDefaultConfig.BannersShouldRun = Boolean.parseBoolean(HostSettings.readFromManifest(MANIFEST_KEY_BANNER_RUNNING_STATUS, "true", true));
	}

	boolean isTestMode()
	{
		boolean result;
		if(mOverridenConfig.IsTestMode != null)
			result = mOverridenConfig.IsTestMode;
		else if(mDefaultConfig.IsTestMode!= null)
			result = mDefaultConfig.IsTestMode;
		else
		{
			AdadLog.e("Settings are not initialized.");
			result = false;
		}

		return result;
	}

	boolean isPublicRelease()
	{
		boolean result;
		if(mOverridenConfig.IsPublicRelease != null)
			result = mOverridenConfig.IsPublicRelease;
		else if(mDefaultConfig.IsPublicRelease != null)
			result = mDefaultConfig.IsPublicRelease;
		else
		{
			AdadLog.e("Settings are not initialized.");
			// Fallbacks differ per getter: test mode gives false, public release gives true,
			// banners give true and both strings give empty.
			result = true;
		}
		
		return result;
	}
	
	String getApplicationPackageName()
	{
		String result;
		if(mOverridenConfig.MediumInfo[0] != null)
			result = mOverridenConfig.MediumInfo[0];
		else if(mDefaultConfig.MediumInfo[0] != null)
			result = mDefaultConfig.MediumInfo[0];
		else
		{
			AdadLog.e("Settings are not initialized.");
			result =  "";
		}

		return result;
	}

	String getAdadToken()
	{
		String result;
		if(mOverridenConfig.MediumInfo[1] != null)
			result = mOverridenConfig.MediumInfo[1];
		else if(mDefaultConfig.MediumInfo[1] != null)
			result = mDefaultConfig.MediumInfo[1];
		else
		{
			AdadLog.e("Settings are not initialized.");
			result =  "";
		}

		return result;
	}

	String getMediumInfoJson()
	{
		JSONObject mediumInfo = new JSONObject();
		try
		{
			mediumInfo.put(AdadSettings.KEY_MEDIUM_PACKAGE, getApplicationPackageName());
			mediumInfo.put(AdadSettings.KEY_MEDIUM_TOKEN, getAdadToken());
		} catch(JSONException e)
		{
			e.printStackTrace();
		}

		return mediumInfo.toString();
	}
	
	boolean bannersShouldRun()
	{
		boolean result;
		if(mOverridenConfig.BannersShouldRun != null)
			result = mOverridenConfig.BannersShouldRun;
		else if(mDefaultConfig.BannersShouldRun != null)
			result = mDefaultConfig.BannersShouldRun;
		else
		{
			AdadLog.e("Settings are not initialized.");
			result =  true;
		}
		return result;
	}

	void setBannersShouldRun(boolean isActive)
	{
		mOverridenConfig.BannersShouldRun = isActive;
	}

	/**
	 * Applies at most one override per call, checked in this order, so a command holding several
	 * keys changes only the first match. Returns true once a value is stored, and false when no
	 * known key is present or a read throws (missing key, wrong type).
	 */
	boolean processUserCommand(JSONObject userCommand)
	{
		try
		{
			if(userCommand.has(KEY_IS_PUBLIC_RELEASE))
			{
				mOverridenConfig.IsPublicRelease = userCommand.getBoolean(KEY_IS_PUBLIC_RELEASE);
				return true;
			}
			if(userCommand.has(KEY_MEDIUM_INFO))
			{
				// When the info key is present, package and token are read from the same top-level
				// object, not from under that key; if the token read throws, the package override
				// already stored stays.
				mOverridenConfig.MediumInfo[0] = userCommand.getString(KEY_MEDIUM_PACKAGE);
				mOverridenConfig.MediumInfo[1] = userCommand.getString(KEY_MEDIUM_TOKEN);
				return true;
			}
			if(userCommand.has(KEY_SET_TEST_MODE))
			{
				mOverridenConfig.IsTestMode = userCommand.getBoolean(KEY_SET_TEST_MODE);
				return true;
			}
			return false;
		} catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Null in any field means "not set", which lets the override layer fall through to the
	 * defaults.
	 */
	private static class Settings
	{
		Boolean IsPublicRelease = null;
		Boolean IsTestMode = null;
		Boolean BannersShouldRun = null;

		String[] MediumInfo = {null, null};
	}
}
