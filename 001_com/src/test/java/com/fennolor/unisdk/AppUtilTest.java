/*
 * Checks that AppUtil.getCurrentProcessName picks, from ActivityManager's list of running
 * processes, the entry whose pid equals this process's pid, and returns null when no entry
 * matches. The shadow ActivityManager lets each case set the list directly.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;


import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pid = pid;
        return info;
    }

    @Test
    public void currentProcessNameIsTheEntryWithThisPid() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The other entry comes first and has pid+1 with a longer name, so taking the first entry
        // or matching by name would give the wrong answer.
        shadowOf(am).setProcesses(Arrays.asList(process("com.fennolor.htk:push", Process.myPid() + 1),
                process("com.fennolor.htk", Process.myPid())));
        assertEquals("com.fennolor.htk", AppUtil.getCurrentProcessName(context));

        shadowOf(am).setProcesses(Collections.emptyList());
        // With an empty list nothing matches, so the result is null rather than an empty name.
        assertNull(AppUtil.getCurrentProcessName(context));
    }
}
