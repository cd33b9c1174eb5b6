package com.dortalor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;

import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.WorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 7: the push token is registered by a one-time unique background work
 * (MAFCMRegistrationWorker, act token_regist). OpeningActivity enqueues it only where Play services
 * are present, which this host has not; the test enqueues it the same way
 * (WorkerManager.enqueueMAFCMRegistrationWorker) and lets WorkManager, started by the manifest's
 * provider as Android would, run it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRegistrationJobTest {

    @Test
    public void theRegistrationWorkRunsAndSucceedsWithTheServersAnswer() throws Exception {
        // Android creates the manifest's providers at process start; work-runtime's initialiser is one
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.dortalor.workmanager-init");
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        Context context = host.current().getApplicationContext();

        WorkerManager.enqueueMAFCMRegistrationWorker(host.current());
        WorkInfo.State state = null;
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            host.settle(100, 200);
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("MAFCMRegistrationWorker").get();
            state = infos.isEmpty() ? null : infos.get(0).getState();
        }
        // only an answer of the server's token_regist makes the work succeed (no answer: retry)
        assertEquals(WorkInfo.State.SUCCEEDED, state);

    }
}
