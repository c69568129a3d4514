package com.pribevan.mars.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * An SDK panel: a framework dialog on the plug-in's activity showing a layout of res/layout. A
 * TextView whose android:tag names a string resource shows that string in the SDK language.
 */
public class MarsPanel extends Dialog
{
    /** The panel of each kind opened last. */
    private static final Map<Class<?>, MarsPanel> opened = new HashMap<>();

    protected MarsPanel(String layout)
    {
        super(MarsMain.Instance().GetActivity());
        setOwnerActivity(MarsMain.Instance().GetActivity());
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

    /** The trimmed text of the TextView (or EditText) with that id name. */
    protected String Text(String id)
    {
        return this.<TextView>View(id).getText().toString().trim();
    }

    protected void OnClick(String id, View.OnClickListener listener)
    {
        View(id).setOnClickListener(listener);
    }

    /**
     * Shows the panel that make builds, on the UI thread, unless one of its kind is showing on the
     * plug-in's activity.
     */
    protected static void Open(final Class<? extends MarsPanel> kind, final Supplier<MarsPanel> make)
    {
        MarsMain.Instance().GetActivity().runOnUiThread(() -> {
            MarsPanel panel = opened.get(kind);
            if (panel != null && panel.isShowing() && panel.getOwnerActivity() == MarsMain.Instance().GetActivity())
                return;
            panel = make.get();
            opened.put(kind, panel);
            panel.show();
        });
    }

    /** Closes the panel of that kind if it is showing; call on the main thread. */
    public static void Close(Class<? extends MarsPanel> kind)
    {
        MarsPanel panel = opened.remove(kind);
        if (panel != null && panel.isShowing())
            panel.dismiss();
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
