/*
 * Drives the photo-translation flow for the camera screen. It loads the supported-language list
 * from an asset and turns the stored source and target indices into names. It turns camera output
 * or a gallery pick into a local rotated copy of the image. On translate it uploads that copy as
 * base64, decrypts and parses the recognition reply, draws boxes on the image, and sends the
 * recognized text for translation. Calls depend on earlier state: translateImage needs
 * loadLanguages to have run and decodeImage to have recorded a picture, and reloadImage needs
 * prepareCaptureUri to have created outputFile.
 */
package com.bridarex.quicktranslator.camtranslate;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bridarex.quicktranslator.api.ApiClient;
import com.bridarex.quicktranslator.bean.CamTransSourceBean;
import com.bridarex.quicktranslator.bean.LanguageBean;
import com.bridarex.quicktranslator.bean.TransResponse;
import com.bridarex.quicktranslator.bean.TranslateBean;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.util.AesUtil;
import com.bridarex.quicktranslator.util.AssetJsonUtil;
import com.bridarex.quicktranslator.util.FileBase64Util;
import com.bridarex.quicktranslator.util.ImageUtil;
import com.bridarex.quicktranslator.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CamTranslatePresenter extends BasePresenter<CamTranslateContract.CamTranslateView> {

    /**
     * The same view is passed to attachView. It stays set after detachView, so only isViewAttached
     * tells whether the screen is still alive.
     */
    private CamTranslateContract.CamTranslateView camTranslateView;
    private Context context;
    /**
     * Path of the rotated copy written by ImageUtil; this file is what gets uploaded and boxed.
     */
    private String imageLocalPath;
    /**
     * Path of the picked or captured image. It is non-empty once decodeImage succeeds, and
     * translateImage treats empty as no image chosen.
     */
    private String imagePath;
    private LanguageBean languages;
    private String sourceLanguageName;
    private String targetLanguageName;
    private File outputFile;
    private Uri outputUri;
    /**
     * Raw JSON of the language asset, null until loadLanguages runs, and passed unchanged to the
     * language picker.
     */
    private String languagesJson;

    public CamTranslatePresenter(CamTranslateContract.CamTranslateView camTranslateView, Context context) {
        this.camTranslateView = camTranslateView;
        this.context = context;
    }

    public String getLanguagesJson() {
        return languagesJson;
    }

    public String getSourceLanguage() {
        return sourceLanguageName;
    }

    public String getTargetLanguage() {
        return targetLanguageName;
    }

    public void setSourceLanguage(String name) {
        sourceLanguageName = name;
    }

    public void setTargetLanguage(String name) {
        targetLanguageName = name;
    }

    /**
     * The stored indices select entries in the asset list: language_source 0 and language_targt 5
     * give the English names of items 0 and 5. An index outside the list throws
     * IndexOutOfBoundsException. The activity calls this on a background thread.
     */
    public void loadLanguages() {
        languagesJson = AssetJsonUtil.readAssetText(context, "support_languages.json");
        languages = AssetJsonUtil.fromJson(languagesJson, LanguageBean.class);
        int targetIndex = PreferenceHelper.getInstance(context).getInt("language_targt");
        int sourceIndex = PreferenceHelper.getInstance(context).getInt("language_source");
        sourceLanguageName = languages.getItems().get(sourceIndex).getEn_name();
        targetLanguageName = languages.getItems().get(targetIndex).getEn_name();
    }

    public void swapLanguages() {
        // Swaps both stored indices and the cached names, so source 2 and target 7 become source 7
        // and target 2, and the codes translateImage reads later follow the swap.
        int targetIndex = PreferenceHelper.getInstance(context).getInt("language_targt");
        int sourceIndex = PreferenceHelper.getInstance(context).getInt("language_source");
        PreferenceHelper.getInstance(context).putInt("language_source", targetIndex);
        PreferenceHelper.getInstance(context).putInt("language_targt", sourceIndex);
        String tempSourceName = sourceLanguageName;
        sourceLanguageName = targetLanguageName;
        targetLanguageName = tempSourceName;
        camTranslateView.showLanguages(sourceLanguageName, targetLanguageName);
    }

    public void prepareCaptureUri() {
        // The capture file is deleted and recreated each time, so a new photo always lands in an
        // empty file. A failure to create it is only logged, and the camera is opened anyway.
        outputFile = new File(context.getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outputUri = Uri.fromFile(outputFile);
        } else {
            outputUri = FileProvider.getUriForFile(context, "com.bridarex.quicktranslator.fileprovider", outputFile);
        }
        camTranslateView.openCamera(outputUri);
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query gives no cursor or
     * no rows. The cursor is closed after reading.
     */
    private String queryFilePath(Uri uri, String selection, String[] selectionArgs) {
        String imagePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * A null or empty path returns null and leaves imagePath and imageLocalPath as they were.
     * Otherwise the path is recorded, ImageUtil saves a rotated copy, and that copy, not the
     * original, is decoded.
     */
    private Bitmap decodeImage(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            imagePath = path;
            imageLocalPath = ImageUtil.saveRotatedImage(imagePath, context.getApplicationContext());
            bitmap = BitmapFactory.decodeFile(imageLocalPath);
        }
        return bitmap;
    }

    public void reloadImage() {
        // outputFile is null until prepareCaptureUri has run on this presenter.
        if (outputFile != null) {
            Bitmap bitmap = decodeImage(outputFile.getAbsolutePath());
            if (bitmap != null) {
                camTranslateView.showSourceImage(bitmap);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleImageIntent(Intent data) {
        // This local shadows the field; decodeImage copies it into the field only when it is
        // non-empty.
        String imagePath = null;
        Uri uri = data.getData();
        if (uri != null) {
            Log.d("TAG", "handleImageOnKitKat: uri is " + uri);
            // Document URIs carry an id rather than a path. For media documents the id looks like
            // "image:1234", so split gives "1234", which is looked up by _ID in the external
            // images table. Document URIs from any other authority leave imagePath null, and
            // nothing is shown.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1];
                    imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Newer devices name a download by its path ("raw:") or its media store id ("msf:").
                    if (docId.startsWith("raw:")) {
                        // For "raw:/sdcard/a.jpg", substring(4) leaves the absolute path
                        // "/sdcard/a.jpg".
                        imagePath = docId.substring(4);
                    } else if (docId.startsWith("msf:")) {
                        // For "msf:42", the id "42" is looked up by _ID in the external files
                        // table.
                        imagePath = queryFilePath(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=?", new String[]{docId.substring(4)});
                    } else {
                        // Any other id must be a plain number such as "17"; a non-numeric id makes
                        // Long.valueOf throw NumberFormatException.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = queryFilePath(contentUri, null, null);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Plain content URIs outside the documents provider are queried directly for their
                // file path.
                imagePath = queryFilePath(uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
            Bitmap bitmap = decodeImage(imagePath);
            if (bitmap != null) {
                camTranslateView.showSourceImage(bitmap);
            }
        }
    }

    public void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        // Pre-KitKat gallery URIs are plain media URIs, so one query gives the path; a null path
        // means nothing is shown.
        String imagePath = queryFilePath(uri, null, null);
        Bitmap bitmap = decodeImage(imagePath);
        if (bitmap != null) {
            camTranslateView.showSourceImage(bitmap);
        }
    }

    private Bitmap drawTextBoxes(String imagePath, TransResponse transResponse) {
        // decodeFile returns an immutable bitmap, and a Canvas needs a mutable one, so drawing
        // happens on a mutable RGB_565 copy.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FF0000"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Annotation 0 is skipped, so boxes start from the second annotation. Each box is the
        // rectangle left=vertex0.x, top=vertex1.y, right=vertex2.x, bottom=vertex3.y: vertices
        // (10,20), (90,20), (90,50), (10,50) give a rectangle from (10,20) to (90,50). Each
        // annotation needs at least four vertices, or get(3) throws.
        for (int i = 1; i < transResponse.getResponses().get(0).getTextAnnotations().size(); i++) {
            for (int j = 0; j < transResponse.getResponses().get(0).getTextAnnotations().get(i).getBoundingPoly().getVertices().size(); j++) {
                TransResponse.ResponsesBean.TextAnnotationsBean.BoundingPolyBean.VerticesBean topLeft = transResponse.getResponses().get(0).getTextAnnotations().get(i).getBoundingPoly().getVertices().get(0);
                TransResponse.ResponsesBean.TextAnnotationsBean.BoundingPolyBean.VerticesBean topRight = transResponse.getResponses().get(0).getTextAnnotations().get(i).getBoundingPoly().getVertices().get(1);
                TransResponse.ResponsesBean.TextAnnotationsBean.BoundingPolyBean.VerticesBean bottomRight = transResponse.getResponses().get(0).getTextAnnotations().get(i).getBoundingPoly().getVertices().get(2);
                TransResponse.ResponsesBean.TextAnnotationsBean.BoundingPolyBean.VerticesBean bottomLeft = transResponse.getResponses().get(0).getTextAnnotations().get(i).getBoundingPoly().getVertices().get(3);
                canvas.drawRect(topLeft.getX(), topRight.getY(), bottomRight.getX(), bottomLeft.getY(), paint);
            }
        }
        return bitmap;
    }

    public void translateImage() {
        // An empty imagePath means decodeImage never succeeded, so the picker is shown again
        // together with an error.
        if (TextUtils.isEmpty(imagePath)) {
            camTranslateView.showImagePicker();
            camTranslateView.showError("No image was detected!");
        } else {
            camTranslateView.showProgress();
            // Language codes come from the stored indices, not the cached names, so loadLanguages
            // must already have filled languages.
            int targetIndex = PreferenceHelper.getInstance(context).getInt("language_targt");
            int sourceIndex = PreferenceHelper.getInstance(context).getInt("language_source");
            String sourceCode = languages.getItems().get(sourceIndex).getCode();
            String targetCode = languages.getItems().get(targetIndex).getCode();
            // The rotated local copy is sent as base64 in the "affluent" property, and
            // "discipline" carries the source code. The target code is kept for the second
            // request.
            String imageBase64String = FileBase64Util.fileToBase64(imageLocalPath);
            JsonObject object = new JsonObject();
            object.addProperty("equity", "com.bridarex.quicktranslator");
            object.addProperty("affluent", imageBase64String);
            object.addProperty("discipline", sourceCode);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update the view.
            ApiClient.getInstance().getTranslateApi().postJson("foreclosure/translator", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        camTranslateView.hideProgress();
                        // A null body makes this line throw. The catch turns that, or any decrypt
                        // or parse failure, into the generic failure message.
                        String encryptedText = response.body().string();
                        String decryptText = AesUtil.decrypt(encryptedText, "");
                        CamTransSourceBean sourceBean = new Gson().fromJson(decryptText, CamTransSourceBean.class);//解析你的json串
                        String resultJson = sourceBean.getReptilian().getMedia();//请求结果信息
                        // The media string holds a second JSON document, which is parsed here into
                        // the recognition response.
                        TransResponse transResponse = new Gson().fromJson(resultJson, TransResponse.class);
                        List<TransResponse.ResponsesBean> responsesBeans = transResponse.getResponses();
                        // A missing or empty responses list ends the flow silently, with the
                        // progress dialog already hidden.
                        if (responsesBeans != null && responsesBeans.size() > 0) {
                            Bitmap bitmap = drawTextBoxes(imageLocalPath, transResponse);
                            camTranslateView.showResultImage(bitmap);
                            // The full text of the first response is shown as source text and then
                            // sent on for translation, so the target text fills in later.
                            String result = transResponse.getResponses().get(0).getFullTextAnnotation().getText();
                            camTranslateView.showSourceText(result);
                            translateText(sourceCode, targetCode, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        camTranslateView.showError("Translation failed!");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    camTranslateView.hideProgress();
                    camTranslateView.showError("Translation failed!");
                }
            });
        }
    }

    public void translateText(String sourceCode, String targetCode, String result) {
        ApiClient.getInstance().getTranslateApi().translate("", "text", false, sourceCode, targetCode, result).enqueue(new Callback<TranslateBean>() {
            @Override
            public void onResponse(Call<TranslateBean> call, Response<TranslateBean> response) {
                // The activity may have been destroyed while the request was in flight. detachView
                // clears the base view, so the callback stops here instead of updating a dead
                // screen.
                if (!isViewAttached())
                    return;
                TranslateBean translateBean = response.body();
                // Retrofit gives a null body for a non-2xx reply, which shows the failure message;
                // otherwise only the first translation is displayed.
                if (translateBean != null) {
                    String text = translateBean.getData().getTranslations().get(0).getTranslatedText();
                    camTranslateView.showTargetText(text);
                } else {
                    camTranslateView.showError("Translation failed!");
                }
            }

            @Override
            public void onFailure(Call<TranslateBean> call, Throwable t) {
                if (!isViewAttached())
                    return;
                camTranslateView.showError("Translation failed!");
            }
        });
    }
}
