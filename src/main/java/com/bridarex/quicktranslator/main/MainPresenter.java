/*
 * Reads the bundled language list off the main thread and hands the text to the attached view.
 */
package com.bridarex.quicktranslator.main;

import android.app.Activity;
import android.os.AsyncTask;

import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.util.AssetJsonUtil;

public class MainPresenter extends BasePresenter<MainContract.MainView> {
    private final Activity activity;

    public MainPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the shared thread pool, so the load can run alongside other AsyncTasks; each call
     * starts a new read.
     */
    public void loadLanguages() {
        new LoadLanguagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class LoadLanguagesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return readLanguageJson(params);
        }

        @Override
        protected void onPostExecute(String resultJson) {
            deliverLanguages(resultJson);
        }

        protected String readLanguageJson(Void... params) {
            // Reads the asset file "support_languages.json" on the worker thread through the
            // presenter's activity.
            return AssetJsonUtil.readAssetText(activity, "support_languages.json");
        }

        protected void deliverLanguages(String resultJson) {
            // The result arrives on the main thread, but the view may already be gone; then the
            // text is dropped.
            if (MainPresenter.this.isViewAttached()) {
                MainPresenter.this.view.showLanguages(resultJson);
            }
        }
    }
}
