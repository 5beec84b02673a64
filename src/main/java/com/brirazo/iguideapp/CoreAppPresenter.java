package com.brirazo.iguideapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.fragments.InformationFragment;
import com.brirazo.iguideapp.fragments.SearchFragment;
import com.brirazo.iguideapp.fragments.VisualSearchFragment;
import com.brirazo.iguideapp.fragments.WebViewFragment;
import com.brirazo.iguideapp.services.AlertService;
import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.DatabaseService;
import com.brirazo.iguideapp.services.DownloadService;
import com.brirazo.iguideapp.services.DownloadWorker;
import com.brirazo.iguideapp.services.FragmentService;
import com.brirazo.iguideapp.services.HttpService;
import com.brirazo.iguideapp.services.I18NService;
import com.brirazo.iguideapp.services.IFragment;
import com.brirazo.iguideapp.services.ServiceLocator;
import com.brirazo.iguideapp.services.SettingsService;
import com.brirazo.iguideapp.services.ZipService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

// CoreAppPresenter is
//      The brains of the operation
//      The mediator between services
//      Service coordinator
//      Class static
public class CoreAppPresenter {

    /**
     * Holds the activity most recently passed to init or to a became-active callback. Each of
     * those calls overwrites it, and every launch, dialog and main-thread post here uses whatever
     * it holds at that moment.
     */
    private static Context context;

    // Keep track of which fragment is on screen
    private static IFragment currentFragment;

    // Unity objects
    private static UnityPlayerWrapper mUnityPlayer;

    private static final Logger logger = Logger.getLogger(CoreAppPresenter.class);

    private static DownloadWorker downloadWorker;

    private static DatabaseService databaseService;

    private static FragmentService fragmentService;

    private static SettingsService settingsService;

    private static AlertService alertService;

    private static MainActivity mainActivity;
    private static HowToUseActivity howToUseActivity;
    private static SettingsActivity settingsActivity;

    // Build mode
    public enum BuildMode {
        DEBUG,
        RELEASE
    }

    public static boolean isInDebugMode()
    {
        return buildMode == BuildMode.DEBUG;
    }

    // Set the build mode at initialisation
    private static final BuildMode buildMode = BuildMode.RELEASE;

    // Work out whether it's already been started or not
    private static boolean isInitialised = false;

    /**
     * Can be called on every activity start. The context is replaced each time, services are built
     * only on the first call, and an analytics session is started on every call.
     */
    public static void init(Context currentContext)
    {
        context = currentContext;

        if(isInitialised == false) {
            setup();
            getDependencies();

            isInitialised = true;
        }

        AnalyticsService.getInstance().startSession();
    }

    /**
     * All services are registered before any init runs, so an init can look up another service.
     * The inits then run in registration order.
     */
    private static void setup()
    {
        // Set up the service locator with the services for the rest of the app to use
        ServiceLocator.addService(new SettingsService());
        ServiceLocator.addService(new DownloadWorker());
        ServiceLocator.addService(new ZipService());
        ServiceLocator.addService(new DownloadService());
        ServiceLocator.addService(new HttpService());
        ServiceLocator.addService(new DatabaseService());
        ServiceLocator.addService(new AlertService());
        ServiceLocator.addService(new FragmentService());
        ServiceLocator.addService(new I18NService());

        // Initialise all the services
        ServiceLocator.getService(SettingsService.class).init();
        ServiceLocator.getService(DownloadWorker.class).init();
        ServiceLocator.getService(ZipService.class).init();
        ServiceLocator.getService(DownloadService.class).init();
        ServiceLocator.getService(HttpService.class).init();
        ServiceLocator.getService(DatabaseService.class).init();
        ServiceLocator.getService(AlertService.class).init();
        ServiceLocator.getService(FragmentService.class).init();
        ServiceLocator.getService(I18NService.class).init();
    }

    /**
     * Must run after setup, or every cached service reference would be null.
     */
    private static void getDependencies()
    {
        // Pre-request all the services we need from the Service Locator
        downloadWorker = ServiceLocator.getService(DownloadWorker.class);
        databaseService = ServiceLocator.getService(DatabaseService.class);
        fragmentService = ServiceLocator.getService(FragmentService.class);
        settingsService = ServiceLocator.getService(SettingsService.class);
        alertService = ServiceLocator.getService(AlertService.class);
    }

    public static Context getContext() { return context; }
    public static IFragment getCurrentFragment() { return currentFragment; }

    /**
     * Created lazily and only once, bound to the activity in context at the first call. That
     * context must be an Activity or the cast throws.
     */
    public static UnityPlayer getUnityPlayer() {
        if (mUnityPlayer == null) mUnityPlayer = new UnityPlayerWrapper((Activity)context);
        return mUnityPlayer;
    }

    /**
     * Returns true only when it has navigated, so the caller can skip its default back handling. A
     * pending return to Unity wins over a pending return to search. Passing true means no reinit
     * is sent to Unity.
     */
    public static boolean checkForAlternateReturn()
    {
        boolean alternateReturn = true;

        // If we are coming back to Unity from within the app
        if(returnToUnity)
            visualSearchNavigationSelected(true);
        else if(returnToSearch)
            searchNavigationSelected(false);
        else
            alternateReturn = false;

        return alternateReturn;
    }

    /**
     * CLEAR_TOP finishes any activities stacked above an existing MainActivity, such as How To Use
     * or Settings, instead of starting a second copy.
     */
    private static void launchMainActivity()
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntentOnUiThread(intent);
    }

    private static void launchHowToUseActivity()
    {
        Intent intent = new Intent(context, HowToUseActivity.class);
        launchIntentOnUiThread(intent);
    }

    /**
     * Only blocked when the worker is running, a download is in progress and this is not the first
     * run. On the first run the settings screen always opens.
     */
    private static void launchSettingsActivity()
    {
        // If this is not the first app run AND we are already downloading content
        if(downloadWorker.isRunning() == true && settingsService.getFirstAppRun() == false && downloadWorker.isDownloadInProgress() == true)
        {
            // Alert the user that they musn't update the download setting whilst a download is in progress
            alertService.showDialog(R.string.dialog_download_in_progress_title, R.string.dialog_download_in_progress_message, R.string.dialog_ok, false);
        }
        else
        {
            // Either this is the first app run OR the download worker IS running, but a download of content is NOT in progress in the background so it is safe to update
            // Launch the settings activity
            Intent intent = new Intent(context, SettingsActivity.class);
            launchIntentOnUiThread(intent);
        }
    }

    private static void launchInformationScreen(){
        String fileName = databaseService.getInformationPageFileName();
        // Now instruct the FragmentService to load up a fragment with this filename
        final InformationFragment informationFragment = new InformationFragment();
        loadWebFragment(informationFragment, fileName, R.string.page_information_title);
    }

    private static void launchFullscreenVideoActivity()
    {
        Intent intent = new Intent(context, FullscreenVideoActivity.class);

        launchIntentOnUiThread(intent);
    }

    /**
     * The posted runnable reads the static context when it runs, not when it is posted. If another
     * activity becomes active in between, that activity starts the intent.
     */
    private static void launchIntentOnUiThread(final Intent intent)
    {
        // Check if we are already on main thread
        if(Looper.getMainLooper().equals(Looper.myLooper()))
        {
            // No need to message the handler
            context.startActivity(intent);
        }
        else
        {
            // Get a handler that can be used to post to the main thread
            Handler mainHandler = new Handler(context.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    //Do action here
                    context.startActivity(intent);
                }
            };

            // Post the new task
            mainHandler.post(myRunnable);
        }
    }


    public static void onLaunchActivityWasCreated() {
    }

    public static void onSplashScreenEnd()
    {
        // If this is the first app run
        if(settingsService.getFirstAppRun())
        {
            // Launch the Settings Activity
            launchSettingsActivity();
        }
        else
        {
            // This is not the first app run
            // Launch the main activity
            launchMainActivity();
        }
    }

    /**
     * howToUseContents must already hold the pages. onSettingsOptionsChosen and
     * onVisualSearchCreated fill it before launching this activity.
     */
    public static void onHowToUseWasCreated(HowToUseActivity newHowToUse)
    {
        howToUseActivity = newHowToUse;
        howToUseActivity.setContent(howToUseContents);
    }

    /**
     * On the first run the button stays inactive until contentDownloadComplete enables it.
     * Otherwise this is the visual search guide: the button works at once and the flag is cleared
     * so the guide shows only once.
     */
    public static void onHowToUseBecameActive(Context howToUse)
    {
        context = howToUse;

        if(settingsService.getFirstAppRun())
        {
            // Start the download worker
            downloadWorker.start();
        }
        else
        {
            // Activate the download complete button
            howToUseActivity.setButtonActive();

            settingsService.setFirstVisualSearchUse(false);
        }
    }

    public static void onHowToUseDismissed()
    {
        // Launch the main activity
        launchMainActivity();
    }

    /**
     * Unity goes into the unityPreLoader frame so it can start up before visual search is opened.
     */
    public static void onMainActivityWasCreated(MainActivity newMainActivity)
    {
        mainActivity = newMainActivity;

        loadHomeFragment();

        loadUnityIntoFrame(R.id.unityPreLoader);

    }

    /**
     * Paired with onMainActivityBecameInactive, which saves settings and closes the database
     * opened here.
     */
    public static void onMainActivityBecameActive(Context mainActivity)
    {
        logger.debug("Main activity became active");

        // Set the context to be the current activity
        context = mainActivity;

        // Reload the settings
        settingsService.load();

        // Load up the database
        databaseService.OpenDatabaseConnection();

        downloadWorker.start();
    }

    public static void onSettingsActivityBecameActive(Context activity)
    {
        context = activity;

        // Send screen name to Analytics
        AnalyticsService.getInstance().screenShown(AnalyticsService.SCREENNAME_SETTINGS);
    }


    /**
     * Based on the last context set, so it reflects the most recent became-active callback.
     */
    public static boolean isSettingsActivityActive()
    {
        if(context instanceof  SettingsActivity)
            return true;
        else
            return false;

    }

    public static void onMainActivityBecameInactive()
    {
        // Save the current state of settings
        settingsService.save();

        // Close the database connection
        databaseService.CloseDatabaseConnection();
    }

    private static boolean returnToUnity = false;
    private static boolean unityViewLoaded = false;
    private static boolean unityStartupCompleted = false;
    private static boolean returnToSearch = false;
    private static String lastSearchTerm = "";


    public static void onSettingsActivityCreated(SettingsActivity newSettingsActivity)
    {
        settingsActivity = newSettingsActivity;
    }

    /**
     * The player must leave the preloader frame before joining this one, because a view can have
     * only one parent and addView throws otherwise. Both steps post to the main thread in the same
     * order when called off it.
     */
    public static void onVisualSearchCreated(FrameLayout frameLayout)
    {
        removeUnityFromFrame(R.id.unityPreLoader);

        loadUnityIntoFrame(frameLayout);

        UnityPlayer.UnitySendMessage("NativeBridgeMessageReceiver", "ReceiveMessage", "Resized");

        if (settingsService.getFirstVisualSearchUse()) {
            howToUseContents = new ArrayList<>();
            howToUseContents.add(HowToUseContent.VisualSearchPageOne);
            howToUseContents.add(HowToUseContent.VisualSearchPageOneB);
            howToUseContents.add(HowToUseContent.VisualSearchPageTwo);
            howToUseContents.add(HowToUseContent.VisualSearchPageThree);

            AnalyticsService.getInstance().screenShown(AnalyticsService.SCREENNAME_HOWTOUSEVISUALSEARCH);

            launchHowToUseActivity();
        }
    }

    /**
     * If Unity has not finished starting, it goes back into the preloader, which also resumes it.
     */
    public static void onVisualSearchDestroyed(final FrameLayout frameLayout) {
        // Remove Unity from the screen
        removeUnityFromFrame(frameLayout);

        // If full Unity player has not yet loaded
        if (unityStartupCompleted == false) {
            // Load Unity back up onto the screen
            loadUnityIntoFrame(R.id.unityPreLoader);
        }

        unityOnScreen = false;
    }


    /**
     * returnToSearch is consumed here. The previous term survives only when coming back from a
     * search result.
     */
    public static void onSearchWasCreated(SearchFragment searchFragment)
    {
        // If user did not come from search results
        if(returnToSearch == false)
        {
            lastSearchTerm = "";
        }

        // Reset returnToSearch flag
        returnToSearch = false;

        // Set search box text to previous search term (or empty if none)
        searchFragment.setSearchBoxText(lastSearchTerm);

        // Display search results for the given search term
        searchFragment.populateSearchList(lastSearchTerm);

        AnalyticsService.getInstance().screenShown(AnalyticsService.SCREENNAME_SEARCH);
    }

    /**
     * loadWebFragment clears returnToUnity, so the flag must be set after it.
     */
    public static void onShowHotspot(String hotspotId) {
        // Convert the hotspot ID to HTML file name
        final String fileName = databaseService.getHotspotPage(hotspotId);

        // Now instruct the FragmentService to load up a fragment with this filename
        final WebViewFragment webViewFragment = new WebViewFragment();

        // Load up a fragment with this filename
        loadWebFragment(webViewFragment, fileName, R.string.page_ownersmanual_title);

        // Set flag
        returnToUnity = true;

        AnalyticsService.getInstance().hotspotSelected(hotspotId);

    }


    /**
     * The preloader is skipped while visual search is showing. removeUnityFromFrame would
     * otherwise pause the player and clear unityViewLoaded even though the player sits in the
     * visual search frame.
     */
    public static void onUnityStartupComplete() {

        unityStartupCompleted = true;

        if (!(currentFragment instanceof VisualSearchFragment)) {
            removeUnityFromFrame(R.id.unityPreLoader);
        }

        // runOnUiThread runs the change at once on the UI thread, otherwise it posts it there.
        mainActivity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                       }
                                   }
        );
    }

    /**
     * The id must belong to a view in MainActivity's layout, since the lookup goes through
     * mainActivity.
     */
    private static void loadUnityIntoFrame(@IdRes int frameId) {
        FrameLayout frameLayout = (FrameLayout) mainActivity.findViewById(frameId);

        loadUnityIntoFrame(frameLayout);
    }

    /**
     * Off the main thread this re-posts itself, so all view changes happen on the main thread. The
     * frame is not null-checked here, unlike in removal.
     */
    private static void loadUnityIntoFrame(final FrameLayout frameLayout){

        // Check if we are already on main thread
        if(Looper.getMainLooper().equals(Looper.myLooper())) {
            unityViewLoaded = true;

            getUnityPlayer();
            frameLayout.addView(mUnityPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUnityPlayer.requestFocus();
            mUnityPlayer.resume();
            mUnityPlayer.windowFocusChanged(true);

            // Make sure the app screen is not full screen
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Clear keep screen on
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            // Get a handler that can be used to post to the main thread
            Handler mainHandler = new Handler(context.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    //Do action here
                    loadUnityIntoFrame(frameLayout);
                }
            };

            // Post the new task
            mainHandler.post(myRunnable);
        }
    }


    /**
     * Skips the view lookup when the player is in no frame.
     */
    private static void removeUnityFromFrame(@IdRes int frameId) {
        if (unityViewLoaded) {
            FrameLayout frameLayout = (FrameLayout) mainActivity.findViewById(frameId);

            removeUnityFromFrame(frameLayout);
        }
    }


    /**
     * unityViewLoaded is one flag for all frames. Any non-null frame passed here pauses the player
     * and clears the flag, whether or not that frame holds it. A null frame does nothing.
     */
    private static void removeUnityFromFrame(final FrameLayout frameLayout) {

        // Check if we are already on main thread
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            if (unityViewLoaded && frameLayout != null) {
                mUnityPlayer.pause();
                frameLayout.removeView(mUnityPlayer);
                unityViewLoaded = false;
            }
        }
        else
        {
            // Get a handler that can be used to post to the main thread
            Handler mainHandler = new Handler(context.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    //Do action here
                    removeUnityFromFrame(frameLayout);
                }
            };

            // Post the new task
            mainHandler.post(myRunnable);
        }
    }


    private static List<HowToUseContent> howToUseContents = new ArrayList<>();

    public static final boolean hideSelectedMarkets = false;

    /**
     * On the first run this queues the five-page app guide and starts How To Use. Otherwise it
     * only marks the settings as updated and finishes the settings activity, which must already
     * have been registered.
     */
    public static void onSettingsOptionsChosen(Market chosenMarket, Model chosenModel, Interior chosenInterior, Infotainment chosenInfotainment)
    {
        logger.debug("Settings Options Chosen as " + chosenMarket + " - " + chosenInfotainment);

        // Store the chosen model and market
        settingsService.setChosenMarket(chosenMarket);
        settingsService.setChosenModel(chosenModel);
        settingsService.setChosenInterior(chosenInterior);
        settingsService.setChosenInfotainment(chosenInfotainment);

        AnalyticsService.getInstance().settingsChanged();

        // If this is the first app run
        if(settingsService.getFirstAppRun())
        {
            howToUseContents = new ArrayList<>();
            howToUseContents.add(HowToUseContent.AppPageOne);
            howToUseContents.add(HowToUseContent.AppPageTwo);
            howToUseContents.add(HowToUseContent.AppPageThree);
            howToUseContents.add(HowToUseContent.AppPageFour);
            howToUseContents.add(HowToUseContent.AppPageFive);

            AnalyticsService.getInstance().screenShown(AnalyticsService.SCREENNAME_HOWTOUSE);

            launchHowToUseActivity();
        }
        else
        {
            settingsService.setUserSettingsUpdated(true);

            // Close the settings activity
            settingsActivity.finish();
        }
    }

    /**
     * Downloaded* values are copied from the Chosen* values here, so a later downloadFailed rolls
     * back to this state.
     */
    public static void contentDownloadComplete()
    {
        settingsService.setUserSettingsUpdated(false);

        boolean goToHomePage = false;

        // If this is the first app run
        if(settingsService.getFirstAppRun())
        {
            // The button is enabled through a posted runnable because views may only be touched on
            // the main thread.
            settingsService.setFirstAppRun(false);

            // Get a handler that can be used to post to the main thread
            Handler mainHandler = new Handler(getContext().getMainLooper());

            Runnable myRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    //Do action here
                    howToUseActivity.setButtonActive();
                }
            };

            // Post the new task
            mainHandler.post(myRunnable);
        }
        else
        {
            goToHomePage = true;
        }

        // Save the state of the downloaded content to reflect that it has been updated successfully
        settingsService.setDownloadedMarket(settingsService.getChosenMarket());
        settingsService.setDownloadedModel(settingsService.getChosenModel());
        settingsService.setDownloadedInterior(settingsService.getChosenInterior());
        settingsService.setDownloadedInfotainment(settingsService.getChosenInfotainment());
        settingsService.setDownloadSinceDateAsLastUpdateCheckTime();


        // Tell Unity the downloaded settings changed so that the trackable data gets loaded
        NativeBridge.tellUnitySettingsChanged();

        // If the user was successful in updating their settings
        if(goToHomePage)
        {
            // Nav to the home page
            homeNavigationSelected();
        }
    }

    /**
     * On the first run, How To Use is closed and Settings reopened. Because firstAppRun is still
     * true there, the in-progress check cannot block it.
     */
    public static void downloadFailed()
    {
        if(settingsService.getFirstAppRun())
        {
            if(howToUseActivity != null)
                howToUseActivity.finish();

            // Show the settings activity again
            launchSettingsActivity();
        }
        else if(settingsService.getUserSettingsUpdated())
        {
            settingsService.setUserSettingsUpdated(false);
        }

        // Reset the chosen settings to reflect whatever was successfully downloaded
        settingsService.setChosenMarket(settingsService.getDownloadedMarket());
        settingsService.setChosenModel(settingsService.getDownloadedModel());
        settingsService.setChosenInterior(settingsService.getDownloadedInterior());
        settingsService.setChosenInfotainment(settingsService.getDownloadedInfotainment());

    }

    /**
     * Throws ActivityNotFoundException when no app can handle the URL.
     */
    public static void externalUrlSelected(String url) {

        // Convert Uri to an Intent
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Start internet activity with intent
        context.startActivity(browserIntent);
    }

    public static void videoShouldEnterFullscreen()
    {   launchFullscreenVideoActivity();    }

    private static boolean unityOnScreen = false;
    private static String unityScreenName = "";

    /**
     * ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
     * needed.
     */
    public static void roadsideAssistanceTelephoneSelected(Uri phoneNumber) {
        AnalyticsService.getInstance().roadsideAssistanceCall();

        // Convert Uri to an Intent
        final Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);

        // Start phone activity with intent
        launchIntentOnUiThread(intent);
    }


    /* ****************** */
    /* **** Commands **** */
    /* ****************** */

    public static void onSearchItemSelected(String fileName, String searchTerm)
    {
        // Load up a fragment with this filename
        loadWebFragment(fileName, R.string.page_ownersmanual_title);

        // Save the last search term
        lastSearchTerm = searchTerm;

        // Set flag to return to search
        returnToSearch = true;
    }

    /**
     * Ids that match nothing are ignored. Unlike navigationFromEnum, no analytics event is sent.
     */
    public static void navigationFromResId(int resId)
    {
        // Pass this up to the fragment manager and carry out the actual command
        if (resId ==  R.id.nav_home) {
            homeNavigationSelected();
        } else if (resId == R.id.nav_owners_manual) {
            ownersManualNavigationSelected();
        } else if (resId == R.id.nav_visual_search) {
            visualSearchNavigationSelected(false);
        } else if (resId == R.id.nav_faqs) {
            faqsNavigationSelected();
        } else if (resId == R.id.nav_warning_lights) {
            warningLightsNavigationSelected();
        } else if (resId == R.id.nav_find_a_retailer) {
            dealerFinderNavigationSelected();
        } else if (resId == R.id.nav_settings) {
            launchSettingsActivity();
        } else if (resId == R.id.nav_information) {
            launchInformationScreen();
        }
    }

    /**
     * The analytics event is sent before navigating. Values with no case do nothing.
     */
    public static void navigationFromEnum(NavigationMenu navigationMenuOption)
    {
        AnalyticsService.getInstance().sideMenuOption(navigationMenuOption);

        // Pass this up to the fragment manager and carry out the actual command
        switch (navigationMenuOption) {
            case Home:
                homeNavigationSelected();
                break;
            case OwnersManual:
                ownersManualNavigationSelected();
                break;
            case VisualSearch:
                visualSearchNavigationSelected(false);
                break;
            case Faqs:
                faqsNavigationSelected();
                break;
            case WarningLights:
                warningLightsNavigationSelected();
                break;
            case FindARetailer:
                dealerFinderNavigationSelected();
                break;
            case AboutDiscovery:
                aboutLandRoverDiscoverySelected();
                break;
            case Settings:
                launchSettingsActivity();
                break;
            case Information:
                launchInformationScreen();
                break;
        }
    }

    /**
     * When search is already showing, nothing happens, including no reset of the term.
     */
    public static void searchNavigationSelected(boolean resetSearchTerms)
    {
        // Only load the search fragment if we are not already on it
        if(!(currentFragment instanceof SearchFragment))
        {
            if(resetSearchTerms)
            {
                // Zero the last search term to prevent a search term lingering
                lastSearchTerm = "";
            }

            final SearchFragment fragment = new SearchFragment();
            currentFragment = fragmentService.loadFragment(fragment);
        }
    }

    public static void homeNavigationSelected()
    {
        loadHomeFragment();
    }

    private static void loadHomeFragment() {
        final HomeFragment fragment = new HomeFragment();
        currentFragment = fragmentService.loadFragment(fragment);
    }

    public static void ownersManualNavigationSelected()
    {
        // Load up a fragment with the categories html file
        loadWebFragment(databaseService.getCategoriesFileName(), R.string.page_ownersmanual_title);
    }

    /**
     * A reinit is sent even when visual search is already on screen, unless coming back via the
     * back button.
     */
    public static void visualSearchNavigationSelected(boolean fromBackButton)
    {
        // Arriving in visual search uses up a pending return to it
        returnToUnity = false;

        // Only send a reinit when not returning via the back button
        if (fromBackButton == false) {

            // Whenever we enter the Unity player, send a reinit to Unity
            NativeBridge.sendReinitMessage();
        }

        if (!(currentFragment instanceof VisualSearchFragment)) {
            final VisualSearchFragment fragment = new VisualSearchFragment();
            currentFragment = fragmentService.loadFragment(fragment);
        }
    }


    public static void faqsNavigationSelected()
    {
        // Load up a fragment with the FAQs page
        loadWebFragment(databaseService.getFaqsPageFileName(), R.string.page_faqs_title);
    }

    public static void warningLightsNavigationSelected()
    {
        // Load up a fragment with the warning lights page
        loadWebFragment(databaseService.getWarningsPageFileName(), R.string.page_warninglights_title);
    }


    public static void dealerFinderNavigationSelected()
    {
        // Get external URL for the Dealer Finder from Settings
        String dealerFinderUrl = settingsService.getDealerFinderUrl();

        // Convert Uri to an Intent
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerFinderUrl));

        // Start internet activity with intent
        context.startActivity(browserIntent);
    }


    public static void aboutLandRoverDiscoverySelected()
    {
        // Get external URL for the About Discovery from Settings
        String aboutDiscoveryUrl = settingsService.getAboutLandRoverDiscoveryUrl();

        // Convert Uri to an Intent
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutDiscoveryUrl));

        // Start internet activity with intent
        context.startActivity(browserIntent);
    }

    public static void developedByHolovisSelected()
    {
        String holovisUrl = "http://www.developer.example";

        // Convert Uri to an Intent
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holovisUrl));

        // Start internet activity with intent
        context.startActivity(browserIntent);
    }

    private static void loadWebFragment(String htmlFileName, @StringRes int pageTitle) {
        final WebViewFragment webViewFragment = new WebViewFragment();
        loadWebFragment(webViewFragment, htmlFileName, pageTitle);
    }

    private static void loadWebFragment(WebViewFragment webViewFragment, String htmlFileName, @StringRes int pageTitle) {
        // Reset flags used for navigation to unity or search and back
        returnToUnity = false;
        returnToSearch = false;

        String folderLocation = settingsService.getHtmlLocation();

        final String absoluteUrl = "file://" + folderLocation + htmlFileName;

        // Sets the location of the page to load up
        webViewFragment.setArgs(absoluteUrl, pageTitle);

        // Load up a fragment with this filename
        currentFragment = fragmentService.loadFragment(webViewFragment);
    }

    /**
     * Underscores become spaces, so "Engine_Bay" is logged as "Engine Bay". When Unity is not on
     * screen, the name is only stored for visualSearchScreenBecameActive.
     */
    public static void setUnityAnalyticsScreenName(String screenName) {
        unityScreenName = screenName.replaceAll("_", " ");

        if (unityOnScreen) {
            AnalyticsService.getInstance().screenShown(unityScreenName);
        }
    }

    public static boolean isTextDirectionRightToLeft() {
        I18NService i18NService = ServiceLocator.getService(I18NService.class);

        return (i18NService.getLanguageDirection() == I18NService.LanguageDirection.RIGHT_TO_LEFT);
    }

    public static void screenBecameActive(String screenName) {
        AnalyticsService.getInstance().screenShown(screenName);
    }

    /**
     * During first visual search use, Unity is not marked on screen, so no screen name is logged
     * while the guide is pending.
     */
    public static void visualSearchScreenBecameActive() {
        if(!settingsService.getFirstVisualSearchUse()) {

            unityOnScreen = true;

            if(!unityScreenName.isEmpty())
                AnalyticsService.getInstance().screenShown(unityScreenName);
        }
    }


}
