package com.dranetec.sdk.pipelines;

/**
 * Runs its steps in order and reports the outcome to the callback.
 */
public interface Pipeline {

    void executePipelineWithCompletionHandler(PipelineCallback callback);
}
