/*
 * Opens a publisher web page in the device browser. It takes the web URL kept from the settings
 * reply and adds the page type, player id, login session, server, role, product, extra info and
 * SDK language as query parameters. The short overload leaves product and extra info empty.
 */
package com.pribevan.mars.platform;

import android.content.Intent;
import android.net.Uri;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import pribevan.marssdk.config.SdkConfig;

/**
 * The publisher's web pages (web pay, customer service): the web URL from the settings reply with
 * the player's and the role's params, opened in the browser.
 */
public class PribevanPlatform
{
    public static void StartUJWeb(String roleName, String serverId, String webType, String roleId)
    {
        // Empty values still go out as empty parameters, such as "productId=".
        StartUJWeb(roleName, serverId, webType, "", "", roleId);
    }

    public static void StartUJWeb(String roleName, String serverId, String webType, String productId, String extInfo, String roleId)
    {
        String webUrl = SdkConfig.GetWebURL();
        // With no URL kept yet, or a settings reply without web_url, nothing opens.
        if (webUrl.isEmpty()) {
            UjLog.LogErr("StartUJWeb: no web URL in the settings");
            return;
        }
        // appendQueryParameter encodes each value, so role names with spaces or symbols arrive
        // intact.
        Uri uri = Uri.parse(webUrl).buildUpon()
                .appendQueryParameter("type", webType)
                .appendQueryParameter("playerid", LoginMgr.Instance().GetPlayerID())
                .appendQueryParameter("session", LoginMgr.Instance().GetLoginSession())
                .appendQueryParameter("serverId", serverId)
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("productId", productId)
                .appendQueryParameter("ext", extInfo)
                .appendQueryParameter("lang", String.valueOf(UjTools.GetSDKLanguage()))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the browser start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MarsMain.Instance().GetActivity().startActivity(intent);
    }
}
