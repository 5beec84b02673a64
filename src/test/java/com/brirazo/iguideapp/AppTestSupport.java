/*
 * Base class for Robolectric tests that drive the app through its real activities. Before each
 * test it clears static state a new process would not hold and starts a content server on a free
 * port. It stores that server's URL in preferences before any activity runs. After each test it
 * waits for the download worker to go idle and stops whichever server the field then holds. The
 * helpers pump the main looper, start the activity named by the last recorded intent, tap list
 * rows and find dialogs by their message. They build up to completeFirstRun, which goes from the
 * settings picker through the guide to MainActivity. Nearly all waiting goes through waitUntil, so
 * background results are only seen after the main looper has run their posted callbacks.
 */
package com.brirazo.iguideapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.DatabaseService;
import com.brirazo.iguideapp.services.DownloadWorker;
import com.brirazo.iguideapp.services.ServiceLocator;
import com.brirazo.iguideapp.services.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a clean app with the stand-in content server on a free local port. The
 * presenter and analytics are static, so their state is reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * A relative path, resolved against the directory the tests run in.
     */
    protected static final File CONTENT_FOLDER = new File("stubs/contentserver/content");

    /**
     * Subclasses may swap this for a server of their own, and stopApp stops whatever server it
     * holds when the test ends.
     */
    protected ContentServer contentServer;

    @Before
    public void startApp() throws Exception {
        // Runs first, so the previous test's database connection is closed before anything new
        // starts; the log is cleared so that counts of log lines see only this test.
        restartProcess();
        ShadowLog.clear();

        // Port 0 lets the server take any free port, so the URL is only known after it starts and
        // is committed synchronously before the app can read it.
        contentServer = new ContentServer(contentFolder(), 0);
        preferences().edit().putString(SettingsService.SERVER_URL_KEY, contentServer.getUrl()).commit();
    }

    /** Forgets what a new process would not hold; preferences and files stay. */
    protected static void restartProcess() throws Exception {
        // The locator is static and outlives each test, so a database service from the previous
        // test may still be registered; on the first test it is null.
        if (ServiceLocator.getService(DatabaseService.class) != null) {
            ServiceLocator.getService(DatabaseService.class).CloseDatabaseConnection();
        }
        // Every non-final static boolean of CoreAppPresenter goes back to false, so such flags
        // need not be named here; final ones are skipped because reflection cannot set them.
        for (Field field : CoreAppPresenter.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == boolean.class) {
                field.setAccessible(true);
                field.set(null, false);
            }
        }
        // Fields reset by name: if one of these is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        setField(CoreAppPresenter.class, null, "currentFragment", null);
        setField(CoreAppPresenter.class, null, "mUnityPlayer", null);
        // lastScreenName is set on the singleton instance, while definedCustomDimensions is static
        // and so takes a null target.
        setField(AnalyticsService.class, AnalyticsService.getInstance(), "lastScreenName", "");
        setField(AnalyticsService.class, null, "definedCustomDimensions", new HashMap<Integer, String>());
        NativeBridge.showHotspotCallTarget = null;
    }

    @After
    public void stopApp() throws Exception {
        // Waiting before the server stops keeps a download that is still running from failing
        // against a closed server or running on into the next test.
        if (ServiceLocator.getService(DownloadWorker.class) != null) {
            waitUntil(() -> !ServiceLocator.getService(DownloadWorker.class).isRunning());
        }
        contentServer.stop();
    }

    /** The content the server holds; a test may give its own. */
    protected File contentFolder() throws Exception {
        // An override changes only the folder that startApp gives the new server.
        return CONTENT_FOLDER;
    }

    /**
     * Works for private fields too; pass a null target for static ones.
     */
    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected static SharedPreferences preferences() {
        // Tests seed and read the app's settings through this file, opened with mode 0 (private).
        return RuntimeEnvironment.getApplication().getSharedPreferences("IGUIDE_SETTINGS", 0);
    }

    protected static SettingsService settings() {
        // Null until the app has registered its services.
        return ServiceLocator.getService(SettingsService.class);
    }

    protected static void idle() {
        // Runs the tasks already posted to the main looper on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work posts to it. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 20000 ms, checking about every 20 ms; the looper is idled before each
        // check so callbacks posted by background threads have run, and fail throws, which ends
        // the loop.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Takes the oldest unread started intent from the shadow application, so each intent is read
     * once, and returns null when none is left.
     */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> startActivity(Class<T> type, Intent intent) {
        // Checks that the intent names the expected class, then setup takes the activity through
        // create, start and resume, and the idle runs what those steps posted.
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected static void clickItem(ListView listView, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the row id, and idling lets the click's posted work finish.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();
    }

    protected static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown so far with the message, or null. */
    protected static AlertDialog shownDialog(String message) {
        // getShownDialogs keeps every dialog shown in this test, dismissed ones included, so the
        // first match is returned even if it has since closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The dialog on screen with the message, waited for. */
    protected static AlertDialog dialogShowing(String message) throws Exception {
        // Both checks are needed because shownDialog can find a dialog that was shown once and is
        // already dismissed.
        waitUntil(() -> shownDialog(message) != null && shownDialog(message).isShowing());
        return shownDialog(message);
    }

    /** Opens the settings picker and taps the item at each position, one page after another. */
    protected static void pickSettings(int... positions) {
        // A new picker is built on every call.
        pickSettings(Robolectric.buildActivity(SettingsActivity.class).setup().get(), positions);
    }

    protected static void pickSettings(SettingsActivity picker, int... positions) {
        ListView list = (ListView) picker.findViewById(R.id.settings_list);
        for (int position : positions) {
            clickItem(list, position);
        }
    }

    /** Picks UK, SE and the Acorn interior on the first run and returns the guide it opens. */
    protected static HowToUseActivity chooseFirstSettings() {
        // The last pick makes the picker start HowToUseActivity, whose intent is taken here.
        pickSettings(0, 1, 1);
        return startActivity(HowToUseActivity.class, nextStartedActivity()).get();
    }

    protected static FragmentPagerAdapter pages(HowToUseActivity howToUse) {
        // The guide's pages come from a FragmentPagerAdapter behind the ViewPager.
        return (FragmentPagerAdapter) ((ViewPager) howToUse.findViewById(R.id.how_to_use_pager)).getAdapter();
    }

    protected static View okButton(HowToUseActivity howToUse, int page) {
        ((ViewPager) howToUse.findViewById(R.id.how_to_use_pager)).setCurrentItem(page, false);
        idle();
        return pages(howToUse).getItem(page).getView().findViewById(R.id.how_to_use_ok);
    }

    /** The whole first run: settings, the guide and its download, then the main screen. */
    protected static ActivityController<MainActivity> completeFirstRun() throws Exception {
        HowToUseActivity howToUse = chooseFirstSettings();
        // Page 4 is the last of the five guide pages, the only one whose OK button is visible; the
        // button turns enabled when the first download ends.
        View ok = okButton(howToUse, 4);
        waitUntil(ok::isEnabled);
        ok.performClick();
        ActivityController<MainActivity> main = startActivity(MainActivity.class, nextStartedActivity());
        // Waiting here means each test starts on the main screen with no download running.
        waitUntil(() -> !ServiceLocator.getService(DownloadWorker.class).isRunning());
        return main;
    }

    protected static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    protected static String pageUrl(String page) {
        // The page name is appended directly, so getHtmlLocation must end with a path separator.
        return "file://" + settings().getHtmlLocation() + page;
    }
}
