/*
 * Tests how the app downloads content and what it does when a download cannot finish. serveCopy
 * moves the app to a server backed by a temporary copy of the content whose file times a test can
 * change, while changeSettings goes through the picker from the side menu with MainActivity paused
 * and stopped. restart sends MainActivity to the background and back, after which each test waits
 * for the worker before checking settings. The tests cover a settings change, Mena on an Arabic
 * device, the update cooldown, a server that is down, a zip without its database, and settings
 * refused during a download. Dialogs are found by their exact message text, so those strings must
 * match the app's.
 */
package com.brirazo.iguideapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.services.DownloadWorker;
import com.brirazo.iguideapp.services.HttpService;
import com.brirazo.iguideapp.services.ServiceLocator;
import com.brirazo.iguideapp.services.SettingsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestSupport {

    private static final String DOWNLOADING = "Your guide is being downloaded. Please wait.";
    private static final String UNREACHABLE = "The content server could not be reached";

    /**
     * The folder is deleted after each test.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Null until the app has registered its services, so it is only called once the app has
     * started.
     */
    private final DownloadWorker worker() {
        return ServiceLocator.getService(DownloadWorker.class);
    }

    /** Points the app at a server of its own, on a copy of the content last changed in 2020. */
    private File serveCopy() throws Exception {
        File copy = temporaryFolder.newFolder();
        try (Stream<Path> files = Files.walk(CONTENT_FOLDER.toPath())) {
            // walk lists each directory before what it holds, and Files.copy of a directory makes
            // an empty one, so every file lands in a folder that exists; the root maps to the
            // copy, which already exists and is skipped.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.toPath().resolve(CONTENT_FOLDER.toPath().relativize(file).toString());
                if (!Files.isDirectory(target)) Files.copy(file, target);
                // Every copied path gets the same fixed past time, so a later setLastModified on
                // any one file makes that file the newest.
                target.toFile().setLastModified(1580515200000L);
            }
        }
        // The old server stops first; the new one takes a free port, so its URL is stored again
        // for the app to follow.
        contentServer.stop();
        contentServer = new ContentServer(copy, 0);
        preferences().edit().putString(SettingsService.SERVER_URL_KEY, contentServer.getUrl()).commit();
        return copy;
    }

    private static void restart(ActivityController<MainActivity> main) {
        main.pause().stop().restart().resume();
    }

    /** Goes through the picker from the side menu, as a user changing settings. */
    private static void changeSettings(ActivityController<MainActivity> main, int market, int model, int interior) {
        // Opening the Settings entry records the picker's intent, which must be read here before
        // the picker is started by hand.
        clickItem((ListView) main.get().findViewById(R.id.side_menu), NavigationMenu.Settings.ordinal());
        Intent settingsIntent = nextStartedActivity();
        main.pause().stop();
        SettingsActivity picker = startActivity(SettingsActivity.class, settingsIntent).get();
        pickSettings(picker, market, model, interior);
        // The final pick finishes the picker; only then is MainActivity brought back, where the
        // change is acted on.
        assertTrue(picker.isFinishing());
        main.restart().resume();
    }

    @Test
    public void aSettingsChangeDownloadsTheNewMarketAndGoesHome() throws Exception {
        ActivityController<MainActivity> main = completeFirstRun();
        String firstLocation = settings().getUnzipLocation();
        // The FAQs page is opened first so the test can show that the change goes back to the home
        // screen.
        clickItem((ListView) main.get().findViewById(R.id.side_menu), NavigationMenu.Faqs.ordinal());

        // In the US the models start at Se, so this picks the US, Se and the EbonyEbony interior.
        changeSettings(main, 1, 0, 0);
        waitUntil(() -> !worker().isRunning());
        idle();

        // shownDialog returns the downloading dialog only if it was shown, and it must now be
        // closed.
        assertFalse(shownDialog(DOWNLOADING).isShowing());
        assertEquals(Market.US, settings().getDownloadedMarket());
        assertNotEquals(firstLocation, settings().getUnzipLocation());
        assertTrue(CoreAppPresenter.getCurrentFragment() instanceof HomeFragment);
        assertEquals(2, ShadowLog.getLogsForTag("UnityPlayer").stream().filter(log -> log.msg.contains("(SettingsChanged)")).count());

        main.get().findViewById(R.id.search_button).performClick();
        idle();
        ((EditText) main.get().findViewById(R.id.search_box)).setText("tow");
        assertEquals(1, ((ListView) main.get().findViewById(R.id.search_list)).getCount());
    }

    @Test
    @Config(qualifiers = "ar-rAE")
    public void menaOnAnArabicDeviceDownloadsTheArabicContentAndReadsRightToLeft() throws Exception {
        // Two picks are enough to reach the guide here.
        pickSettings(Market.Mena.ordinal(), 0);
        startActivity(HowToUseActivity.class, nextStartedActivity());
        waitUntil(() -> !worker().isRunning());

        assertEquals(Market.Mena, settings().getDownloadedMarket());
        // The ar-rAE qualifier should make the Mena culture start with "ar", the case in which
        // I18NService returns RIGHT_TO_LEFT.
        assertTrue(CoreAppPresenter.isTextDirectionRightToLeft());
        String information = Files.readString(Paths.get(settings().getHtmlLocation(), "information.html"));
        assertTrue(information.contains("<html lang=\"ar\" dir=\"rtl\">"));
        // The next update check sends the server a date it can read
        assertFalse(ServiceLocator.getService(HttpService.class).isContentUpdated(Market.Mena, settings().getDownloadSinceDate()));
    }

    @Test
    public void theUpdateCheckWaitsForTheCooldownAndAsksBeforeDownloading() throws Exception {
        // The copy must be served before the first run, so that run downloads from the content
        // this test changes later.
        File content = serveCopy();
        ActivityController<MainActivity> main = completeFirstRun();
        String since = settings().getDownloadSinceDate();
        String lastCheck = settings().getValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY);

        restart(main);
        waitUntil(() -> !worker().isRunning());
        // Restarting at once falls inside the cooldown, so no check runs and the stored time stays
        // the same.
        assertEquals(lastCheck, settings().getValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY));

        // Seven hours is 7 × 3600 × 1000 = 25,200,000 ms before now, which this test treats as
        // past the cooldown.
        String sevenHoursAgo = String.valueOf(System.currentTimeMillis() - 7 * 3600 * 1000);
        settings().setValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY, sevenHoursAgo);
        restart(main);
        waitUntil(() -> !worker().isRunning());
        assertNotEquals(sevenHoursAgo, settings().getValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY));
        // The check ran and stored a new time, but the content is no newer, so no dialog is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Five seconds ahead makes faq.html newer than the last download; the check time is then
        // set back again, since the last check stored a new one.
        new File(content, "uk/html/faq.html").setLastModified(System.currentTimeMillis() + 5000);
        settings().setValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY, sevenHoursAgo);
        restart(main);
        dialogShowing("New content is available for your guide. Download it now?")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !worker().isRunning());
        // The download ran and stored a new date for later checks.
        assertNotNull(shownDialog(DOWNLOADING));
        assertNotEquals(since, settings().getDownloadSinceDate());
    }

    @Test
    public void aServerThatIsDownRollsEverySettingBack() throws Exception {
        ActivityController<MainActivity> main = completeFirstRun();
        // With the server gone, the change's download must fail.
        contentServer.stop();

        // In the US, position 1 is Hse and position 3 is VintageTanEbony, which together also
        // change the infotainment.
        changeSettings(main, 1, 1, 3);
        dialogShowing(UNREACHABLE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !worker().isRunning());

        // Every choice is back at its first-run value and the update flag is cleared.
        assertFalse(settings().getUserSettingsUpdated());
        assertEquals(Market.UK, settings().getChosenMarket());
        assertEquals(Model.Se, settings().getChosenModel());
        assertEquals(Interior.AcornEbony, settings().getChosenInterior());
        assertEquals(Infotainment.InControlTouch, settings().getChosenInfotainment());
    }

    @Test
    public void aZipWithoutTheDatabaseSendsTheFirstRunBackToSettings() throws Exception {
        // delete returns true only if the file was there, so this also checks the copy's layout.
        assertTrue(new File(serveCopy(), "uk/content.sql").delete());

        HowToUseActivity guide = chooseFirstSettings();
        dialogShowing("Database not found").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the error closes the guide, which starts the picker again.
        waitUntil(guide::isFinishing);

        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(settings().getFirstAppRun());
        // The chosen model reads as S, not the Se picked earlier.
        assertEquals(Model.S, settings().getChosenModel());
    }

    @Test
    public void settingsAreRefusedWhileADownloadRuns() throws Exception {
        ActivityController<MainActivity> main = completeFirstRun();
        // A socket that is bound but never accepted from: a connection can be queued, yet no
        // answer ever comes, so the download stays in progress.
        try (ServerSocket silentServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            settings().setValue(SettingsService.SERVER_URL_KEY, "http://127.0.0.1:" + silentServer.getLocalPort() + "/");
            // The flag makes MainActivity start a download when it comes back.
            settings().setUserSettingsUpdated(true);
            restart(main);
            waitUntil(worker()::isDownloadInProgress);

            clickItem((ListView) main.get().findViewById(R.id.side_menu), NavigationMenu.Settings.ordinal());
            dialogShowing("Your guide is being updated. Please change your settings once the download has finished.")
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Refusing means no SettingsActivity was started.
            assertNull(nextStartedActivity());
        }
        // That answer does not count for the failure's dialog, which waits for its own
        AlertDialog failure = dialogShowing(UNREACHABLE);
        // One second gives the worker time to finish if it did not wait for the dialog.
        Thread.sleep(1000);
        assertTrue(worker().isRunning());
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
