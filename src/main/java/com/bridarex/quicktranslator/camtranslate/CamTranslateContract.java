/*
 * Defines the calls CamTranslatePresenter makes on its screen: opening the picker or camera,
 * showing progress, showing the source and result images and texts, showing language labels and
 * showing errors. CamTranslateActivity implements it.
 */
package com.bridarex.quicktranslator.camtranslate;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bridarex.quicktranslator.base.BaseView;

public interface CamTranslateContract {
    interface CamTranslateView extends BaseView {
        void showImagePicker();

        void showProgress();

        void hideProgress();

        void openCamera(Uri outputUri);

        void showSourceImage(Bitmap bitmap);

        void showResultImage(Bitmap bitmap);

        void showSourceText(String text);

        void showTargetText(String text);

        void showLanguages(String srcLanguage, String targetLanguage);

        void showError(String msg);
    }
}
