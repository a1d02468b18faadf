package com.dranetec.sdk.pipelines;

/**
 * Told once how a pipeline ended: success, or the error of the first step that failed.
 */
public interface PipelineCallback {

    void onSuccess();

    void onError(Exception e);
}
