/*
 * Sends screen views and events to Google Analytics through one shared instance. init must run
 * first, because it creates the tracker that every later send uses. startSession and
 * settingsChanged fill a static map of custom dimension values. recordScreenName and recordEvent
 * copy every entry of that map onto each hit before sending it. The public reporting methods log
 * the action, turn app data such as video URLs, hotspot names, settings and menu choices into
 * labels, and pass them to those two senders.
 */
package com.brirazo.iguideapp.services;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.NavigationMenu;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.fragments.HomeFragment;

import java.util.HashMap;

public class AnalyticsService
{
    public enum SideMenuOpenedMethod { Swipe, Button }

    public static final String SCREENNAME_HOME = "Home";
    public static final String SCREENNAME_SEARCH = "Search";
    public static final String SCREENNAME_SETTINGS = "Settings";
    public static final String SCREENNAME_HOWTOUSE = "How To Use";
    public static final String SCREENNAME_HOWTOUSEVISUALSEARCH = "How To Use Visual Search";

    private GoogleAnalytics analytics;
    private Tracker tracker;

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the tracker
     * stays null until init has run.
     */
    private static AnalyticsService instance = new AnalyticsService();
    public static AnalyticsService getInstance() { return instance; }

    /**
     * Static, keyed by dimension index, so one put per index replaces the earlier value, and
     * values stay for the life of the process and are attached to every later hit.
     */
    private static HashMap<Integer, String> definedCustomDimensions = new HashMap<>();

    /**
     * Gates init, dimension recording, screen views and events; when false, the tracker is never
     * created and nothing is sent.
     */
    private boolean trackingEnabled = true;

    private static final boolean EMULATOR_TESTING = false;

    private static final String appSecret = "YOUR_APP_SECRET";

    private static final Logger logger = Logger.getLogger(AnalyticsService.class);

    /**
     * Holds the last name passed to recordScreenName; it starts empty, so the first real screen
     * name is always reported.
     */
    private String lastScreenName = "";

    private AnalyticsService() {
    }

    /**
     * Chooses the QA tracker config in debug builds and the global config otherwise; the tracker
     * it creates is the one every send in this class goes through.
     */
    public void init(Application application)
    {
        if (trackingEnabled)
        {
            logger.error("Analytics Init");
            analytics = GoogleAnalytics.getInstance(application);
            if (CoreAppPresenter.isInDebugMode()) {
                logger.info("Analytics Init QA");
                tracker = analytics.newTracker(R.xml.qa_tracker); //QA instance
            } else {
                logger.info("Analytics Init Release");
                tracker = analytics.newTracker(R.xml.global_tracker); //Live instance
            }
        }

        else if (!CoreAppPresenter.isInDebugMode()) {
            // Thrown only when tracking is off in a non-debug build; in a debug build with
            // tracking off, init returns without creating a tracker.
            throw new RuntimeException("Analytics turned off but in release mode!");
        }
    }

    public void startSession(){
        logger.error("Analytics Started.");
        // The app secret dimension is set before the settings dimensions, so it is present even on
        // a first run, when sessionSettings records nothing.
        if(trackingEnabled) {
            //mark this for all sessions.
            recordCustomDimension(AnalyticsCustomDimension.AppSecret.rawValue, appSecret);

            sessionSettings();
        }
    }

    public void screenShown(String screenName){
        logger.info("Screen Page: "+screenName);
        recordScreenName(screenName);
    }

    public void webPageView(String pageTitle){
        logger.info("Web Page: "+pageTitle);
        recordScreenName(pageTitle);
    }

    /**
     * Reports only the file name when the URL contains ".mp4" in any case; for example,
     * "media/clips/Intro.MP4?v=2" is cut after the extension to "media/clips/Intro.MP4", then
     * after the last slash to "Intro.MP4". A name with no slash keeps everything up to the
     * extension.
     */
    public void videoPlayed(String videoUrl){
        String finalVideoName = videoUrl;
        String sanitisedVideoName = "";

        //for a URL ending in somevideo.mp4 we just want to report the somevideo.mp4 part
        //find the first .mp4 occurance
        int mp4loc = videoUrl.toLowerCase().indexOf(".mp4");
        if(mp4loc != -1)
        {
            //truncate the string from 0 to end of string
            String truncatedUrl = videoUrl.substring(0, mp4loc+4);
            //find *last* occurance of "/"
            int lastSlashPos = truncatedUrl.lastIndexOf('/');
            if(lastSlashPos != -1)
            {
                if(lastSlashPos < truncatedUrl.length())
                {
                    //truncate the string to remove everything up to and including the last "/"
                    truncatedUrl = truncatedUrl.substring(lastSlashPos +1);
                }
            }
            //we have the cleaned up string
            sanitisedVideoName = truncatedUrl;
        }


        //fall back and report whole video url if we cant find .mp4
        if(sanitisedVideoName != "")
        {
            finalVideoName = sanitisedVideoName;
        }

        logger.info("Video Played: "+finalVideoName);
        recordEvent("Video", "Video Played", finalVideoName);
    }

    public void roadsideAssistanceCall(){
        logger.info("EVENT : Roadside Assistance Call");
        recordEvent("Roadside Assistance", "Roadside Assistance Call");
    }

    public void hotspotSelected(String hotspotName){
        // Only this exact name is renamed; every other hotspot name is sent unchanged as the event
        // label.
        if (hotspotName.equals("VR.Climate and Comfort")) {
            //report this hotspot under its AR/VR name
            hotspotName = "AR/VR.Climate and Comfort";
        }

        logger.info("Hostpot Event "+hotspotName);
        recordEvent("Hotspot", "Hotspot Selected", hotspotName);
    }

    /**
     * Sends one event per setting with the value the user chose, then refreshes the dimensions,
     * which carry the downloaded content's settings.
     */
    public void settingsChanged(){
        SettingsService settingsService = ServiceLocator.getService(SettingsService.class);
        recordEvent("Settings", "Selected Market", settingsService.getChosenMarket().analyticsName);
        recordEvent("Settings", "Selected Car", "L462");
        recordEvent("Settings", "Selected Model", settingsService.getChosenModel().analyticsName);
        recordEvent("Settings", "Selected Interior", settingsService.getChosenInterior().analyticsName);
        recordEvent("Settings", "Selected Infotainment", settingsService.getChosenInfotainment().analyticsName);
        //also reports this on session start
        sessionSettings();
    }

    public void topSearchSelected(String searchText){
        if(Logger.LoggingEnabled) logger.info("Top Search: "+searchText);
        recordEvent("Search", "Top Search Selected", searchText);
    }

    public void searchResultsSelected(String searchText){
        if(Logger.LoggingEnabled) logger.info("Search Results: "+searchText);
        recordEvent("Search", "Search Results Selected", searchText);
    }

    public void homescreenButtonSelected(HomeFragment.HomeScreenButtonName buttonName){
        if(Logger.LoggingEnabled) logger.info("Home Screen Button: "+buttonName.toAnalyticsName());
        recordEvent("Navigation", "Homescreen Button", buttonName.toAnalyticsName());
    }

    public void sideMenuOpened(SideMenuOpenedMethod method){
        if(Logger.LoggingEnabled) logger.info("Side Menu Open: "+method.toString());
        recordEvent("Navigation", "Side Menu Open", method.toString());
    }

    public void sideMenuOption(NavigationMenu selectedOption){
        if(Logger.LoggingEnabled) logger.info("Side Menu Option: "+selectedOption.toAnalyticsName());
        recordEvent("Navigation", "Side Menu Option", selectedOption.toAnalyticsName());
    }

    /**
     * Records the downloaded settings as dimensions, so later hits carry them until the next call
     * replaces the values; the car dimension is always the same fixed string.
     */
    private void sessionSettings()
    {
        SettingsService settingsService = ServiceLocator.getService(SettingsService.class);

        if (!settingsService.getFirstAppRun()) //Don't log default settings
        {
            recordCustomDimension(AnalyticsCustomDimension.SelectedMarket.rawValue, settingsService.getDownloadedMarket().analyticsName);
            recordCustomDimension(AnalyticsCustomDimension.SelectedCar.rawValue, "L462");
            recordCustomDimension(AnalyticsCustomDimension.SelectedModel.rawValue, settingsService.getDownloadedModel().analyticsName);
            recordCustomDimension(AnalyticsCustomDimension.SelectedInterior.rawValue, settingsService.getDownloadedInterior().analyticsName);
            recordCustomDimension(AnalyticsCustomDimension.SelectedInfotainment.rawValue, settingsService.getDownloadedInfotainment().analyticsName);
        }
    }

    /**
     * The app secret dimension is logged by index only, while every other dimension is logged with
     * its value; when tracking is off, nothing is stored.
     */
    private void recordCustomDimension(int customDimension, String value)
    {
        if(trackingEnabled){
            if (customDimension == AnalyticsCustomDimension.AppSecret.rawValue) {
                logger.error("Recording "+customDimension);
            } else {
                logger.error("Recording "+customDimension+" as "+value);
            }
            definedCustomDimensions.put(customDimension, value);
        }
    }

    private void recordScreenName(String name){
        // The check runs before the tracking flag is tested, and lastScreenName is updated in
        // either case; for example, showing "Home" twice in a row sends one screen view, and
        // "Home", "Search", "Home" sends three.
        if(!lastScreenName.equals(name)) { //Skip repeated reports of the same screen
            if(trackingEnabled) {
                // Setting the screen name on the tracker also labels the events sent after it with
                // this screen until the next change.
                tracker.setScreenName(name);

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

                for(Integer definedId : definedCustomDimensions.keySet()) {
                    builder.setCustomDimension(definedId, definedCustomDimensions.get(definedId));
                }

                tracker.send(builder.build());
            }
        }
        lastScreenName = name;
    }

    private void recordEvent(String category, String action){
        this.recordEvent(category, action, "", 0);
    }

    private void recordEvent(String category, String action, String label){
        this.recordEvent(category, action, label, 0);
    }

    /**
     * The shorter overloads forward with an empty label and a value of 0; every event carries all
     * dimensions recorded so far, so an event sent before startSession has none of them.
     */
    private void recordEvent(String category, String action, String label, int value){
        if(trackingEnabled) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

            for(Integer definedId : definedCustomDimensions.keySet()) {
                builder.setCustomDimension(definedId, definedCustomDimensions.get(definedId));
            }

            builder.setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value);
            tracker.send(builder.build());
        }
    }

    @SuppressWarnings("unused")
    private void dispatchNow(){
        // Uses the analytics instance set in init, so it needs init to have run with tracking
        // enabled; unlike setDispatchInterval, it does not check the tracking flag.
        analytics.dispatchLocalHits();
    }

    @SuppressWarnings("unused")
    private void setDispatchInterval(int seconds){
        if(trackingEnabled) {
            analytics.setLocalDispatchPeriod(seconds);
        }
    }
}
