/*
 * Keeps the app's settings as string key/value pairs in an in-memory map that mirrors a private
 * Android SharedPreferences file. init must run first: it calls load, which fills the map from the
 * file. Each setter writes one entry into the map and then rewrites every entry back to the file.
 * Typed getters turn stored strings into enum constants or booleans and fall back to fixed
 * defaults. Other methods build server URLs, the update cooldown and storage folder paths from
 * these values, the debug flag and the device locale.
 */
package com.brirazo.iguideapp.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Infotainment;
import com.brirazo.iguideapp.Interior;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.Market;
import com.brirazo.iguideapp.Model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SettingsService implements IService {
	private static final Logger logger = Logger.getLogger(SettingsService.class);

	private static final String FIRST_APP_RUN = "FIRST_RUN";
	private static final String FIRST_VISUAL_SEARCH_USE = "FIRST_VS_RUN";
	private static final String MARKET_CHOSEN = "MARKET_CHOSEN";
	private static final String MARKET_DOWNLOADED = "MARKET_DOWNLOADED";
	private static final String MODEL_CHOSEN = "MODEL_CHOSEN";
	private static final String MODEL_DOWNLOADED = "MODEL_DOWNLOADED";
	private static final String INTERIOR_CHOSEN = "INTERIOR_CHOSEN";
	private static final String INTERIOR_DOWNLOADED = "INTERIOR_DOWNLOADED";
	private static final String INFOTAINMENT_CHOSEN = "INFOTAINMENT_CHOSEN";
	private static final String INFOTAINMENT_DOWNLOADED = "INFOTAINMENT_DOWNLOADED";
	private static final String DOWNLOAD_SINCE_DATE = "DOWNLOAD_SINCE_DATE";
	public static final String DOWNLOAD_LAST_CHECK_KEY = "DOWNLOAD_LAST_CHECK";
	// Set to point the app at another content server, such as one on this machine
	public static final String SERVER_URL_KEY = "SERVER_URL";

	// This is the name the data will be stored under
	private static final String FILENAME = "IGUIDE_SETTINGS";
	/**
	 * Static, so every SettingsService instance shares this one lock. It guards the data map and
	 * the preference write in save.
	 */
	private static final Object lock = new Object();

	/**
	 * Starts empty, so any getter called before load sees only the defaults.
	 */
	private Map<String, String> data;
	
	/*****************  START STRINGS NOT TO BE TRANSLATED ********************/
	private static final String UNZIP_LOCATION_ELEMENT = "UNZIP_SAVE_LOCATION";
	public static final String DEFAULT_FONT = "fonts/AvenirLTStd-Heavy.otf";
	public static final String AVENIR_BOOK_FONT = "fonts/AvenirLTStd-Book.otf";
	
	private final String lodgesServerUrl_QA = "https://test.content-server.example/mobile/";
	private final String lodgesServerUrl_Production = "https://content-server.example/mobile/";
	private final String eastAsiaLodgesProductionServerBaseUrl = "https://east.content-server.example/mobile/";
	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in int before it widens to long.
	 */
	private final long sixHoursInMilli = 6 * 60 * 60 * 1000;
	/*****************  END STRINGS NOT TO BE TRANSLATED ********************/
	private boolean userSettingsUpdated;

	public SettingsService() {
		data = new HashMap<String, String>();
		userSettingsUpdated = false;
	}

	@Override
	public void init() {
		load();
	}

	@Override
	public Class<?> getType() {
		return this.getClass();
	}

	/**
	 * Replaces the whole map with the file's contents. The cast holds only while every stored
	 * value is a String, as save writes strings alone.
	 */
	@SuppressWarnings("unchecked")
	public void load() {
		synchronized (lock) {
			SharedPreferences settings = CoreAppPresenter.getContext()
					.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			this.data = (Map<String, String>) settings.getAll();
		}
	}

	public void save() {
		synchronized (lock) {
			SharedPreferences settings = CoreAppPresenter.getContext()
					.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// Every entry is written each time, not only the one that changed.
			Iterator<Map.Entry<String, String>> it = data.entrySet()
					.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> pair = it.next();
				editor.putString(pair.getKey().toString(), pair.getValue()
						.toString());
			}

			// commit writes synchronously inside the lock, so a concurrent setValue or load waits
			// until the file is on disk.
			editor.commit();
		}
	}

	public String getValue(String element) {
		String value;
		synchronized (lock) {
			value = this.data.get(element);
		}
		return value;
	}

	/**
	 * The put and save take the lock separately; save then rewrites the whole file, so each setter
	 * call costs one full write.
	 */
	public void setValue(String element, String value) {
		synchronized (lock) {
			this.data.put(element, value);
		}
		// Saving after each put keeps the file in step with the map, so a later load loses no
		// setter call.
		save();
	}

	/*****************  START STRINGS NOT TO BE TRANSLATED ********************/
	
	public Market getChosenMarket() {
		// Stays as the result when the key is missing, since valueOf(null) throws
		// NullPointerException, or when the stored text names no constant, since valueOf throws
		// IllegalArgumentException. Both are RuntimeExceptions. Every typed getter below follows
		// the same pattern.
		Market market = Market.UK;
		try {
			market = Market.valueOf(this.getValue(MARKET_CHOSEN));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for MARKET_CHOSEN. Using default.");
		}
		return market;
	}

	public void setChosenMarket(Market market) {
		this.setValue(MARKET_CHOSEN, market.toString());
	}

	public Model getChosenModel() {
		Model model = Model.S;
		try {
			model = Model.valueOf(this.getValue(MODEL_CHOSEN));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for MODEL_CHOSEN. Using default.");
		}
		return model;
	}

	public void setChosenModel(Model model) {
		this.setValue(MODEL_CHOSEN, model.toString());
	}

	public Interior getChosenInterior() {
		Interior interior = Interior.EbonyEbony;
		try {
			interior = Interior.valueOf(this.getValue(INTERIOR_CHOSEN));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for INTERIOR_CHOSEN. Using default.");
		}
		return interior;
	}

	public void setChosenInterior(Interior interior) {
		this.setValue(INTERIOR_CHOSEN, interior.toString());
	}

	public Infotainment getChosenInfotainment() {
		Infotainment infotainment = Infotainment.InControlTouch;
		try {
			infotainment = Infotainment.valueOf(this
					.getValue(INFOTAINMENT_CHOSEN));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for INFOTAINMENT_CHOSEN. Using default.");
		}
		return infotainment;
	}

	public void setChosenInfotainment(Infotainment infotainment) {
		this.setValue(INFOTAINMENT_CHOSEN, infotainment.toString());
	}

	/**
	 * Downloaded values are stored under their own keys, apart from the chosen ones. The dealer
	 * and about URLs read the downloaded market, not the chosen one.
	 */
	public Market getDownloadedMarket() {
		Market market = Market.UK;
		try {
			market = Market.valueOf(this.getValue(MARKET_DOWNLOADED));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for MARKET_DOWNLOADED. Using default.");
		}
		return market;
	}

	public void setDownloadedMarket(Market market) {
		this.setValue(MARKET_DOWNLOADED, market.toString());
	}

	public Model getDownloadedModel() {
		Model model = Model.S;
		try {
			model = Model.valueOf(this.getValue(MODEL_DOWNLOADED));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for MODEL_DOWNLOADED. Using default.");
		}
		return model;
	}

	public void setDownloadedModel(Model model) {
		this.setValue(MODEL_DOWNLOADED, model.toString());
	}

	public Interior getDownloadedInterior() {
		Interior interior = Interior.EbonyEbony;
		try {
			interior = Interior.valueOf(this.getValue(INTERIOR_DOWNLOADED));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for INTERIOR_DOWNLOADED. Using default.");
		}
		return interior;
	}

	public void setDownloadedInterior(Interior interior) {
		this.setValue(INTERIOR_DOWNLOADED, interior.toString());
	}

	public Infotainment getDownloadedInfotainment() {
		Infotainment infotainment = Infotainment.InControlTouch;
		try {
			infotainment = Infotainment.valueOf(this
					.getValue(INFOTAINMENT_DOWNLOADED));
		} catch (RuntimeException ex) {
			logger.warn("Could not determine existing value for INFOTAINMENT_DOWNLOADED. Using default.");
		}
		return infotainment;
	}

	public void setDownloadedInfotainment(Infotainment infotainment) {
		this.setValue(INFOTAINMENT_DOWNLOADED, infotainment.toString());
	}

	public String getDownloadSinceDate() {
		String downloadDate = this.getValue(DOWNLOAD_SINCE_DATE);
		// With nothing stored, a fixed timestamp string in the same yyyy-MM-ddTHH:mm:ssZ form is
		// returned.
		if (downloadDate == null) {
			downloadDate = "2016-04-07T21:08:45Z";
		}
		return downloadDate;
	}

	/**
	 * Copies the last-check time, stored as milliseconds since the epoch, into DOWNLOAD_SINCE_DATE
	 * in yyyy-MM-ddTHH:mm:ssZ form. A missing value counts as 0, the epoch start. A non-numeric
	 * value makes parseLong throw NumberFormatException, and nothing is written.
	 */
	public void setDownloadSinceDateAsLastUpdateCheckTime() {
		long millisecondsSinceLastCheck = 0;
		String value = this.getValue(DOWNLOAD_LAST_CHECK_KEY);
		if(value != null) {
			millisecondsSinceLastCheck = Long.parseLong(value);
		}
		
		// Both formatters use GMT and Locale.US, so digits and the Z suffix do not depend on the
		// device's zone or language. Example: a stored 3600000 formats the time part as 01:00:00.
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		SimpleDateFormat timeFormatGmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
		timeFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		String downloadDate = dateFormatGmt.format(new Date(millisecondsSinceLastCheck));
		String downloadTime = timeFormatGmt.format(new Date(millisecondsSinceLastCheck));
		
		String downloadSinceDate = downloadDate + "T" + downloadTime + "Z";
		
		this.setValue(DOWNLOAD_SINCE_DATE, downloadSinceDate);
	}

	public boolean getFirstAppRun() {
		String firstRunString = this.getValue(FIRST_APP_RUN);
		// null means never set, so it counts as a first run. Boolean.valueOf gives true only for
		// "true", ignoring case, so any other stored text reads as false.
		boolean firstRun = firstRunString == null ? true
				: Boolean.valueOf(firstRunString);
		return firstRun;
	}

	public void setFirstAppRun(boolean firstRun) {
		this.setValue(FIRST_APP_RUN, String.valueOf(firstRun));
	}

	public boolean getFirstVisualSearchUse() {
		String firstRunString = this.getValue(FIRST_VISUAL_SEARCH_USE);
		boolean firstRun = firstRunString == null ? true
				: Boolean.valueOf(firstRunString);
		return firstRun;
	}

	public void setFirstVisualSearchUse(boolean firstRun) {
		this.setValue(FIRST_VISUAL_SEARCH_USE, String.valueOf(firstRun));
	}

	/**
	 * Picks the Arabic variant only when the default locale's language is "ar"; any other language
	 * gets the English one.
	 */
	public String getMenaMarket() {
		if (Locale.getDefault().getLanguage().equals("ar")) {
			return "mena-arabic";
		} else {
			return "mena-english";
		}
	}

	public String getMenaCulture() {
		if (Locale.getDefault().getLanguage().equals("ar")) {
			return "ar-AE";
		} else {
			return "en-GB";
		}
	}

	/**
	 * Held in memory only, never saved to the file, so each new instance starts at false.
	 */
	public boolean getUserSettingsUpdated() {
		return userSettingsUpdated;
	}

	public void setUserSettingsUpdated(boolean value) {
		this.userSettingsUpdated = value;
	}

	public String getUnzipLocation() {
		return this.getValue(UNZIP_LOCATION_ELEMENT);
	}

	public void setUnzipLocation(String location) {
		this.setValue(UNZIP_LOCATION_ELEMENT, location);
	}

	/**
	 * Checks in order: an explicit SERVER_URL override, then debug mode for the test server, then
	 * a chosen China market for the east server, else production. It uses the chosen market, not
	 * the downloaded one.
	 */
	public String getServerUrl() {
		String serverUrl = this.getValue(SERVER_URL_KEY);
		if (serverUrl != null) {
			return serverUrl;
		}

		if (CoreAppPresenter.isInDebugMode()) {
			return lodgesServerUrl_QA;
		}

		if(getChosenMarket() == Market.China) {
			return eastAsiaLodgesProductionServerBaseUrl;
		}

		return lodgesServerUrl_Production;
	}

	public long getUpdateCheckCooldown() {
		// A zero cooldown in debug mode lets every update check proceed; otherwise checks are six
		// hours apart.
		if (CoreAppPresenter.isInDebugMode()) {
			return 0;
		}
		return sixHoursInMilli;
	}

	/**
	 * mkdirs makes sure the folder exists before a caller uses the path; its boolean result is
	 * ignored. The returned path ends with a separator, so callers can append a file name
	 * directly.
	 */
	public String getPackageExternalFolder() {
		String externalStorageDirectory = CoreAppPresenter.getContext()
				.getExternalFilesDir(null).getPath()
				+ File.separator;
		new File(externalStorageDirectory).mkdirs();
		return externalStorageDirectory;
	}

	public String getPackageInternalFolder() {
		String internalStorageDirectory = CoreAppPresenter.getContext()
				.getApplicationInfo().dataDir + File.separator;
		new File(internalStorageDirectory).mkdirs();
		return internalStorageDirectory;
	}

	/**
	 * Builds on the location stored by setUnzipLocation, adding the html subfolder.
	 */
	public String getHtmlLocation() {
		return this.getValue(UNZIP_LOCATION_ELEMENT)
				+ "/html/";
	}

	public String getDealerFinderUrl() {
		Market market = this.getDownloadedMarket();
		String url = "http://uk.vehicle-site.example/national-dealer-locator.html";
		// Markets without a case, UK among them, keep the initial URL. So does the UK default that
		// getDownloadedMarket returns when nothing valid is stored.
		switch (market) {
		case US:
			url = "http://us.vehicle-site.example/national-dealer-locator.html";
			break;
		case Germany:
			url = "http://de.vehicle-site.example/national-dealer-locator.html";
			break;
		case China:
			url = "https://dealer.cn.vehicle-site.example";
			break;
		case Mena:
			url = "http://me.vehicle-site.example/ar/dealer-locator.html";
			break;
		default:
			break;
		}
		return url;
	}

	public String getAboutLandRoverDiscoveryUrl() {
		Market market = this.getDownloadedMarket();
		String url = "http://uk.vehicle-site.example/vehicles/discovery/index.html";
		switch (market) {
		case US:
			url = "http://us.vehicle-site.example/vehicles/discovery/index.html";
			break;
		case Germany:
			url = "http://de.vehicle-site.example/vehicles/discovery/index.html";
			break;
		case China:
			url = "http://cn.vehicle-site.example/vehicles/discovery/index.html";
			break;
		case Mena:
			url = "http://me.vehicle-site.example/en/vehicles/discovery/index.html";
			break;
		default:
			break;
		}
		return url;
	}
	
	/*****************  END STRINGS NOT TO BE TRANSLATED ********************/
}
