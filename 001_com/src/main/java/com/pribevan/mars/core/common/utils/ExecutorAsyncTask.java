package com.pribevan.mars.core.common.utils;

import pribevan.marssdk.startup.SdkInitializer;

/**
 * AsyncTask's shape on the SDK's worker pool: doInBackground runs on a worker thread, then
 * onPostExecute gets its result on the main thread.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result>
{
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with doInBackground's result. As in AsyncTask, the base does
     * nothing; subclasses override it.
     */
    protected void onPostExecute(Result result)
    {
    }

    @SafeVarargs
    public final void execute(final Params... params)
    {
        SdkInitializer.Instance().Execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                SdkInitializer.Instance().RunOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
