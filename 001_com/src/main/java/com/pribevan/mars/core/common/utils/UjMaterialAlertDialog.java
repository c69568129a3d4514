/*
 * Holds one shared alert configuration: createAlert resets the title, message, event and both
 * button texts, the setters fill in the buttons, and show() builds a framework AlertDialog from
 * the current state. All callers share the single instance, so configuring and showing must happen
 * in one sequence; a second createAlert before show() replaces the first alert's settings.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pribevan.mars.core.MarsMain;

/**
 * The SDK's alert dialog on the framework AlertDialog. createAlert or createOnlyConfirmDialog
 * set up the next dialog, setPositiveButton/setNeutralButton add its buttons, show() shows it on
 * the UI thread. Each button reports its ButtonType to the event; the dialog can't be cancelled
 * without a button.
 */
public class UjMaterialAlertDialog
{
    public enum ButtonType
    {
        Positive,
        Neutral,
    }

    public interface AlertDialogEvent
    {
        void onClickEvent(ButtonType buttonType);
    }

    private static final UjMaterialAlertDialog _instance = new UjMaterialAlertDialog();

    private String title = "";
    private String message = "";
    /**
     * Null means no button of this kind; createAlert resets both texts to null, so only the
     * buttons set after it appear.
     */
    private String positiveText = null;
    private String neutralText = null;
    private AlertDialogEvent event = null;
    /**
     * Set inside show()'s UI-thread runnable, so it holds the dialog shown last; Dismiss reads it.
     */
    private AlertDialog dialog = null;

    public static UjMaterialAlertDialog getInstance()
    {
        return _instance;
    }

    public synchronized UjMaterialAlertDialog createAlert(String title, String message, AlertDialogEvent event)
    {
        this.title = title;
        this.message = message;
        this.event = event;
        positiveText = null;
        neutralText = null;
        return this;
    }

    public UjMaterialAlertDialog createOnlyConfirmDialog(String title, String message, AlertDialogEvent event)
    {
        createAlert(title, message, event);
        setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"));
        return this;
    }

    public synchronized void setPositiveButton(String text)
    {
        positiveText = text;
    }

    public synchronized void setNeutralButton(String text)
    {
        neutralText = text;
    }

    public synchronized void show()
    {
        final Activity activity = MarsMain.Instance().GetActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
        // A null or empty title, such as the "" the restore-account dialog passes, leaves the
        // dialog without a title.
        if (title != null && !title.isEmpty())
            builder.setTitle(title);
        if (positiveText != null)
            builder.setPositiveButton(positiveText, Click(event, ButtonType.Positive));
        if (neutralText != null)
            builder.setNeutralButton(neutralText, Click(event, ButtonType.Neutral));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = builder.show();
            }
        });
    }

    /**
     * Closes the dialog showing, without an event.
     */
    public void Dismiss()
    {
        // The local copy keeps the null check and dismiss on the same dialog even if show()
        // replaces the field meanwhile.
        final AlertDialog showing = dialog;
        if (showing != null && showing.isShowing())
            showing.dismiss();
    }

    private static DialogInterface.OnClickListener Click(final AlertDialogEvent event, final ButtonType type)
    {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With a null event, the button only closes the dialog, which the framework does
                // for builder buttons.
                if (event != null)
                    event.onClickEvent(type);
            }
        };
    }
}
