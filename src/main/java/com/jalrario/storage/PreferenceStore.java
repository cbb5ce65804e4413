/*
 * Stores small app settings and per-user flags in Android SharedPreferences behind one shared
 * instance. The image download time lives in a preference file named by adImageUrlKey and the last
 * login time in the app_running_constats file. Every other value sits in the default preferences
 * under a key read from string resources, sometimes prefixed with an account or with lc and type.
 * Each setter writes with commit, which saves synchronously before returning, and each getter
 * supplies a default for a missing key.
 */
package com.jalrario.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalrario.R;
import com.jalrario.JalraRioApp;

public class PreferenceStore {
	
	private static PreferenceStore instance ;
	
	private Context context;

	private String adImageUrlKey  = "main_ad_image_url";
	private String adImageKey  = "MAIN_AD_IMAGE";
	private String imageDownloadTimeKey = "image_download_time_key";
	private String propagandaNumKey = "PROPAGANDA_NUM_KEY";
	
	private PreferenceStore(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * The context argument is ignored: the first call binds the instance to the application
	 * object, and later calls return that same instance.
	 */
	public static PreferenceStore getInstance(Context context){
		JalraRioApp jalraRioApp = JalraRioApp.getInstance();
		if ( instance  ==null)
			instance = new PreferenceStore(jalraRioApp);
		return instance;
	}
	
	//图片下载时间
	public long getImageDownloadTime(){
		// adImageUrlKey serves here as the preference file name and imageDownloadTimeKey as the
		// key; 0 is returned when no time was ever saved.
		return context.getSharedPreferences(adImageUrlKey, Context.MODE_PRIVATE).getLong(imageDownloadTimeKey, 0) ;
	}
	public void setImageDownloadTime(long time){
		context.getSharedPreferences(adImageUrlKey, Context.MODE_PRIVATE).edit().putLong(imageDownloadTimeKey, time).commit();
	}
	
	public int getMileage(String account){
		// The key is the account followed by the resource string, so each account keeps its own
		// mileage; a null account gives the prefix "null", and an unset value reads as 0.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(account+context.getResources().getString(R.string.key_init_new_mileage), 0) ;
	}
	public void setMileage(String account,int mileage){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(account+context.getResources().getString(R.string.key_init_new_mileage), mileage).commit();
	}

	public void setDisplayIntroduce(boolean displayIntroduce){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_introduce), displayIntroduce).commit();
	}
	public boolean isDisplayStartup(String lc,String type){
		// Defaults to true, so the startup screen shows for a given lc and type until
		// disableDisplayStartup writes false under the same concatenated key.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(lc+type+context.getResources().getString(R.string.key_display_startup), true);
	}
	
	public long getLastLoginTime(){
		// 0 means no login time has been saved yet.
		long lastLoginTime = context.getSharedPreferences("app_running_constats", Context.MODE_PRIVATE).getLong("last_login_time", 0L);
		return lastLoginTime;
	}
	public void setLastLoginTime(long time){
		context.getSharedPreferences("app_running_constats", Context.MODE_PRIVATE).edit().putLong("last_login_time", time).commit();
	}

	public void disableDisplayStartup(String lc,String type){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(lc+type+context.getResources().getString(R.string.key_display_startup), false).commit();
	}
	public void setDisplayGuide(boolean displayGuid){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_guid), displayGuid).commit();
	}
	/**
	 * Returns true until setDisplayGuide(false) has been called; setDisplayGuide(true) restores
	 * the default.
	 */
	public boolean isDisplayGuide(){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_guid), true);
	}
	
	
	
	/**
	 * Uses the same lc plus type prefix as isDisplayStartup but a separate resource key, so the
	 * two flags are stored apart.
	 */
	public boolean isDisplayEyeStartup(String lc,String type){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(lc+type+context.getResources().getString(R.string.key_display_eye_startup), true);
	}
	public void disableRemoteFindCarDisplay(){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_remote_find_car), false).commit();
	}
	
	public void disableDisplayEyeStartup(String lc,String type){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(lc+type+context.getResources().getString(R.string.key_display_eye_startup), false).commit();
	}
	
	/**
	 * @return the displayRemoteControl
	 */
	public boolean isDisplayRemoteControl() {
		// Like the other display flags below, a missing key reads as true and only the matching
		// disable method writes false; nothing in this class sets these back to true.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_remote_control), true);
	}
	public void disableDisplayRemoteControl() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_remote_control), false).commit();
	}
	public boolean isDisplayRemoteEyeGuardControl() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_remote_eye_guard_control), true);
	}
	public void disableDisplayRemoteEyeGuardControl() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_remote_eye_guard_control), false).commit();
	}
	public boolean isDisplayRemoteAirConditionerControl() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_remote_air_conditioner_control), true);
	}
	public void disableDisplayRemoteAirConditionerControl() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_remote_air_conditioner_control), false).commit();
	}
	/**
	 * @return the isDisplayMileage
	 */
	public boolean isDisplayMileage() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_mileage), true);
	}
	public void disableDisplayMileage() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_mileage), false).commit();
	}
	/**
	 * @return the isDisplayMaintain
	 */
	public boolean isDisplayMaintain() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_setting_display_maintain), true);
	}
	public void disableDisplayMaintain() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getResources().getString(R.string.key_setting_display_maintain), false).commit();
	}

}
