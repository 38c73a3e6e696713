package com.lantanix.regenvorschau.showforecast;

import android.os.AsyncTask;

/** Holds a running request's task: ForecastCallback kind 2 asks it whether the request was cancelled. */
public final class AsyncRequest {
    /**
     * Null until a task is stored; read to check for cancellation.
     */
    public AsyncTask task;
}
