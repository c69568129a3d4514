/*
 * Shows a single app-wide confirmation dialog and reports the user's choice through an Event
 * callback. Create stores the request, then builds and shows the dialog on the activity's UI
 * thread, using the appcompat dialog on API 21 and above and the framework dialog below that.
 * DoDismiss, DoRecreate and IsShowing check the same SDK boundary to find the live dialog.
 * Message, callback and type persist between calls, so DoRecreate can rebuild the last dialog
 * until the user answers or cancels it.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.pribevan.mars.core.MarsMain;

public class UjAlertDialog {

    /**
     * Created lazily by Instance(); each Create call replaces the held dialog reference with the
     * newly built one.
     */
    private static UjAlertDialog instance;
    /**
     * Only one of these two fields is used on a given device, chosen by whether SDK_INT is at
     * least LOLLIPOP.
     */
    private AlertDialog dialog = null;
    private android.app.AlertDialog legacyDialog = null;

    /**
     * Last request passed to Create, kept so DoRecreate can rebuild the same dialog; reset to
     * empty, null and null when the user answers or cancels.
     */
    private String message;
    private Event callback;
    private Type currentType;

    /**
     * ConfirmOnly gives a single positive button; ConfirmWithCancel adds a negative button that
     * reports OnCancel.
     */
    public enum Type {
        ConfirmOnly,
        ConfirmWithCancel,
    }

    /**
     * OnCancel fires both for the negative button and for cancelling the dialog, for example with
     * the back key, since the dialog is cancelable.
     */
    public interface Event {
        void OnConfirm();
        void OnCancel();
    }

    public static UjAlertDialog Instance() {
        if(instance == null) {
            instance = new UjAlertDialog();
        }
        return instance;
    }

    /**
     * Shorthand that shows a dialog with both Confirm and Cancel buttons.
     */
    public void Create(String message, Event callback) {
        Create(message, callback, Type.ConfirmWithCancel);
    }

    /**
     * Dismissing does not cancel, so the cancel listener does not run, no callback fires and the
     * saved message, callback and type stay in place.
     */
    public void DoDismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(dialog != null) {
                dialog.dismiss();
            }
        } else {
            if(legacyDialog != null) {
                legacyDialog.dismiss();
            }
        }
    }

    /**
     * Does nothing unless a dialog is showing. Because dismiss does not trigger the cancel
     * listener, message, callback and currentType still hold the last request when Create runs
     * again.
     */
    public void DoRecreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                Create(message, callback, currentType);
            }
        } else {
            if (legacyDialog != null && legacyDialog.isShowing()) {
                legacyDialog.dismiss();
                Create(message, callback, currentType);
            }
        }
    }

    /**
     * Returns false when no dialog has yet been created on the branch used at this SDK level.
     */
    public boolean IsShowing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dialog != null) {
                return dialog.isShowing();
            }
            return false;
        } else {
            if (legacyDialog != null) {
                return legacyDialog.isShowing();
            }
            return false;
        }
    }

    /**
     * Saves the request on the calling thread, then builds and shows the dialog on the UI thread
     * of the MarsMain activity, so it can be called from any thread. The listeners invoke the
     * captured callback parameter rather than the field. The field is cleared first, so if a
     * callback starts a new dialog, its saved state is not wiped afterwards.
     */
    public void Create(final String message, final Event callback, final Type dialogType) {
        this.message = message;
        this.callback = callback;
        this.currentType = dialogType;
        // Read once on the calling thread and used by both builder branches.
        final int style = UjTools.GetAlertDialogStyle();
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MarsMain.Instance().GetActivity(), style);
                    // A type matching neither case, including null, leaves the builder with no
                    // message and no buttons, only the title and icon.
                    if(dialogType == Type.ConfirmOnly) {
                        alertDialogBuilder.setMessage(message)
                                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnConfirm();
                                    }
                                });
                    }
                    else if(dialogType == Type.ConfirmWithCancel) {
                        alertDialogBuilder.setMessage(message)
                                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnConfirm();
                                    }
                                })
                                .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnCancel();
                                    }
                                });
                    }
                    // Cancelable lets the back key close the dialog; that path goes through the
                    // cancel listener below and reports OnCancel, just like the negative button.
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            UjAlertDialog.this.message = "";
                            UjAlertDialog.this.callback = null;
                            UjAlertDialog.this.currentType = null;
                            callback.OnCancel();
                        }
                    });
                    alertDialogBuilder.setTitle(UjTools.GetApplicationName(MarsMain.Instance().GetContext()));
                    alertDialogBuilder.setIcon(UjTools.getAppIcon());

                    dialog = alertDialogBuilder.create();
                    // Copies the activity's system UI visibility flags onto the dialog window, so
                    // showing it keeps the same status and navigation bar state.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
                    // A non-focusable window does not take input focus away from the activity
                    // window.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // Cutout mode exists only from API 28; short-edges lets the dialog window
                    // extend into the display cutout area.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    dialog.show();

                } else {
                    // Below API 21 the framework dialog is built with the same steps, minus the
                    // cutout setting.
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(MarsMain.Instance().GetActivity(), style);
                    if(dialogType == Type.ConfirmOnly) {
                        alertDialogBuilder.setMessage(message)
                                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnConfirm();
                                    }
                                });
                    }
                    else if(dialogType == Type.ConfirmWithCancel) {
                        alertDialogBuilder.setMessage(message)
                                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnConfirm();
                                    }
                                })
                                .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UjAlertDialog.this.message = "";
                                        UjAlertDialog.this.callback = null;
                                        UjAlertDialog.this.currentType = null;
                                        callback.OnCancel();
                                    }
                                });
                    }
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            UjAlertDialog.this.message = "";
                            UjAlertDialog.this.callback = null;
                            UjAlertDialog.this.currentType = null;
                            callback.OnCancel();
                        }
                    });
                    alertDialogBuilder.setTitle(UjTools.GetApplicationName(MarsMain.Instance().GetContext()));
                    alertDialogBuilder.setIcon(UjTools.getAppIcon());

                    legacyDialog = alertDialogBuilder.create();
                    legacyDialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
                    legacyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    legacyDialog.show();
                }
            }
        });

    }

}
