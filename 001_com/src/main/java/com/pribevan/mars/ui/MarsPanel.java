package com.pribevan.mars.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * An SDK panel: a framework dialog on the plug-in's activity showing a layout of res/layout. A
 * TextView whose android:tag names a string resource shows that string in the SDK language.
 */
public class MarsPanel extends Dialog
{
    protected MarsPanel(String layout)
    {
        super(MarsMain.Instance().GetActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = getLayoutInflater().inflate(UjTools.GetResourceId("layout", layout), null);
        Localize(root);
        setContentView(root);
    }

    /** The view of the layout with that id name. */
    public <T extends View> T View(String id)
    {
        return findViewById(UjTools.GetResourceId("id", id));
    }

    protected void OnClick(String id, View.OnClickListener listener)
    {
        View(id).setOnClickListener(listener);
    }

    /** The panel is showing on the plug-in's current activity. */
    protected static boolean IsOpen(Dialog panel)
    {
        return panel != null && panel.isShowing() && panel.getOwnerActivity() == MarsMain.Instance().GetActivity();
    }

    protected static void RunOnUi(Runnable task)
    {
        Activity activity = MarsMain.Instance().GetActivity();
        activity.runOnUiThread(task);
    }

    private static void Localize(View view)
    {
        if (view instanceof TextView && view.getTag() instanceof String)
            ((TextView) view).setText(UjTools.GetStringResource((String) view.getTag()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                Localize(((ViewGroup) view).getChildAt(i));
    }
}
