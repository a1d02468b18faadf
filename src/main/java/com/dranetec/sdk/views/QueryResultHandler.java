package com.dranetec.sdk.views;

/**
 * Receives the answer of a query on the main thread: the result, or the exception that ended it.
 */
public interface QueryResultHandler<T> {

    void onQueryResult(T result);

    void onQueryFailure(Exception e);
}
