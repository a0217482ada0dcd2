/*
 * Shows the settings screen built from the preference XML and listens for changes to seven keys.
 * Each change is routed by key in onPreferenceChange. The satellite flag, page size and update
 * time are pushed into static fields of other activities so they take effect at once. The report
 * time and the three service entries are also written into separate named SharedPreferences files
 * that other code reads.
 */
package com.android.manbu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.android.manbu.R;

public class Preference extends PreferenceActivity implements android.preference.Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference);

		// findPreference returns null when a key is absent from the XML, so each key used here
		// must exist there or the following call throws.
		android.preference.Preference UseSatellite = findPreference("USE_SATELLITE");
		UseSatellite.setOnPreferenceChangeListener(this);

		android.preference.Preference ShowPageSize = findPreference("PAGE_SIZE");
		ShowPageSize.setOnPreferenceChangeListener(this);

		android.preference.Preference UpdateTime = findPreference("UPDATE_TIME");
		UpdateTime.setOnPreferenceChangeListener(this);

		for (String key : new String[] { "REPORT_TIME", "GONGZHONG_SERVICE", "HANGYE_SERVICE", "YEWUTONG_SERVICE" }) {
			findPreference(key).setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("USE_SATELLITE")) {
			ShowInMap.mSatellite = (Boolean) newValue;

			SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor prefsPrivateEditor = getPref.edit();
			boolean UseSatellite = getPref.getBoolean("USE_SATELLITE", false);
			prefsPrivateEditor.putBoolean("USE_SATELLITE", UseSatellite);
			prefsPrivateEditor.commit();
		} else if (key.equals("PAGE_SIZE")) {
			// List values arrive as strings and are parsed here; a non-numeric entry would throw
			// NumberFormatException.
			PosOnline.mPageSize = Integer.parseInt((String) newValue);
		} else if (key.equals("UPDATE_TIME")) {
			PosOnline.mUpdateTime = Integer.parseInt((String) newValue);
		} else if (key.equals("REPORT_TIME")) {
			// The report time goes into the "REPORT_LOCATION" file rather than the default one, so
			// readers must open that file by name.
			SharedPreferences sp = this.getSharedPreferences("REPORT_LOCATION", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("REPORT_TIME", (String)newValue);
			editor.commit();
			
		}
		else if(key.equals("GONGZHONG_SERVICE"))
		{
			String service_url =  String.valueOf((String) newValue);
			
			// All three service keys share the "SERVICE_ADDRESS" file, each stored under its own
			// preference key.
			SharedPreferences sp = this.getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("GONGZHONG_SERVICE", service_url);
			editor.commit();
		}
		else if(key.equals("HANGYE_SERVICE"))
		{
			String service_ip = (String)newValue;
	
			SharedPreferences sp = this.getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("HANGYE_SERVICE", service_ip);
			editor.commit();
			
		}
		else if(key.equals("YEWUTONG_SERVICE"))
		{
			String service_duankou = String.valueOf((String)newValue);
	
			SharedPreferences sp = this.getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("YEWUTONG_SERVICE", service_duankou);
			editor.commit();
			
		}
		return true;			
	}
}
