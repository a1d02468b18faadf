package com.dranetec.sdk.pipelines;

import bolts.Task;

/**
 * One step of a pipeline: turns an input into a task of its output.
 */
public interface PipelineStep<I, O> {

    Task<O> execute(I input);
}
