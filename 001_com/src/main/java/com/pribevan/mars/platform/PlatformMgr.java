package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Hands each platform's order results (OrderCreate) to that platform.
 */
public class PlatformMgr
{
    /** The platform id Google Play orders are created with. */
    public static final int PLATFORM_GOOGLE_PLAY = 1;

    private static final PlatformMgr _instance = new PlatformMgr();

    public static PlatformMgr Instance()
    {
        return _instance;
    }

    /**
     * status 0 with ids = {productId, profileId, accountId}; otherwise the failure code, and ids
     * may be empty.
     */
    public void OnCreateUjOrder(int platformId, int status, String ujOrderId, String[] ids)
    {
        if (platformId == PLATFORM_GOOGLE_PLAY)
            GooglePlatform.Instance().OnCreateUjOrder(status, ujOrderId, ids);
        else
            UjLog.LogErr("OnCreateUjOrder: unknown platform " + platformId + ", status " + status + ", order " + ujOrderId);
    }
}
