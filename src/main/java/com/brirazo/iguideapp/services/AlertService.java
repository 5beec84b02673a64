package com.brirazo.iguideapp.services;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.exceptions.ServiceException;

/**
 * Shows AlertDialogs on the main looper and, when asked, blocks the calling thread until a button
 * is pressed. Only one dialog is kept at a time, in dialogBox.
 */
public class AlertService implements IService {

    private final static String TAG = "AlertService";
    private final Object lock = new Object();
    boolean userHasResponded = false;
    boolean userResponse = false;
    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog dialogBox;

    @Override
    public void init() {

    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    /**
     * The argument order differs from showDialog: message and messageDetail become the dialog
     * title and body.
     */
    private void buildDialog(@StringRes int positive, @StringRes int negative, @StringRes int message, @StringRes int messageDetail ) {

        buildDialog(message, messageDetail);

        alertDialogBuilder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                synchronized (lock) {
                    userHasResponded = true;
                    userResponse = true;
                }
            }
        });

        alertDialogBuilder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                synchronized (lock) {
                    userHasResponded = true;
                    userResponse = false;
                }
            }
        });

    }

    /**
     * One-button variant: the only possible answer is true.
     */
    private void buildDialog(@StringRes int title, @StringRes int message, @StringRes int positive ) {
        buildDialog(title, message);

        alertDialogBuilder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                synchronized (lock) {
                    userHasResponded = true;
                    userResponse = true;
                }
            }
        });
    }

    private void buildDialog(@StringRes int title, @StringRes int message) {

        alertDialogBuilder = new AlertDialog.Builder(CoreAppPresenter.getContext());
        // Not cancelable, so back or an outside touch cannot dismiss it. A blocked caller is
        // released only by a button press.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
    }

    /**
     * Polls the flag every 500 ms, reading it under the lock. The flag is cleared once seen, and
     * again before each dialog is posted, so an answer to an earlier dialog, blocking or not, does
     * not count. The dialog itself is posted to the main looper, so a caller on the main thread
     * must not block, or this loop never ends.
     */
    private void waitForDialogResponse() {
        boolean responseFlag = false;
        while (!responseFlag) {
            synchronized (lock) {
                responseFlag = userHasResponded;
            }

            try {
                Thread.sleep(500);
            }
            catch (InterruptedException ex) {
                // On interruption the wait ends with a ServiceException and the flag is not
                // cleared.
                throw new ServiceException(ex);
            }
        }

        synchronized (lock) {
            userHasResponded = false;
        }
    }

    /**
     * Runs on the main thread. Dismisses any earlier dialog before showing the new one. The
     * typeface is set after show() because the message view is looked up on the shown dialog.
     */
    private void displayDialog() {
        //try to stop any existing dialog from being displayed
        if(dialogBox != null)
        {
            if (dialogBox.isShowing()) {
                dialogBox.dismiss();
            }
            dialogBox = null;
        }

        //display the dialog now
        dialogBox = alertDialogBuilder.create();
        dialogBox.show();

        TextView textView = (TextView) dialogBox.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(CoreAppPresenter.getContext().getAssets(), "fonts/AvenirLTStd-Book.otf");
        textView.setTypeface(face);
    }

    /**
     * Without blocking this returns true at once, before the dialog is even shown. With blocking
     * it returns the button pressed.
     */
    public boolean showDialog(@StringRes final int title, @StringRes final int message , @StringRes final int positive, @StringRes final int negative, boolean blocking) {
        //Note, this method is cross thread therefore only variables prefixed with "final" can be used

        Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
        Runnable dialogDisplay = new Runnable() {
            @Override
            public void run() {
                buildDialog(positive, negative, title, message );
                displayDialog();
            }
        };
        synchronized (lock) {
            userHasResponded = false;
        }
        mainHandler.post(dialogDisplay);

        boolean userResponse = true;

        if (blocking) {
            waitForDialogResponse();
            userResponse = this.userResponse;
        }

        return userResponse;
    }

    public boolean showDialog(@StringRes final int title, @StringRes final int message , @StringRes final int positive, boolean blocking) {
        //Note, this method is cross thread therefore only variables prefixed with "final" can be used
        Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
        Runnable dialogDisplay = new Runnable() {
            @Override
            public void run() {
                buildDialog(title, message, positive );
                displayDialog();
            }
        };
        synchronized (lock) {
            userHasResponded = false;
        }
        mainHandler.post(dialogDisplay);

        boolean userResponse = true;

        if (blocking) {
            waitForDialogResponse();
            userResponse = this.userResponse;
        }

        return userResponse;
    }

    /**
     * R.string.app_name only fills the builder's message slot. setMessage then replaces it with
     * the given text.
     */
    public boolean showDialog(@StringRes final int title, final String message , @StringRes final int positive, boolean blocking) {
        //Note, this method is cross thread therefore only variables prefixed with "final" can be used
        Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
        Runnable dialogDisplay = new Runnable() {
            @Override
            public void run() {
                buildDialog(title, R.string.app_name, positive );
                alertDialogBuilder.setMessage(message);
                displayDialog();
            }
        };
        synchronized (lock) {
            userHasResponded = false;
        }
        mainHandler.post(dialogDisplay);

        boolean userResponse = true;

        if (blocking) {
            waitForDialogResponse();
            userResponse = this.userResponse;
        }

        return userResponse;
    }

    /**
     * No buttons and not cancelable, so it stays until hideDialog or another dialog replaces it.
     */
    public void showDialog(@StringRes final int title, @StringRes final int message) {
        //Note, this method is cross thread therefore only variables prefixed with "final" can be used

        Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
        Runnable dialogDisplay = new Runnable() {
            @Override
            public void run() {
                buildDialog(title, message);
                displayDialog();
            }
        };
        mainHandler.post(dialogDisplay);
    }

    /**
     * Checked and dismissed on the main thread, so a dialog posted just before is hidden too.
     */
    public void hideDialog() {
        Handler mainHandler = new Handler(CoreAppPresenter.getContext().getMainLooper());
        Runnable dialogDisplay = new Runnable() {
            @Override
            public void run() {
                if (dialogBox != null) {
                    if (dialogBox.isShowing()) {
                        dialogBox.dismiss();
                    }
                }
            }
        };
        mainHandler.post(dialogDisplay);
    }
}
