package com.dortalor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.WorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * the push token is registered by a one-time unique background work
 * (MAFCMRegistrationWorker, act token_regist). OpeningActivity enqueues it only where Play services
 * are present, which this host has not; the test enqueues it the same way
 * (WorkerManager.enqueueMAFCMRegistrationWorker) and lets WorkManager, started with the app as
 * Android would (AppHost), run it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRegistrationJobTest {

    @Test
    public void theRegistrationWorkRunsAndSucceedsWithTheServersAnswer() throws Exception {
        AppHost host = new AppHost();
        // Started as a member, so the app is already past the first-run screens.
        host.startAsMember("4900000000108", "101010");
        Context context = host.current().getApplicationContext();

        WorkerManager.enqueueMAFCMRegistrationWorker(host.current());
        WorkInfo.State state = null;
        // Polls for at most 100 rounds of settle(100, 200), about 20 s, until the work ends. The
        // state stays null until WorkManager records the unique work.
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            host.settle(100, 200);
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("MAFCMRegistrationWorker").get();
            // One-time unique work has a single entry, so the first is read.
            state = infos.isEmpty() ? null : infos.get(0).getState();
        }
        // only an answer of the server's token_regist makes the work succeed (no answer: retry)
        assertEquals(WorkInfo.State.SUCCEEDED, state);

    }
}
