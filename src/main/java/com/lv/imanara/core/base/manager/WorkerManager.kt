/*
 * Schedules two background jobs through WorkManager under fixed unique work names, so calling
 * either method again does not queue a second copy. The registration worker runs once and the
 * calendar alert worker repeats. Both use a KEEP policy, so the request already registered under
 * the same name stays in place and the new request is dropped.
 */
package com.lv.imanara.core.base.manager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dortalor.MAFCMRegistrationWorker
import com.lv.imanara.module.eventlist.CalendarAlertWorker
import java.util.concurrent.TimeUnit

class WorkerManager {

    companion object {
        @JvmStatic
        fun enqueueMAFCMRegistrationWorker(context: Context) {
            // A Constraints builder with nothing set puts no requirement such as network or
            // charging on when the work may run.
            val constraints = Constraints
                .Builder()
                .build()
            val req = OneTimeWorkRequest.Builder(MAFCMRegistrationWorker::class.java)
                .setConstraints(constraints)
                .build()
            // With KEEP, this request is dropped while work of this name is still enqueued or
            // running. Once that work has finished, a new run can be queued.
            WorkManager.getInstance(context).enqueueUniqueWork("MAFCMRegistrationWorker", ExistingWorkPolicy.KEEP, req)
        }

        /**
         * 収集日カレンダーの通知を1日1回確認する。KEEP なので既に登録済みなら予定はそのまま
         */
        @JvmStatic
        fun enqueueCalendarAlertWorker(context: Context) {
            // WorkManager picks the moment within each one-day period, so the run time is not
            // fixed.
            val req = PeriodicWorkRequest.Builder(CalendarAlertWorker::class.java, 1, TimeUnit.DAYS)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("CalendarAlertWorker", ExistingPeriodicWorkPolicy.KEEP, req)
        }
    }
}
