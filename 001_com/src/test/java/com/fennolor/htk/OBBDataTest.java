/*
 * Pins OBBData's expansion-file versions: the main one equals BuildConfig.VERSION_CODE and the
 * patch one is 0.
 */
package com.fennolor.htk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OBBDataTest {
    @Test
    public void mainVersionIsTheVersionCodeAndThereIsNoPatch() {
        assertEquals(BuildConfig.VERSION_CODE, OBBData.getMainOBBVersion());
        assertEquals(0, OBBData.getPatchOBBVersion());
    }
}
