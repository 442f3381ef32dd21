/*
 * Screen that lets the user take or pick a photo, then shows it with detected text boxed, the
 * recognized text and its translation. It forwards clicks, permission results and picker results
 * to CamTranslatePresenter, which does the loading and network work and calls back through the
 * CamTranslateView methods here. On creation it binds views, loads the language pair on a
 * background thread and opens the image picker at once. Request codes mean different things per
 * channel: permission code 1 is storage and 2 is camera, while activity result 1 is a camera
 * capture, 2 a gallery pick, and 100 and 101 the source and target language pickers.
 */
package com.bridarex.quicktranslator.camtranslate;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;
import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.costumview.ScrollTextView;
import com.bridarex.quicktranslator.other.LanguageActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CamTranslateActivity extends BaseActivity implements View.OnClickListener,CamTranslateContract.CamTranslateView {

    TextView languageFromView;
    TextView languageToView;
    ImageView swapButton;
    ImageView pictureView;
    ImageView translateButton;
    ImageView resultPictureView;
    TextView sourceLanguageLabel;
    ScrollTextView sourceTextView;
    TextView targetLanguageLabel;
    ScrollTextView resultTextView;
    NestedScrollView scrollView;
    /**
     * Same object as the base presenter field; newPresenter sets it during super.onCreate, before
     * any other method here uses it.
     */
    private CamTranslatePresenter camTranslatePresenter;
    FrameLayout adContainer;
    private ProgressDialog progressDialog;
    LinearLayout languageBar;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and creates the presenter, so the view lookups and
        // presenter calls below depend on it running first.
        super.onCreate(savedInstanceState);
        bindViews();
        initLanguages();
        showImagePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested again on every resume, into the container found by bindViews.
        if (adContainer != null) {
            AdManager.getInstance().showAd(AdPosition.AdPlacements.camTranslateBanner(), adContainer);
        }
    }

    private void initLanguages() {
        // loadLanguages reads an asset file, so it runs off the main thread. The labels are then
        // set through runOnUiThread because views may only be touched on the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                camTranslatePresenter.loadLanguages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLanguages(camTranslatePresenter.getSourceLanguage(),camTranslatePresenter.getTargetLanguage());
                    }
                });
            }
        });
        // shutdown lets the one queued task finish and then ends the thread, so each call makes
        // and retires its own executor.
        executor.shutdown();
    }

    /**
     * Looks up every view by id and routes clicks on the two language labels, the swap icon and
     * the translate icon to onClick.
     */
    private void bindViews() {
        languageFromView = findViewById(R.id.language_from);
        languageToView = findViewById(R.id.language_to);
        swapButton = findViewById(R.id.swap);
        languageBar = findViewById(R.id.rl_selang);
        adContainer = findViewById(R.id.adContainer);
        pictureView = findViewById(R.id.pic);
        resultPictureView = findViewById(R.id.respic);
        sourceLanguageLabel = findViewById(R.id.srclang);
        sourceTextView = findViewById(R.id.srdtext);
        targetLanguageLabel = findViewById(R.id.targlang);
        resultTextView = findViewById(R.id.result);
        scrollView = findViewById(R.id.scrollview);
        translateButton = findViewById(R.id.trans);
        languageFromView.setOnClickListener(this);
        languageToView.setOnClickListener(this);
        swapButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        languageToView.setOnClickListener(this);
        languageToView.setOnClickListener(this);
    }

    @Override
    public void showLanguages(String srcLanguage, String targetLanguage) {
        languageFromView.setText(srcLanguage);
        languageToView.setText(targetLanguage);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    protected CamTranslatePresenter newPresenter() {
        camTranslatePresenter = new CamTranslatePresenter(this, getApplicationContext());
        return camTranslatePresenter;
    }

    private void requestCameraPermission() {
        // With the permission already granted, capture starts at once. Otherwise the request goes
        // out under code 2, and onRequestPermissionsResult picks the flow back up.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            camTranslatePresenter.prepareCaptureUri();
        }
    }

    private void requestStoragePermission() {
        // Same pattern as the camera path, under permission code 1, ending in openGallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openGallery();
        }
    }

    @Override
    public void showImagePicker() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle("Choose Picture").setSingleChoiceItems(new String[]{"Take a picture", "Select from album"}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the chosen item index: 0 for the camera path, 1 for the gallery path.
                // The dialog is dismissed after either choice, and Cancel only closes it.
                switch (which) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        requestStoragePermission();
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
    }

    @Override
    public void showProgress() {
        // A fresh dialog is made on every call, and hideProgress dismisses and drops it. It cannot
        // be cancelled, so it stays up until the presenter calls hideProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Translating...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        // Showing a dialog for an activity that is finishing can fail with a window error, so
        // showing is skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // After the first dismissal progressDialog is null, so further calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void openCamera(Uri outputUri) {
        // EXTRA_OUTPUT makes the camera write the full-size photo to outputUri. The result arrives
        // as request code 1, and the presenter then decodes the file it created.
        Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(capIntent, 1);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void showSourceImage(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
    }

    @Override
    public void showResultImage(Bitmap bitmap) {
        // The result replaces the source preview: the picked photo is hidden and the scroll area
        // holding the boxed image and texts is shown.
        pictureView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        resultPictureView.setImageBitmap(bitmap);
    }

    @Override
    public void showSourceText(String text) {
        // The label is read from the presenter when the text arrives, so it shows the current
        // source name.
        sourceLanguageLabel.setText(camTranslatePresenter.getSourceLanguage());
        sourceTextView.setText(text);
    }

    @Override
    public void showTargetText(String text) {
        targetLanguageLabel.setText(camTranslatePresenter.getTargetLanguage());
        resultTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Both language pickers get the full languages JSON and an isSource flag and answer under
        // codes 100 and 101. Swap and translate go straight to the presenter.
        switch (v.getId()) {
            case R.id.language_from:
                Intent sourcePicker = new Intent(this, LanguageActivity.class);
                sourcePicker.putExtra("language", camTranslatePresenter.getLanguagesJson());
                sourcePicker.putExtra("isSource", true);
                startActivityForResult(sourcePicker, 100);
                break;
            case R.id.language_to:
                Intent targetPicker = new Intent(this, LanguageActivity.class);
                targetPicker.putExtra("language", camTranslatePresenter.getLanguagesJson());
                targetPicker.putExtra("isSource", false);
                startActivityForResult(targetPicker, 101);
                break;
            case R.id.swap:
                camTranslatePresenter.swapLanguages();
                break;
            case R.id.trans:
                camTranslatePresenter.translateImage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and the exit ad is requested after
        // that.
        AdManager.getInstance().showAd(AdPosition.AdPlacements.camTranslateExit());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, which the platform returns when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    camTranslatePresenter.prepareCaptureUri();
                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The camera wrote into the presenter's output file, so there is no returned data
                // to read; reloadImage decodes that file.
                if (resultCode == RESULT_OK) {
                    camTranslatePresenter.reloadImage();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // From KitKat (API 19) picks may come back as document URIs that need
                    // resolving. Older versions return a plain media URI that is queried directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        camTranslatePresenter.handleImageIntent(data);
                    } else {
                        camTranslatePresenter.handleImageBeforeKitKat(data);
                    }
                }
                break;
            case 100:
                // Only data is checked here, not resultCode. The "enName" extra carries the chosen
                // name, which updates the presenter and both labels.
                if (data != null) {
                    String name = data.getStringExtra("enName");
                    camTranslatePresenter.setSourceLanguage(name);
                    showLanguages(name,camTranslatePresenter.getTargetLanguage());
                }
                break;
            case 101:
                if (data != null) {
                    String name = data.getStringExtra("enName");
                    camTranslatePresenter.setTargetLanguage(name);
                    showLanguages(camTranslatePresenter.getSourceLanguage(),name);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cam_translate;
    }


    @Override
    protected TextToSpeech createTts() {
        return null;
    }

    @Override
    protected String getSpeechText() {
        return null;
    }
}
