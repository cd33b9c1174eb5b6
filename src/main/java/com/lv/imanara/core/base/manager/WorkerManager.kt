package com.lv.imanara.core.base.manager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dortalor.MAFCMRegistrationWorker

class WorkerManager {

    companion object {
        @JvmStatic
        fun enqueueMAFCMRegistrationWorker(context: Context) {
            // No constraints are set, so the worker may run without waiting for network or
            // charging.
            val constraints = Constraints
                .Builder()
                .build()
            val req = OneTimeWorkRequest.Builder(MAFCMRegistrationWorker::class.java)
                .setConstraints(constraints)
                .build()
            // KEEP drops this request if work with the same unique name is already queued or
            // running, so repeated calls register only once.
            WorkManager.getInstance(context).enqueueUniqueWork("MAFCMRegistrationWorker", ExistingWorkPolicy.KEEP, req)
        }
    }
}
