/*
 * Runs content maintenance on a background thread that start launches, and the lock and running
 * flag allow only one run at a time. A first run or a settings change downloads the chosen content
 * straight away. Otherwise, once the cooldown has passed, it asks the server for changes, and
 * downloads only after the user agrees. A download fetches the zip, unzips it, replaces the
 * database copy and stores the new location before it notifies CoreAppPresenter. A
 * ServiceException ends the run with an error dialog and a failure notice to the presenter.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Infotainment;
import com.brirazo.iguideapp.Interior;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.Market;
import com.brirazo.iguideapp.Model;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.exceptions.ServiceException;

/**
 * Keeps the downloaded content current, on its own thread. On the first run or after a settings
 * change it downloads the chosen content; otherwise, once the cooldown has passed, it asks the
 * server whether the content changed and downloads it when the user agrees.
 */
public class DownloadWorker implements IService, Runnable {

    private final Logger logger = Logger.getLogger(DownloadWorker.class);
    /**
     * Guards running, so that checking and setting it happen as one step.
     */
    private final Object lock = new Object();
    private boolean running = false;
    /**
     * Volatile so other threads can read it through isDownloadInProgress without taking the lock.
     */
    private volatile boolean downloadInProgress = false;

    private SettingsService settingsService;
    private HttpService httpService;
    private DownloadService downloadService;
    private ZipService zipService;
    private DatabaseService databaseService;
    private AlertService alertService;

    @Override
    public void init() {
        settingsService = ServiceLocator.getService(SettingsService.class);
        httpService = ServiceLocator.getService(HttpService.class);
        downloadService = ServiceLocator.getService(DownloadService.class);
        zipService = ServiceLocator.getService(ZipService.class);
        databaseService = ServiceLocator.getService(DatabaseService.class);
        alertService = ServiceLocator.getService(AlertService.class);
    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    /**
     * Does nothing while a run is going.
     */
    public void start() {
        // Testing and setting running under the lock means two callers can't both launch threads,
        // and the thread starts only after the lock is released.
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
        }
        new Thread(this, "DownloadWorker").start();
    }

    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    public boolean isDownloadInProgress() {
        return downloadInProgress;
    }

    @Override
    public void run() {
        try {
            // On the first run the download goes ahead with no progress dialog and no database
            // reopen.
            boolean firstAppRun = settingsService.getFirstAppRun();
            if (firstAppRun || settingsService.getUserSettingsUpdated()) {
                downloadContent(firstAppRun);
            } else if (isUpdateCheckDue() && isContentUpdated()
                    && alertService.showDialog(R.string.dialog_update_title, R.string.dialog_update_message, R.string.dialog_yes, R.string.dialog_no, true)) {
                // The conditions short-circuit: the server is asked only once the cooldown has
                // passed, and the dialog appears only when the server reports a change. The
                // download proceeds only if showDialog returns true.
                downloadContent(false);
            }
        } catch (ServiceException ex) {
            logger.error("Download failed: " + ex.getMessage());
            alertService.showDialog(R.string.dialog_download_failed_title, ex.getMessage(), R.string.dialog_ok, true);
            CoreAppPresenter.downloadFailed();
        } finally {
            // Cleared on every outcome, so a later start can launch a new run.
            synchronized (lock) {
                running = false;
            }
        }
    }

    private boolean isUpdateCheckDue() {
        String lastCheck = settingsService.getValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY);
        // A missing value makes the check due. For example, with a cooldown of 86400000 ms and a
        // last check 90000000 ms ago, the difference is at least the cooldown, so a check is due.
        // Long.parseLong expects the digits that recordServerCheck writes.
        return lastCheck == null || System.currentTimeMillis() - Long.parseLong(lastCheck) >= settingsService.getUpdateCheckCooldown();
    }

    private void recordServerCheck() {
        settingsService.setValue(SettingsService.DOWNLOAD_LAST_CHECK_KEY, String.valueOf(System.currentTimeMillis()));
    }

    private boolean isContentUpdated() {
        // The time is recorded before the request, so an unreachable or failing server still waits
        // out the full cooldown before it is tried again.
        recordServerCheck();
        return httpService.isContentUpdated(settingsService.getChosenMarket(), settingsService.getDownloadSinceDate());
    }

    /**
     * Each choice of settings downloads into its own folder, so a failed download leaves the
     * content in use as it was.
     */
    private void downloadContent(boolean firstAppRun) {
        // The choices are read once, so the request path and the zip file name describe the same
        // combination.
        Market market = settingsService.getChosenMarket();
        Model model = settingsService.getChosenModel();
        Interior interior = settingsService.getChosenInterior();
        Infotainment infotainment = settingsService.getChosenInfotainment();

        // A download also counts as a server check and restarts the cooldown.
        recordServerCheck();
        downloadInProgress = true;
        if (!firstAppRun) {
            alertService.showDialog(R.string.dialog_downloading_title, R.string.dialog_downloading_message);
        }

        try {
            String zipLocation = downloadService.downloadFile(httpService.getContentPath(market, model, interior, infotainment),
                    market + "_" + model + "_" + interior + "_" + infotainment + ".zip");
            String unzipLocation = zipService.unzip(zipLocation);

            // The connection is closed while the database file is replaced. The finally block
            // reopens it even if the copy fails, except on the first run.
            databaseService.CloseDatabaseConnection();
            try {
                databaseService.copyDatabaseToInternalStorage(unzipLocation);
            } finally {
                if (!firstAppRun) {
                    databaseService.OpenDatabaseConnection();
                }
            }
            // Reached only after the copy succeeds, so a failure leaves the stored location
            // pointing at the previous content.
            settingsService.setUnzipLocation(unzipLocation);
        } finally {
            // Also runs on failure, clearing the flag and hiding the dialog before the exception
            // reaches run's catch.
            downloadInProgress = false;
            if (!firstAppRun) {
                alertService.hideDialog();
            }
        }

        // Reached only when every step above succeeded.
        CoreAppPresenter.contentDownloadComplete();
    }
}
