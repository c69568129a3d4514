package com.pribevan.mars.ui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone verify panel (layout mars_phone_verify): the bind status in mars_phone_status, the
 * area codes of protocol 83 in the spinner mars_phone_area, the number in mars_phone_number with
 * mars_phone_send, the code in mars_phone_code with mars_phone_bind, and mars_phone_close.
 */
public class TelephoneVerifyPanel extends MarsPanel
{
    /** The area code of each spinner item, in its order. */
    private final List<String> areaCodes = new ArrayList<>();

    private TelephoneVerifyPanel()
    {
        super("mars_phone_verify");
        final TelephoneVerifyPlatform phone = TelephoneVerifyPlatform.Instance();
        OnClick("mars_phone_send", v -> {
            int item = this.<Spinner>View("mars_phone_area").getSelectedItemPosition();
            phone.SendVerifyCode(item < 0 ? "" : areaCodes.get(item), Text("mars_phone_number"));
        });
        OnClick("mars_phone_bind", v -> phone.Bind(Text("mars_phone_code"), this::ShowStatus));
        OnClick("mars_phone_close", v -> dismiss());
        phone.RequestStatus(this::ShowStatus);
        phone.RequestAreaCodes(this::ShowAreaCodes);
    }

    private void ShowStatus()
    {
        TelephoneVerifyPlatform phone = TelephoneVerifyPlatform.Instance();
        this.<TextView>View("mars_phone_status").setText(phone.IsBind()
                ? String.format(UjTools.GetStringResource("MarsVerifyBound"), phone.GetPhone())
                : UjTools.GetStringResource("MarsVerifyNotBound"));
    }

    /** Items "region +code". */
    private void ShowAreaCodes(JSONArray list)
    {
        List<String> items = new ArrayList<>();
        areaCodes.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject area = list.optJSONObject(i);
            areaCodes.add(area.optString("code"));
            items.add(area.optString("region") + " +" + area.optString("code"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.<Spinner>View("mars_phone_area").setAdapter(adapter);
    }

    /** Shows the panel unless it is showing already. */
    public static void Open()
    {
        Open(TelephoneVerifyPanel.class, TelephoneVerifyPanel::new);
    }
}
