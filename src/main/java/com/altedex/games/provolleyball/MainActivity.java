/*
 * Bridges a Unity game to Android. The game calls public methods here to read device details,
 * request runtime permissions, show dialogs, control the Wi-Fi hotspot and Bluetooth, and pick
 * gallery images; many results come back later through UnityPlayer.UnitySendMessage to named game
 * objects. onCreate must run first, because it stores the activity in the static _activity and the
 * Bluetooth adapter in mBA, and later calls rely on both. Each permission check records a code in
 * permissionCallback, and onRequestPermissionsResult reads that code to pick its reply. A
 * Bluetooth link starts either from the discoverable result (AcceptThread) or from clientconnect
 * (ConnectThread); both hand the socket to startM, whose ConnectedThread carries the writes from
 * sendmessage and passes the bytes it reads to mHandler, which cuts "@$...#@" frames out of the
 * text and forwards them.
 */
package com.altedex.games.provolleyball;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends UnityPlayerActivity{

	/**
	 * Copied from UnityPlayer.currentActivity in onCreate. The static helpers (checkInternet,
	 * getHotspotInformation, enableWifi, connectWifi) and the dialogs and toasts use it, so they
	 * can only run after onCreate has stored it.
	 */
	private static Activity _activity;
	public static boolean connectedP21=false;
	public static final int MSG_PUSHOUT_DATA = 1005;


	private final static int RESULT_LOAD_IMAGE = 2;
	public static final String TAG  = "PTP_Activity";
   private static final int MESSAGE_READ = 0;
	public static Boolean disconnected=false;


	private static final int READ_PHONE_STATE_REQUEST = 999;
	private String srr="";
	/**
	 * Code recorded when a permission request starts and read in onRequestPermissionsResult to
	 * choose the Unity reply. Being static and single, it holds only the most recent request's
	 * code, so two overlapping requests share the later value.
	 */
	private static int permissionCallback=1;
	static boolean OneSend2=true;

	private static final int REQUEST_FINE_LOCATION = 347;
	private static final int REQUEST_COARSE_LOCATION = 554;
	private static final int REQUEST_WRITE_PERMISSION = 786;


	ImageCompression im;

	/**
	 * Makes ConnectP2Ok act once per activity instance; nothing here resets it to false.
	 */
	boolean oneSend=false;
	private boolean retryChannel=false;




	@Override
	protected void onStart() {
		super.onStart();
	}
	/////////////////////////


	///////////////////////////


	

	public void takeScreenshot(String filename) {
		// Copies the root view's drawing cache into a bitmap and writes it as a JPEG named
		// filename at the external storage root. Any failure, including a missing storage
		// permission or a null cache, is caught and shown as a toast with the exception text.
		try {
			// image naming and path to include sd card path and image name
			String mPath = Environment.getExternalStorageDirectory().toString()+"/"+filename;

			// create bitmap screen capture
			View v1 = getWindow().getDecorView().getRootView();
			v1.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			File imageFile = new File(mPath);

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			// On the 0–100 JPEG quality scale, 1 gives the smallest file with the heaviest loss.
			int quality = 1;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();
			makeToast("Okk");
		}catch (Throwable e) {

			makeToast(e.toString());

		}


	}


	/**
	 * Opens the review page of a store app picked by store: 1 and 2 each use a store-specific URI
	 * scheme, and 3 targets a third store's package. Any other value does nothing. If no installed
	 * app handles the intent, startActivity throws ActivityNotFoundException, and it is not caught
	 * here.
	 */
	public void CommentStart(int store){

		if(store==1) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setData(Uri.parse("bazaar://details?id=" + "com.altedex.games.provolleyball"));

			intent.setPackage("com.farsitel.bazaar");
			startActivity(intent);
		}
		else if(store==2) {
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("myket://comment?id=" + "com.altedex.games.provolleyball"));
			startActivity(intent);

		}
		else if(store==3){

			String address="http://iranapps.ir/app/com.altedex.games.provolleyball?a=comment&r=5";
			// The app-scheme link is used only when the store's package is installed
			// (appInstalledOrNot returns 1); otherwise the http address is kept, but the intent is
			// still limited to that package by setPackage.
			int app=appInstalledOrNot("ir.tgbs.android.iranapp");
			if(app==1)
				address="iranapps://app/com.altedex.games.provolleyball?a=comment&r=5";


			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("ir.tgbs.android.iranapp");
			intent.setData(Uri.parse(address));
			startActivity(intent);
		}
	}

	/**
	 * Starts LocalService and returns the wall-clock time cut to int. The cast keeps only the low
	 * 32 bits, so the value wraps and can be negative, but getTimeOfTimer() - startTimer() still
	 * gives the elapsed milliseconds, because int subtraction wraps the same way, as long as the
	 * gap stays under 2^31 ms (about 24.8 days).
	 */
	public int startTimer(){
		startService(new Intent(MainActivity.this, LocalService.class));
		long time=System.currentTimeMillis();
		return (int)time;
	}
	/**
	 * Stopping a service that is not running is a no-op, so this can be called repeatedly.
	 */
	public void stopTimer(){
		stopService(new Intent(MainActivity.this, LocalService.class));


	}public int checkTimer(){
		if(isMyServiceRunning(LocalService.class))
			return 1;
		return 2;
	}

	/**
	 * Same truncated clock as startTimer, so the two can be subtracted to get an elapsed time.
	 */
	public int getTimeOfTimer(){
		long time=System.currentTimeMillis();
		return (int)time;
	}

	/**
	 * Matches the fully qualified class name against every running service the ActivityManager
	 * reports. On newer Android versions the list holds only the caller's own services, which is
	 * enough here because the search is for this app's LocalService.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Reports touch capability as 3 (jazzhand, five or more independent points), 2 (distinct
	 * multitouch) or 1 (anything else).
	 */
	public int countTouch(){


		PackageManager pm=_activity.getPackageManager();

		// Checked first because a jazzhand device also reports the plain multitouch feature, so
		// the reverse order would never return 3.
		boolean jazzhandTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND);
		if (jazzhandTouch) {
			return 3;
		}

		boolean multiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		if (multiTouch) {
			return 2;
		}


		return 1;
	


	}


	/**
	 * Uses the address from the current Wi-Fi connection when it is longer than 6 characters. A
	 * shorter value, or any exception (null manager, info or address), falls back to reading the
	 * wlan0 interface through getMACAddress.
	 */
	public String getMac(){
		try {
			WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			if (mac.length() > 6) {
				return mac;
			} else {
				return getMACAddress("wlan0");
			}


		}
		catch (Exception ex){
			return getMACAddress("wlan0");

		}
	}




	/**
	 * Scans the network interfaces for wlan0 only. It returns "" when that interface has no
	 * hardware address, and falls back to getMac when no wlan0 exists or the scan throws.
	 */
	public String getMac2(){
		try {
			List<NetworkInterface> interfaces = Collections.list(
					NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) return "";

				StringBuilder buf = new StringBuilder();
				// Each byte becomes two uppercase hex digits and a colon, and the trailing colon
				// is removed next: bytes {0x1A, 0x2B} give "1A:2B". Negative bytes still print as
				// two digits, e.g. -1 as "FF".
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		}
		catch (Exception ex) {
			return getMac();


		}
		return getMac();
	}

	/**
	 * Returns the colon-separated hex hardware address of the first interface whose name matches
	 * interfaceName, ignoring case. It returns "" when no interface matches, the matched one has
	 * no address, or enumeration throws.
	 */
	public static String getMACAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections.list(
					NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// With a null name, no interface is skipped, so the first interface in the
				// enumeration is used.
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";

				StringBuilder buf = new StringBuilder();
				// Same formatting as getMac2: {0x00, 0xFF} becomes "00:FF" once the last colon is
				// removed.
				for (int idx = 0; idx < mac.length; idx++) {
					buf.append(String.format("%02X:", mac[idx]));
				}

				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);

				return buf.toString();
			}
		} catch (Exception ex) {

		}
		return "";
	}

	public String getModel(){
		try {
			return Build.MODEL;
		}catch (Exception e ){
			return "no";
		}
	}

	/**
	 * Returns a device identifier or a marker. On API 29+ it returns "unity" without asking for
	 * anything. Below 23 it reads getDeviceId directly. On 23–28 it first needs READ_PHONE_STATE:
	 * if that is missing, it requests it and returns "no". Any exception also returns "unity".
	 */
	public String getId(){


		if (Build.VERSION.SDK_INT >=29) {

			return "unity";
		}
		try {
			// Runtime permissions exist only from API 23, so older versions read the identifier at
			// once in the else branch.
			if (Build.VERSION.SDK_INT >= 23) {
					if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {


					requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
					// permissionCallback tells onRequestPermissionsResult which Unity message to send. Here 33
					// matches no branch, so a grant triggers no callback.
					this.permissionCallback = 33;
					return "no";
				}
			}else {

				TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
				String imei = telephonyManager.getDeviceId();
				if (imei == null) {
					// Build.SERIAL is the fallback when the telephony identifier is null, e.g. on
					// devices without telephony.
					imei = android.os.Build.SERIAL;
				}
				return imei;
			}

			// Reached only on API 23–28 with READ_PHONE_STATE already granted.
			if (android.os.Build.VERSION.SDK_INT >= 29) {
				return "unity";
			} else {

				TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
				String imei = telephonyManager.getDeviceId();
				if (imei == null) {
					imei = android.os.Build.SERIAL;
				}
				return imei;
			}

		}
		catch (Exception ex){
			return "unity";
		}




	}	public String checkPermissionID(int num){


		// Only API 23–28 get a runtime check; outside that range this answers "ok" without asking.
		// When the permission is missing, num is stored so that a grant with num 1 sends "reg" and
		// with num 2 sends "men"; the immediate answer is "no", and the caller learns of a grant
		// only through that message.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <29){
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {


			requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
			this.permissionCallback = num;
			return "no";
		}else {

			return "ok";
		}


	}

else {
	return "ok";
}
	}

	/**
	 * Same pattern for WRITE_EXTERNAL_STORAGE, using the compat helpers. Below API 23 the
	 * permission comes with the install, so "ok" is returned. A later grant sends "reg" only if
	 * num was 1.
	 */
	public String checkPermissionStorge(int num){


		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {



				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
				this.permissionCallback = num;
				return "no";
			}else {

				return "ok";
			}


		}

		else {
			return "ok";
		}
	}




	/**
	 * Requests coarse location under REQUEST_COARSE_LOCATION when it is missing and returns "no";
	 * "ok" means it is already held or the API is below 23.
	 */
	public String checkPermissionLocation(int num){

		if (Build.VERSION.SDK_INT >= 23) {

				if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


					requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
					this.permissionCallback = num;
					return "no";
				}else {

					return "ok";
				}



		}

		else {
			return "ok";
		}
	}
	public String checkPermissionLocation2(int num){

		if (Build.VERSION.SDK_INT >= 23) {

			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


				// Asks for the coarse permission but tags the request with REQUEST_FINE_LOCATION,
				// so the grant arrives in that branch of onRequestPermissionsResult, which still
				// replies "reg" only for num 1.
				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
				this.permissionCallback = num;
				return "no";
			}else {

				return "ok";
			}



		}

		else {
			return "ok";
		}
	}


	/**
	 * Relaunches the app: it schedules MainActivity to start about 50 ms from now through
	 * AlarmManager, then ends the whole process, so the new launch starts with fresh static state.
	 */
	public void restartLogin(){
		Intent mStartActivity = new Intent(_activity, MainActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
		// repeated restarts schedule only one launch.
		PendingIntent mPendingIntent = PendingIntent.getActivity(_activity, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, mPendingIntent);
		// The alarm must be set before this call, because nothing after System.exit runs.
		System.exit(0);

	}




	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {


		// permissionCallback chooses the callback: 1 sends "reg", and 2 sends "men" only for the phone-state
		// request. A cancelled request delivers an empty array, which grants nothing.
		if (requestCode== READ_PHONE_STATE_REQUEST){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				if(this.permissionCallback== 1){

					UnityPlayer.UnitySendMessage("CoiCre", "recivePermission", "reg");
				}
				else if(this.permissionCallback== 2){

					UnityPlayer.UnitySendMessage("CoiCre", "recivePermission", "men");
				}







			}
		}

			 // A separate if, not an else-if, but the request codes are all different, so at most
			 // one branch acts on a given result. For storage and both location codes only a
			 // callback value of 1 sends "reg", and a denial sends nothing to Unity.
			 if(requestCode==REQUEST_WRITE_PERMISSION){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				if(this.permissionCallback==1)
					UnityPlayer.UnitySendMessage("CoiCre", "recivePermission", "reg");





			}
		}
		else if(requestCode==REQUEST_COARSE_LOCATION){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				if(this.permissionCallback==1)
					UnityPlayer.UnitySendMessage("CoiCre", "recivePermission", "reg");





			}
		}
		else if(requestCode==REQUEST_FINE_LOCATION){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				if(this.permissionCallback==1)
					UnityPlayer.UnitySendMessage("CoiCre", "recivePermission", "reg");





			}
		}



	}



	/**
	 * Returns Build.SERIAL below API 29 and "unity" on 29+ or when reading the field throws.
	 */
	public String getserial(){


		if (Build.VERSION.SDK_INT >=29) {

			return "unity";
		}
		try {
			return android.os.Build.SERIAL;
		}catch (Exception e ){
			return "unity";
		}
	}

	/**
	 * Map.toString of the parsed CPU info, e.g. "{Hardware=X, processor=3}". Because getCpuInfoMap
	 * catches its own errors, an unreadable file yields "{}" rather than "no".
	 */
	public String getCpuInfo(){
		try {
			return getCpuInfoMap().toString();
		}catch (Exception e ){
			return "no";
		}
	}

	/**
	 * SDK level followed by the release name, e.g. 28 and "9" give "28 [9 ]".
	 */
	public String getVERSION(){
		try {
			return Build.VERSION.SDK_INT+" [" + Build.VERSION.RELEASE+" ]";
		}catch (Exception e ){
			return "DevStudio";
		}
	}

	public int getVer(){
		try {
			return Build.VERSION.SDK_INT;
		}catch (Exception e ){
			return 0;
		}
	}

	public String getMANUFACTURER(){
		try {
			return Build.MANUFACTURER;
		}catch (Exception e ){
			return "DevStudio";
		}
	}




	/**
	 * Reads /proc/cpuinfo line by line and splits each line at ": ". Lines without that separator
	 * are skipped, e.g. blank lines between blocks. A repeated key such as "processor" (one block
	 * per core) is overwritten, so the last core's values remain. Any read error returns whatever
	 * was collected so far.
	 */
	public static Map<String,String> getCpuInfoMap()
	{

		Map<String,String> map = new HashMap<String, String>();
		try {
			Scanner s = new Scanner(new File("/proc/cpuinfo"));
			while (s.hasNextLine()) {
				// split drops the part of the value after a second ": ", so "a : b: c" stores key
				// "a" with value "b".
				String[] vals = s.nextLine().split(": ");
				if (vals.length > 1) map.put(vals[0].trim(), vals[1].trim());
			}
			s.close();
		} catch (Exception e) {



		}
		return map;

	}



	/**
	 * _activity is copied after super.onCreate, and the static helpers depend on this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = UnityPlayer.currentActivity;




		// Null on devices without Bluetooth; enablebBluetooth reports that case as 0.
		mBA = BluetoothAdapter.getDefaultAdapter();


	}


	/**
	 * True between startRes and notSearch. Unregistering a receiver that is not registered throws,
	 * so this flag makes notSearch act only once per startRes.
	 */
	boolean startReciver=false;
	@Override
	public void onResume() {
		super.onResume();

		mHasFocus = true;

	}
	boolean mHasFocus=false;


	@Override
	public void onStop() {
		super.onStop();

		mHasFocus=false;
	}

	/**
	 * Stops discovery and unregisters the Bluetooth receiver before the activity is torn down,
	 * since that receiver was registered on this activity.
	 */
	@Override
	protected void onDestroy() {
		notSearch();
		super.onDestroy();
	}



	/**
	 * Returns 1 when some non-system installed app has the display label name, and 2 when none
	 * does or the query fails. Interning both strings makes the == check an equality of content.
	 */
	public int appNameInstalled(String name){
		try {
			List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				// only non-system apps are compared by label
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& p.applicationInfo.loadLabel(getPackageManager()).toString().intern() == name.intern()) {
					return 1;
				}
			}
			return 2;
		} catch (Exception e) {

		}
		return 2;
	}

	/**
	 * Only whether the lookup succeeds matters: 1 if the package is installed, 2 if PackageManager
	 * throws NameNotFoundException.
	 */
	public int appInstalledOrNot(String packageName){
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 2;
		}
	}

	/**
	 * Display label of an installed package, or "" when it is not found.
	 */
	public String getNameApp(String packageName){
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "");
	}

	/**
	 * Writes the system setting "show_touches" as 1 or 0; any other value leaves it untouched.
	 * putInt throws SecurityException if the app may not write system settings, and it is not
	 * caught here.
	 */
	public void enbdesTouch(int on){
		if (on == 1)
			Settings.System.putInt(_activity.getContentResolver(), "show_touches", 1);
		else if (on == 0)
			Settings.System.putInt(_activity.getContentResolver(), "show_touches", 0);
	}



	/**
	 * Returns 1 as soon as any network reports CONNECTED, and 2 if none does. It is static and
	 * reads _activity, so it needs onCreate to have run.
	 */
	public static int checkInternet() {
		ConnectivityManager cm = (ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();
		for (int i = 0; i < info.length; i++) {
			if (info[i].getState() == NetworkInfo.State.CONNECTED)
				return 1;
		}
		return 2;
	}


	/**
	 * Reads the current hotspot configuration through the getWifiApConfiguration method, found by
	 * name among WifiManager's declared methods, and sends its SSID, password and security type to
	 * the "ClientServer" object. If the method is missing or any step throws, the error is
	 * swallowed, and any message sent before the failure stays sent.
	 */
	public static void getHotspotInformation(){
		try {
			WifiManager wifi = (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
			Method[] methods = wifi.getClass().getDeclaredMethods();
			for (Method method: methods) {
				if (method.getName().equals("getWifiApConfiguration")) {
					WifiConfiguration wifiConfig = (WifiConfiguration) method.invoke(wifi);
					UnityPlayer.UnitySendMessage("ClientServer","setSSID",wifiConfig.SSID);

					String encodeType="";
					// Every set key-management bit overwrites encodeType, so with several bits set
					// the highest index that has a name in KeyMgmt.strings wins; bits beyond the
					// names array are skipped.
					for (int i = 0; i < wifiConfig.allowedKeyManagement.size(); i++)
						if (wifiConfig.allowedKeyManagement.get(i))
							if(i<WifiConfiguration.KeyMgmt.strings.length)
								encodeType=WifiConfiguration.KeyMgmt.strings[i];
					// A WEP key takes precedence; otherwise the PSK types send preSharedKey, and
					// everything else reports "NONE" without a password.
					if(wifiConfig.wepKeys[0]!=null){
						UnityPlayer.UnitySendMessage("ClientServer","setPass",wifiConfig.wepKeys[0]);
						UnityPlayer.UnitySendMessage("ClientServer","setMet","WEP");

					}else if(encodeType=="WPA_PSK"||encodeType=="WPA2_PSK") {
						UnityPlayer.UnitySendMessage("ClientServer", "setPass", wifiConfig.preSharedKey);
						UnityPlayer.UnitySendMessage("ClientServer", "setMet", encodeType);

					  }else {
						UnityPlayer.UnitySendMessage("ClientServer","setMet","NONE");

						}


				}
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Calls setWifiApEnabled(null, false) through reflection to switch the hotspot off; any
	 * reflection or runtime failure is ignored.
	 */
	public void disableWifi2(){
		try {
			WifiManager wifiManager = (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, null, false);
		} catch (Exception e) {

		}
	}




	/**
	 * Builds an access-point configuration from ssid and password, with encode choosing the
	 * scheme: "WEP" stores the password as key 0, "WPA_PSK" or "WPA2_PSK" sets a pre-shared key
	 * with WPA/RSN and CCMP/TKIP, and any other value is open.
	 */
	public void disableWifi(String ssid,String password,String encode){
		try {
			WifiManager wifiManager = (WifiManager) _activity.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration wifiConfig=new WifiConfiguration();
			wifiConfig.SSID= ssid;

			if(encode.intern()=="WEP"){
				wifiConfig.wepKeys[0]= password;
				wifiConfig.wepTxKeyIndex = 0;
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

			} else if(encode.intern()=="WPA_PSK"||encode.intern()=="WPA2_PSK") {
				wifiConfig.preSharedKey = password;
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

			}else {

				wifiConfig.preSharedKey = null;
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.KeyMgmt.NONE);

			}

			// The method is invoked twice in order: first with the new configuration and true,
			// then with null and false. Any exception from either call is swallowed.
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager,wifiConfig,true);
			method.invoke(wifiManager, null, false);
		} catch (Exception e) {

		}
	}
	/**
	 * Sends the current hotspot settings to Unity through getHotspotInformation first, then starts
	 * an open hotspot with the fixed SSID below. Failures are swallowed, so Unity gets no error
	 * report.
	 */
	public static void enableWifi() {
		try {
			getHotspotInformation();
			WifiManager wifiManager = (WifiManager)_activity.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration wifiConfig = new WifiConfiguration();

			// connectWifi builds its SSID with the same version rule, so the client looks for
			// exactly the name this host advertises: unquoted on Lollipop and above, wrapped in
			// quotes before it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wifiConfig.SSID = "Pro Volleyball";
			} else {
				wifiConfig.SSID = "\"" + "Pro Volleyball" + "\"";
			}

			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.KeyMgmt.NONE);
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, wifiConfig, true);

		}catch (Exception e ){

		}
	}
	/**
	 * Client side of enableWifi. It turns Wi-Fi on, registers an open network for the same fixed
	 * SSID, and connects to it. Unlike the hotspot methods it has no try, so exceptions reach the
	 * caller.
	 */
	public static void connectWifi(){

		WifiManager wifiManager = (WifiManager)_activity.getSystemService(_activity.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);

		WifiConfiguration conf = new WifiConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			conf.SSID = "Pro Volleyball";
		} else {
			conf.SSID = "\"" + "Pro Volleyball" + "\"";
		}

		// Priority 40 ranks this saved network above saved networks with a lower priority value.
		conf.status=WifiConfiguration.Status.DISABLED;
		conf.priority=40;
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		conf.allowedAuthAlgorithms.clear();
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

		conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);



		WifiManager wifi = (WifiManager)_activity.getSystemService(_activity.WIFI_SERVICE);
		// addNetwork returns -1 on failure. Passing true to enableNetwork disables the other saved
		// networks so the device attempts this one.
		int netId = wifi.addNetwork(conf);
		if (netId != -1) {
			wifi.enableNetwork(netId, true);
		}
	}


	/**
	 * Shows a one-button alert that just closes. Dialogs must be built on the UI thread, while
	 * Unity may call in from its own thread, hence runOnUiThread.
	 */
	public void alert(final String title,final String text,final String title2){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				// Theme by API level: no theme below 11, Holo dark for 11–13, device default dark
				// from 14. Every alert method below repeats this choice.
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}});
				alert.create().show();}});
	}


	/**
	 * Two-step alert: the first dialog's button opens a second one via alert, using title3 as its
	 * title, text2 as its message and text3 as its button.
	 */
	public void alertFirst(final String title,final String text,final String title2,final String title3,final String text2,final String text3){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						alert(title3,text2,text3);


					}});
				alert.create().show();}});
	}



	/**
	 * The positive button opens the URI in text5 with ACTION_VIEW. The negative button opens
	 * alertYesNo with title4, text2, text3 and text4 as title, message, yes label and no label.
	 */
	public void alertUrl2(final String title,final String text,final String title2,final String title3,final  String title4,final String text2,final String text3,final String text4,final String text5){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(text5));
						startActivity(intent);


					}}).setNegativeButton(title3, new DialogInterface.OnClickListener() {//
					public void onClick(DialogInterface dialog, int id) {
						// This second dialog reports its choice to Unity as "learn" or "menu".
						alertYesNo(title4,text2,text3,text4);
					}});
				alert.create().show();}});
	}

	/**
	 * Same as alertUrl2, except that the negative button opens a plain one-button alert with
	 * title4, text2 and text3.
	 */
	public void alertUrl33(final String title,final String text,final String title2,final String title3,final  String title4,final String text2,final String text3,final String text5){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(text5));
						startActivity(intent);


					}}).setNegativeButton(title3, new DialogInterface.OnClickListener() {//
					public void onClick(DialogInterface dialog, int id) {
						alert(title4,text2,text3);
					}});
				alert.create().show();}});
	}



	/**
	 * Same URL button, but the negative button does nothing except close the dialog.
	 */
	public void alertUrl22(final String title,final String text,final String title2,final String title3,final String text5){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(text5));
						startActivity(intent);


					}}).setNegativeButton(title3, new DialogInterface.OnClickListener() {//
					public void onClick(DialogInterface dialog, int id) {
					}});
				alert.create().show();}});
	}



	/**
	 * One button that opens text5; closing the dialog any other way opens nothing.
	 */
	public void alertUrl(final String title,final String text,final String title2,final String text5){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(text5));
						startActivity(intent);


					}});
				alert.create().show();}});
	}

	/**
	 * The button sends "exit" to Unity and does not close the app itself. Dismissing with back or
	 * an outside tap, which is allowed by default, sends nothing.
	 */
	public void alertExit(final String title,final String text,final String title2){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The receiving object and method names must match the Unity scene.
						UnityPlayer.UnitySendMessage("Main Camera", "getOfAlert", "exit");
					}	});

				alert.create().show();}});


	}

	/**
	 * Generic one-button dialog whose button sends message to the method on the Unity object given
	 * by name and method.
	 */
	public void alertBack1(final String title,final String text,final String title2,final String name,final String method,final String message){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UnityPlayer.UnitySendMessage(name, method, message);


					}});
				alert.create().show();
			}});


	}

	/**
	 * Both buttons report to the same Unity object and method, with message for positive and
	 * negativeMessage for negative. A back-press dismissal sends neither.
	 */
	public void alertBack2(final String title,
						   final String text,final String title2,
						   final  String title3,
						   final  String name,final  String method,
						   final  String message,final String negativeMessage){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						UnityPlayer.UnitySendMessage(name, method, message);
					}}).setNegativeButton(title3, new DialogInterface.OnClickListener() {//
					public void onClick(DialogInterface dialog, int id) {

						UnityPlayer.UnitySendMessage(name, method, negativeMessage);
					}});
				alert.create().show();}});
	}
	/**
	 * Positive sends "learn" and negative sends "menu" to the camera object's getOfAlert;
	 * cancelling the dialog sends nothing.
	 */
	public void alertYesNo(final String title,final String text,final String title2,final String title3){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert;
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity);
				else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_HOLO_DARK);
				else
					alert = new AlertDialog.Builder(UnityPlayer.currentActivity,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert.setTitle(title);
				alert.setMessage(text).setPositiveButton(title2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						UnityPlayer.UnitySendMessage("Main Camera", "getOfAlert", "learn");
					}}).setNegativeButton(title3, new DialogInterface.OnClickListener() {//
					public void onClick(DialogInterface dialog, int id) {
						UnityPlayer.UnitySendMessage("Main Camera", "getOfAlert", "menu");
					}});
				alert.create().show();}});
	}


	/**
	 * Posts a long toast on the UI thread, so callers on any thread can use it; it uses _activity
	 * as the context.
	 */
	public void makeToast(final String s){
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(_activity,s, Toast.LENGTH_LONG).show();
			}});


	}


	/**
	 * Switches the Wi-Fi radio off; any exception is ignored.
	 */
	public void disconnectWifi(){
		try {
			((WifiManager) this.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		}
		catch (Exception ex){

		}

	}

	/**
	 * Reads the device-unique-ID property from MediaDrm for the scheme UUID built from the two
	 * longs, and returns it as a string of decimal digits. If the scheme is unsupported or any
	 * step throws, "none" is returned.
	 */
	public String getId2(){
		String androidId="none";


		UUID drmSchemeUuid = new UUID(-1301668207276963122L, -6645017420763422227L);

		try {
			MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
			byte[] deviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
			// Arrays.toString gives a form like "[12, -3, 7]". Removing the brackets, commas and
			// whitespace leaves "12-37": the minus signs stay, and the boundaries between bytes
			// are lost.
			androidId=Arrays.toString(deviceUniqueId);
			androidId=androidId.replace("[", "");
			androidId=androidId.replace("]", "");
			androidId=androidId.replace(",", "");
			androidId = androidId.replaceAll("\\s+","");

		} catch (Exception  e) {


		}
		return androidId;
	}




	/**
	 * Builds "35" followed by seven digits, each a Build field's length mod 10; an 11-character
	 * MODEL, for example, contributes "1". Because the expression starts with a string, each int
	 * is appended as a digit rather than summed.
	 */
	public String getId3(){
		String androidId="";
		androidId = "35" +
				Build.BOARD.length()%10+ Build.BRAND.length()%10
				+ Build.CPU_ABI.length()%10+ Build.DEVICE.length()%10+
				Build.MANUFACTURER.length()%10+ Build.MODEL.length()%10
				+ Build.PRODUCT.length()%10;
		try {
			// The hash of that digit string becomes the high 64 bits and the hash of SERIAL the
			// low 64 bits, each int sign-extended to long. If SERIAL cannot be read, a fixed value
			// fills the low half.
			String serial = Build.class.getField("SERIAL").get(null).toString();

			return new UUID(androidId.hashCode(), serial.hashCode()).toString();
		}

		catch (Exception ex ) {
			return new UUID(androidId.hashCode(), -905839116).toString();
		}


	}

	/**
	 * Default adapter stored in onCreate; null when the device has no Bluetooth.
	 */
	BluetoothAdapter mBA;

	public void wifidirectOn(){

	}

	public void wifidirectOff(){

	}
	/**
	 * On the first call it tells Unity "connected2" and sends "ConnP2" over the Bluetooth link.
	 * Later calls do nothing because oneSend stays true. A failed send inside sendmessage is
	 * caught there, so oneSend is set either way.
	 */
	public void ConnectP2Ok() throws UnsupportedEncodingException, InterruptedException {
		if(!oneSend){
			UnityPlayer.UnitySendMessage("Main Camera", "reciveOfJava", "connected2");
			sendMSG("ConnP2");
			oneSend=true;
		}
	}

	/**
	 * Forwards a fixed "dis" to the CoiCre object's disconnectWifiDirect.
	 */
	public void onChannelDisconnected(){
		UnityPlayer.UnitySendMessage("CoiCre", "disconnectWifiDirect", "dis");

	}

	/**
	 * The one progress dialog shown by waiteDialog. It is touched only inside runOnUiThread, so
	 * the dismiss-then-show steps never interleave.
	 */
	ProgressDialog progressDialog=null;
	/**
	 * Replaces any visible progress dialog with a new indeterminate, cancelable one; cancelling it
	 * runs an empty listener and tells Unity nothing.
	 */
	public void waiteDialog(String tit,String text){
		try {
			final String title = tit;
			final String s = text;
			runOnUiThread(new Runnable() {
				public void run() {
					// Dismissing first keeps at most one progress dialog on screen, because
					// progressDialog is then overwritten.
					if (progressDialog != null)
						if (progressDialog.isShowing())
							progressDialog.dismiss();

					progressDialog = ProgressDialog.show(_activity, title, s,
							true, true, new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface dialogInterface) {
								}

							});

				}
			});

		}catch (Exception  e ){

		}
	}


	/**
	 * Closes the current progress dialog if one is showing; with none, it does nothing.
	 */
	public void DialogDisable(){
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					if (progressDialog.isShowing())
						progressDialog.dismiss();

			}
		});
	}







	public void WifiDirectOnn(){
		UnityPlayer.UnitySendMessage("Main Camera", "getFromWifiDirect", "connected");
	}

	/**
	 * Passes the device string to the camera object's AddNew unchanged, the same target mReceiver
	 * uses for Bluetooth results.
	 */
	public void sendNewDeviceWifiDirect(String device){


		UnityPlayer.UnitySendMessage("Main Camera","AddNew",(device) );


	}

	/**
	 * Entry point for game messages; queuing and the one-write-at-a-time rule are in sendmessage.
	 */
	public void sendMSG(String msg) throws UnsupportedEncodingException, InterruptedException {

		sendmessage(msg);


	}


	/**
	 * Always 2, i.e. "not running" in the 1/2 convention.
	 */
	public int ServiceWifiDirectIsrunning(){
		return 2;
	}

	public void startServiceWifiDirect(){

	}
	public void resetData(){



	}

	public void disconnect(){


	}

	public void connectdevice(int a){



	}


	public void searchdevice(){
		 }

	 /**
	  * Checks for a connected Wi-Fi network, not just an enabled radio: 1 when connected, else 2.
	  */
	 public int wifiEnabeledOrNot(){
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null, e.g. on a device without Wi-Fi, which the next check
		// treats as 2.
		final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mWifi != null && mWifi.isConnected())
			return 1;
		return 2;
	 }



	/**
	 * Stores an ImageCompression with the output name, size limits and quality, then opens an
	 * image picker. onActivityResult later passes the chosen Uri to im.compress, so im must be set
	 * before the picker starts; a second call before the result replaces it.
	 */
	public void getImageFromGallery(String outputName,int maxW,int maxH,int qu) {


		im = new ImageCompression(_activity, outputName, maxW, maxH, qu);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, RESULT_LOAD_IMAGE);


	}


	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all bytes; read gives -1 at the
	 * end. The stream is left open for the caller.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}


	/**
	 * Returns 1 when the file decodes as an image and 0 otherwise.
	 */
	int checkimage(String imagepath){


		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding only the bounds fills outWidth and outHeight without allocating pixels; both
		// are -1 when the file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath, options);

		int w = options.outWidth;
		int h = options.outHeight;


		if(w!=-1 && h!=-1)
			return 1;
		else
			return 0;


	}


	/**
	 * Request codes 0 (enable) and 1 (discoverable) let onActivityResult tell the two Bluetooth
	 * prompts apart.
	 */
	private static final int ENABLE_BT_REQUEST_CODE = 0;

	/**
	 * Returns 0 when there is no adapter, 1 when Bluetooth is already on, and 2 when the system
	 * prompt was opened; the user's answer arrives later as "ok" or "no" on GotoBluetooth.
	 */
	public int enablebBluetooth(){
		if (mBA == null) {
			// Device does not support Bluetooth
			return 0;
		}
		if (!mBA.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_CODE);
			return 2;
		}
		return 1;
	}

	/**
	 * Fetches the default adapter again instead of using mBA, and turns Bluetooth off only if it
	 * is present and on.
	 */
	public void disableBluetooth(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}
		}
	}

	private static final int DISCOVERABLE_BT_REQUEST_CODE = 1;

	/**
	 * Asks the user to make the device discoverable. After approval, onActivityResult starts the
	 * server thread.
	 */
	public void discovery(){
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// On approval the result code equals this duration, which is why onActivityResult compares
		// resultCode with 90; changing one requires changing the other.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 90);
		startActivityForResult(discoverableIntent, DISCOVERABLE_BT_REQUEST_CODE);


	}

	/**
	 * Shared by server and client so the client's service-record lookup finds the listener.
	 */
	private final static UUID uuid = UUID.fromString("fc5ffc49-00e3-4c8b-9cf1-6b72aad1001a");

	/**
	 * Registered by startRes. Each device found during discovery goes to Unity as "address\nname".
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A device without a name adds the text "null" after the newline, since
				// concatenating null yields that text.
				UnityPlayer.UnitySendMessage("Main Camera", "AddNew",(device.getAddress()+"\n"+device.getName()) );
			}
		}
	};

	/**
	 * Sends each bonded device as "address\nname" to AddParied; with no bonded devices nothing is
	 * sent.
	 */
	public void pairedD(){
		Set<BluetoothDevice> pairedDevices = mBA.getBondedDevices();
		// If there are paired devices
		if (pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				// Send the address and name to Unity
				UnityPlayer.UnitySendMessage("Main Camera", "AddParied",(device.getAddress()+"\n"+device.getName()) );
			}
		}
	}

	/**
	 * The receiver is registered before discovery starts so no ACTION_FOUND broadcast is missed;
	 * the flag lets notSearch undo both.
	 */
	public void startRes(){
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);
		mBA.startDiscovery();
		startReciver=true;
	}

	/**
	 * Unregisters the receiver and stops discovery only if startRes ran; errors are swallowed.
	 */
	public void notSearch(){
		try {
			if(startReciver){
				unregisterReceiver(mReceiver);
				mBA.cancelDiscovery();
				startReciver=false;
			}
		}catch(Exception ex){

		}
	}



	/**
	 * Routes three results: Bluetooth enable, discoverable mode and image pick. Other request
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==ENABLE_BT_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				UnityPlayer.UnitySendMessage("Main Camera", "GotoBluetooth", "ok");
			} else if (resultCode == RESULT_CANCELED) {
				UnityPlayer.UnitySendMessage("Main Camera", "GotoBluetooth", "no");
			}
		}
		else if(requestCode ==DISCOVERABLE_BT_REQUEST_CODE ){


			// Approval returns the duration requested in discovery (90); denial returns
			// RESULT_CANCELED and nothing happens.
			if (resultCode == 90) {
				UnityPlayer.UnitySendMessage("Main Camera", "reciveOfJava", "started");

				// Being discoverable only helps if something is listening, so the server thread
				// starts right away; tA is kept for connectedfun.
				tA = new AcceptThread();
				tA.start();


			}


		}
		else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				// IOException from compression is shown as a toast; Unity is not told here.
				im.compress(data.getData());
			} catch (IOException e) {
				makeToast(e.toString());
			}
		}
	}



	/**
	 * addr must be a valid Bluetooth address string; getRemoteDevice throws
	 * IllegalArgumentException otherwise.
	 */
	public void clientconnect(String addr){
		BluetoothDevice mBD = mBA.getRemoteDevice(addr);

		tC = new ConnectThread(mBD);
		tC.start();

	}

	/**
	 * Kept so connectedfun can close the listening socket or the pending client socket.
	 */
	AcceptThread tA;
	ConnectThread tC;

	/**
	 * Splits readMessage at "@" (trailing empty pieces dropped), forwards each "$...#" piece to
	 * CoiCre without markers and removes its "@...@" span; any other non-empty piece except the
	 * last is removed with its leading "@".
	 */
	void sendtounity(String recivied){
		String[] ms = readMessage.split("@");
		for (int i = 0; i < ms.length; i++) {

			if (ms[i].endsWith("#") && ms[i].startsWith("$")) {

				UnityPlayer.UnitySendMessage("CoiCre", "reciveMessage", ms[i].replace("#", "").replace("$", ""));
				readMessage = readMessage.replace("@" + ms[i] + "@", "");
			} else {
				if ((i < ms.length - 1) && ms[i].intern() != "" )
					readMessage = readMessage.replace("@" + ms[i], "");
			}
		}


	}



	/**
	 * Called on the accept or connect thread, not the UI thread. tsend is set before Unity hears
	 * "connected", so a send triggered by that message finds the new link.
	 */
	void startM(BluetoothSocket socket){
		tsend = new ConnectedThread(socket);
		tsend.start();
		UnityPlayer.UnitySendMessage("Main Camera", "reciveOfJava", "connected");

	}
	/**
	 * Receive buffer; it is appended to and trimmed only in mHandler, on the main thread.
	 */
	String readMessage="";
		/**
		 * Logs of received chunks (readMessage3) and of messages passed to sendmessage
		 * (readMessage6), each entry followed by "**".
		 */
		String readMessage3="";
		String readMessage6="";

	/**
	 * Built without a looper, so it uses the looper of the thread creating the activity, the main
	 * thread. Reads from ConnectedThread are therefore processed one at a time there.
	 */
	private final Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case MESSAGE_READ:


				// A 1024-byte copy; the next line decodes only the first msg.arg1 bytes.
				byte[] buffer = (byte[]) msg.obj;

				// Only msg.arg1 bytes are valid. Each message carries its own copy of the reader
				// thread's buffer, so the next read can't overwrite it before it is decoded here.
				String   inputBuffer = new String(buffer, 0, msg.arg1);

				readMessage += inputBuffer;
				readMessage3+=inputBuffer+"**";


				// Incoming data accumulates in readMessage across reads. Each frame looks like
				// "@$payload#@". A split piece that starts with "$", ends with "#" and has its closing
				// "@" after it is complete; it is forwarded without the markers and its "@...@" span
				// is removed. Example: "@$ab#@@$c" gives "$ab#", which is sent as "ab", and "@$c"
				// stays until more bytes arrive; so does "@$ab#" until its "@" arrives.
				String[] ms = readMessage.split("@", -1);


				for (int i = 0; i < ms.length; i++) {

					if (i < ms.length - 1 && ms[i].endsWith("#") && ms[i].startsWith("$")) {

						// Every "$" and "#" in the piece is removed, not only the markers, so a
						// payload "$a#b#" reaches Unity as "ab".
						UnityPlayer.UnitySendMessage("CoiCre", "reciveMessage", ms[i].replace("#", "").replace("$", ""));
						readMessage = readMessage.replace("@" + ms[i] + "@", "");
					}

					}
				break;

		}
	}
};

	/**
	 * True while a write is in progress. sendmessage sets it, and ConnectedThread.write clears it
	 * after writing, even when the write failed.
	 */
	boolean send=false;
	/**
	 * Client side of the link: connects to the server listening under uuid on the given device and
	 * hands the socket to startM.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final BluetoothSocket mmSocket;

		public ConnectThread(BluetoothDevice device) {

			mmDevice = device;

			BluetoothSocket tmp = null;

			try {

				// If creation throws, mmSocket stays null and run fails at connect.
				tmp = mmDevice.createRfcommSocketToServiceRecord(uuid);
			} catch (IOException e) { }

			mmSocket = tmp;
		}

		public void run() {
			// Discovery is cancelled first because a running scan slows the connection attempt.
			mBA.cancelDiscovery();
			try {

				// Blocks until connected or failed. On failure the socket is closed and the thread
				// ends without telling Unity.
				mmSocket.connect();
				startM(mmSocket);
			} catch (IOException connectException) {
				try {
					mmSocket.close();
				} catch (IOException closeException) { }
				return;
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) { }
		}
	}




	/**
	 * Outgoing messages waiting for a free link, keyed by random numbers. The LinkedHashMap keeps
	 * insertion order, so the oldest is sent first.
	 */
	HashMap<Integer,String> chat1=new LinkedHashMap<>();


	/**
	 * Writes one message at a time. When no write is in progress and either the queue is empty or
	 * msg2 is "dictinary", it sends directly or pops the oldest queued message. Otherwise msg2 is
	 * queued and a "dictinary" pass is tried. Queued messages leave only during a later call made
	 * while no write is in progress.
	 */
	public void sendmessage(String msg2) throws UnsupportedEncodingException, InterruptedException {
		int key=0;
		Random rand = new Random();
		// Interning makes == compare content, so any string equal to "dictinary" is the drain
		// command.
		if(!send && (msg2.intern()=="dictinary" || chat1.size()==0)) {
			send = true;

			String mesg = msg2;
			if (msg2.intern() == "dictinary") {
				if (chat1.size() > 0) {
					// The oldest entry is removed before writing, so a failed write loses it
					// rather than retrying. With an empty queue, the word "dictinary" itself is
					// sent.
					Map.Entry<Integer, String> entry = chat1.entrySet().iterator().next();
					key = entry.getKey();
					mesg = entry.getValue();
					chat1.remove(key);
				}
			}
			// Logs the argument, so a drain pass records "dictinary" rather than the message
			// actually sent.
			readMessage6+=msg2+"**";


			byte[] bb = mesg.getBytes("UTF-8");


			ConnectedThread r;
       try {
		   // tsend is read under the lock. A null tsend (no link yet) makes write throw; the catch
		   // resets send, and the message is dropped.
		   synchronized (this) {
			   r = tsend;
		   }
		   r.write(bb);
	   }
		catch (Exception ex){
			send = false;
		}	}
		else{
			// A "dictinary" call that finds a write in progress does nothing, which ends the
			// recursion below.
			if(msg2.intern()!="dictinary") {
				// nextInt(8980) + 101 gives keys from 101 to 9080 inclusive; the loop retries
				// until a key is free.
				int num = rand.nextInt((9080 - 101) + 1) + 101;
				while (chat1.containsKey(num))
					num = rand.nextInt((9080 - 101) + 1) + 101;

				chat1.put(num, msg2);
				sendmessage("dictinary");
			}

		}


}


/**
 * Current connection, set by startM; sendmessage writes through it.
 */
ConnectedThread tsend;

	/**
	 * Closes the listening server socket and the client socket if their threads are still running,
	 * which ends a pending accept or connect. A null thread causes an exception that is swallowed.
	 */
	public void connectedfun(){
		try {
			if (tA.isAlive())
			tA.cancel();
		}
		catch (Exception ex){


		}
		try {
			if (tC.isAlive())
			tC.cancel();
		}
		catch (Exception ex){


		}
	}
	
	
	/**
	 * Server side: waits for one incoming RFCOMM connection on uuid, passes it to startM, then
	 * stops listening.
	 */
	private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;

        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
				// If listening fails, mmServerSocket stays null.
				tmp = mBA.listenUsingRfcommWithServiceRecord("showa0111", uuid);
			} catch (IOException e) { }
            mmServerSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;

            // Keep listening until exception occurs or a socket is returned
            while (true) {
                try {
					// accept blocks until a client connects or the server socket is closed;
					// closing it through cancel ends the loop by IOException.
					socket = mmServerSocket.accept();
					startM(socket);

                } catch (IOException e) {
				   break;
                }
                
                // If a connection was accepted
                if (socket != null) {
                    // The server socket is closed after the first accepted client, so only one
                    // connection is made per AcceptThread.
                    try {
                        mmServerSocket.close();
                    } catch (IOException e) { }
                    break;
                }
            }
        }

        /**
         * Closing the server socket from another thread wakes the blocked accept with an
         * exception.
         */
        public void cancel() {
            try {
                mmServerSocket.close();
            } catch (IOException e) { }
        }
    }




	/**
	 * Owns an open socket: its run loop passes incoming bytes to mHandler, and write sends
	 * outgoing bytes.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the input and output streams, using temp objects because
			// member streams are final
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) { }

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		/**
		 * Loops until the stream ends or the socket is closed; neither case is reported to Unity.
		 */
		public void run() {
			// Reused for each read, which is why each message carries its own copy.
			byte[] buffer = new byte[1024];  // buffer store for the stream
			int bytes; // bytes returned from read()

			// Keep listening to the InputStream until it ends or an exception occurs
			while (true) {
				try {
					// Read from the InputStream
					bytes = mmInStream.read(buffer);
					// -1 marks the end of the stream when the remote side closes.
					if (bytes < 0) break;

					// Send the obtained bytes to the UI activity
					mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer.clone())
							.sendToTarget();
				} catch (IOException e) {
					break;
				}
			}
		}

		/* Call this from the main activity to send data to the remote device */
		public void write(byte[] bytes) throws InterruptedException {
			// Runs on the caller's thread, not this one, so a slow write blocks sendmessage.
			// IOException is ignored.
			try {
				mmOutStream.write(bytes);
			} catch (IOException e) {

			}
			// Cleared whether or not the write succeeded, so the next sendmessage call can write
			// again.
			send=false;

		}

		/* Call this from the main activity to shutdown the connection */
		public void cancel() {
			// Closing the socket makes a blocked read throw, which ends run.
			try {
				mmSocket.close();
			} catch (IOException e) { }
		}


}



	}
