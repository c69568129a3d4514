/*
 * Tests how ThirdPlatformConfig reads fennolor/third_platform_support.json from a context's
 * assets: the shipped asset supports exactly the listed platform tags, a missing file supports
 * every tag, and unparseable JSON supports none. The config is a static singleton, so each test
 * builds it from a chosen AssetManager through a ContextWrapper, and reset() nulls the instance
 * after each test to let the next one load afresh.
 */
package com.fennolor.unisdk.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;


import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformConfigTest {

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(ThirdPlatformConfig.class, "instance", null);
    }

    private static ThirdPlatformConfig load(AssetManager assets) {
        Context app = RuntimeEnvironment.getApplication();
        // A null AssetManager means the application's own assets; otherwise the wrapper overrides
        // only getAssets and leaves the rest of the context unchanged.
        return ThirdPlatformConfig.getInstance(assets == null ? app : new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void shippedAssetSupportsEveryListedPlatformOnly() {
        ThirdPlatformConfig config = load(null);
        for (String tag : new String[]{ThirdPlatformConfig.REYUN_TAG, ThirdPlatformConfig.FIREBASE_TAG,
                ThirdPlatformConfig.APPSFYLER_TAG, ThirdPlatformConfig.DAIZONG_TAG, ThirdPlatformConfig.CRASHSIGHT_TAG,
                ThirdPlatformConfig.SHARE_TAG, ThirdPlatformConfig.TPNS_TAG, ThirdPlatformConfig.ZLUSERPROTOCOL_TAG,
                ThirdPlatformConfig.ZLNOTIFICATION_TAG}) {
            assertTrue(tag, config.isSupport(tag));
        }
        assertFalse(config.isSupport("Unlisted"));
        // Once built, getInstance ignores its argument, even null, and returns the same object.
        assertEquals(config, ThirdPlatformConfig.getInstance(null));
    }

    @Test
    public void missingAssetSupportsEverything() {
        // The system AssetManager holds only framework assets, so the file is absent and the
        // fallback applies.
        assertTrue(load(Resources.getSystem().getAssets()).isSupport("Unlisted"));
    }

    @Test
    public void malformedJsonSupportsNothing() throws Exception {
        AssetManager assets = mock(AssetManager.class);
        // The JSON stops after the first entry, so parsing fails even though TPNS is true in the
        // text.
        when(assets.open("fennolor/third_platform_support.json"))
                .thenReturn(new ByteArrayInputStream("{\"TPNS\": true,".getBytes(StandardCharsets.UTF_8)));
        assertFalse(load(assets).isSupport(ThirdPlatformConfig.TPNS_TAG));
    }
}
