package com.bramerel.collage.musically.grid.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and onPostExecute on it; the platform's AsyncTask does
 * the work.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
