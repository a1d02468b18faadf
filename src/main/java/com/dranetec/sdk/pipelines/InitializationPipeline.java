/*
 * Runs the SDK's start-up steps one after another as Bolts tasks and reports the outcome once to a
 * PipelineCallback. The constructor builds the steps in order: authentication data, push token,
 * device info upload, and a permission request only when one is asked for.
 * executePipelineWithCompletionHandler chains them through TaskQueue, which starts each step only
 * after the previous task succeeded. Otherwise TaskQueue carries the first failure to the end,
 * where a final continuation calls onError or onSuccess.
 */
package com.dranetec.sdk.pipelines;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.networking.GetAuthDataStep;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.permissions.PermissionsRequestStep;
import com.dranetec.sdk.service.SdkServiceState;

/**
 * Initialization pipeline for initial preparations like authentication, initial data submission,
 * setup etc.
 */
public class InitializationPipeline implements Pipeline {

    private static final String TAG = InitializationPipeline.class.getSimpleName();
    private final PipelineStep<Void, String> mGetAuthenticationDataStep;
    private final PipelineStep<Void, Void> mSubmitDeviceInfoStep;
    private PipelineStep<Void, String> mPushRegistrationCheckStep;
    /**
     * Stays null unless requestPermissionsOnInit is true; the null check before queueing it relies
     * on this.
     */
    private PipelineStep<Void, Boolean> mRequestPermissionStep;
    private final SdkServiceState mSdkState;

    public InitializationPipeline(@NonNull Context context,
                           @NonNull NetworkManagerImpl networkManager,
                           @NonNull HTConfig config,
                           @NonNull SdkServiceState sdkState,
                           boolean requestPermissionsOnInit){
        mSdkState = sdkState;
        mGetAuthenticationDataStep = new GetAuthDataStep(mSdkState, config, networkManager);
        mPushRegistrationCheckStep = new FetchPushTokenStep(mSdkState);
        mSubmitDeviceInfoStep = new DeviceRegistrationStep(context, networkManager, sdkState, config);
        if (requestPermissionsOnInit) {
            mRequestPermissionStep = new PermissionsRequestStep(context);
        }
    }

    @Override
    public void executePipelineWithCompletionHandler(final PipelineCallback initializationCallback) {
        HTLogger.d(TAG, "executing initialization pipeline");

        // using custom task queue for pipeline to control flow and stop executing on error
        TaskQueue queue = new TaskQueue(initializationCallback);

        // execute must come first because it sets queue.task, and continueWithPipeline does
        // nothing while that is null. The logging continuation hangs off the auth task, but its
        // result is not stored in the queue, so it doesn't change the chain.
        queue.execute(mGetAuthenticationDataStep)
                // just log result
                .onSuccess(new Continuation<String, Task<String>>() {
                    @Override
                    public Task<String> then(Task<String> task) throws Exception {
                        if (!task.isFaulted()) {
                            HTLogger.d(TAG, "Authentication token fetched successfully");
                        }
                        return task;
                    }
                });

        if (mPushRegistrationCheckStep != null) {
            queue.continueWithPipeline(mPushRegistrationCheckStep);
        }

        queue.continueWithPipeline(mSubmitDeviceInfoStep);

        if (mRequestPermissionStep != null) {
            queue.continueWithPipeline(mRequestPermissionStep);
        }

        // finish this pipeline
        queue.task.continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                HTLogger.i(TAG, "Finishing initialization pipeline");
                if (task.isFaulted()){
                    initializationCallback.onError(task.getError());
                } else {
                    initializationCallback.onSuccess();
                }
                return task;
            }
        });
    }

    /**
     * Helper class for representing execution of the pipeline steps
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class TaskQueue {
        // Tail of the step chain, replaced each time a step is appended. Raw types let steps with
        // different outputs (String, Void, Boolean) share it; each step runs with null input, and
        // the next step does not use its output.
        Task task;
        final PipelineCallback initializationCallback;

        private TaskQueue(final PipelineCallback initializationCallback) {
            this.initializationCallback = initializationCallback;
        }

        Task execute(PipelineStep step) {
            task = step.execute(null);
            return task;
        }

        Task continueWithPipeline(final PipelineStep pipelineStep) {
            if (task != null) {
                task = task.continueWithTask(new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        // Returning the faulted task makes continueWithTask resolve to the same
                        // error, so every later step is skipped. For example, if authentication
                        // fails, neither the push token nor the device info step runs.
                        if (task.isFaulted()) {
                            return task;
                        } else {
                            return pipelineStep.execute(null);
                        }
                    }
                });
            }
            return task;
        }
    }
}
