/*
 * Translation screen. onCreate parses the language list passed as "language" JSON, shows the
 * source and target names picked by the stored indices, and with isVoice starts speech recognition
 * in the source language. A translation sends the trimmed text and the two language codes to the
 * translate API, shows the first translation, saves it as a new history row and clears the star;
 * the star then toggles that row. Swapping and returning from the picker refresh the labels
 * through showLanguages, which also refreshes the result intent.
 */
package com.bridarex.quicktranslator.translate;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.api.ApiClient;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.bean.HistoryBean;
import com.bridarex.quicktranslator.bean.LanguageBean;
import com.bridarex.quicktranslator.bean.TranslateBean;
import com.bridarex.quicktranslator.other.LanguageActivity;
import com.bridarex.quicktranslator.util.AssetJsonUtil;
import com.bridarex.quicktranslator.util.HistoryRepository;
import com.bridarex.quicktranslator.util.PreferenceHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Text translation: a typed (or, with isVoice, spoken) text is translated from the stored source
 * language to the stored target language, shown and saved to history. It always returns RESULT_OK
 * with the two language names as "source" and "targt".
 */
public class EnterTextActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Kept raw so it can be passed on to LanguageActivity as it came.
     */
    private String languageJson;
    private LanguageBean languageBean;
    private EditText etText;
    private TextView tvSource;
    private TextView tvTarget;
    private TextView tvResult;
    private ImageView ivStar;
    /**
     * The last translation saved, which the star marks.
     */
    private HistoryBean history;
    /**
     * Created lazily by createTts and reused after that.
     */
    private TextToSpeech tts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_text;
    }

    @Override
    protected TextToSpeech createTts() {
        // Builds the engine once, with this activity as context and as init listener, so readiness
        // arrives through the inherited listener.
        if (tts == null)
            tts = new TextToSpeech(this, this);
        return tts;
    }

    @Override
    protected String getSpeechText() {
        // Supplies the translated text to be spoken.
        return tvResult.getText().toString();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageJson = getIntent().getStringExtra("language");
        languageBean = AssetJsonUtil.fromJson(languageJson, LanguageBean.class);
        etText = findViewById(R.id.et_text);
        tvSource = findViewById(R.id.tv_source);
        tvTarget = findViewById(R.id.tv_targt);
        tvResult = findViewById(R.id.tv_result);
        ivStar = findViewById(R.id.iv_star);
        ivStar.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        tvTarget.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_change).setOnClickListener(this);
        findViewById(R.id.tv_translate).setOnClickListener(this);
        findViewById(R.id.iv_playvoice).setOnClickListener(this);
        // Runs before recognition starts, so the labels and result intent are set even when
        // recognition is cancelled.
        showLanguages();
        if (getIntent().getBooleanExtra("isVoice", false)) {
            Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition uses the source language's code, since the spoken text is in the
            // language translated from.
            voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language("language_source").getCode());
            // Request code 1 marks the speech result in onActivityResult; the pickers use 100 and
            // 101.
            startActivityForResult(voice, 1);
        }
    }

    private LanguageBean.Item language(String key) {
        // The stored index must lie within items; PreferenceHelper returns -1 for a key never
        // stored.
        return languageBean.getItems().get(PreferenceHelper.getInstance(this).getInt(key));
    }

    /**
     * Shows the stored languages and makes them the result this screen returns.
     */
    private void showLanguages() {
        String source = language("language_source").getEn_name();
        String target = language("language_targt").getEn_name();
        tvSource.setText(source);
        tvTarget.setText(target);
        Intent result = new Intent();
        result.putExtra("source", source);
        result.putExtra("targt", target);
        // Set on every refresh, so the caller gets the current pair whether the user swapped,
        // picked or did nothing.
        setResult(RESULT_OK, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_source:
            case R.id.tv_targt:
                Intent toLanguage = new Intent(this, LanguageActivity.class);
                toLanguage.putExtra("language", languageJson);
                // isSource tells the picker which preference to write; 100 marks source and 101
                // target, though onActivityResult treats both alike.
                toLanguage.putExtra("isSource", v.getId() == R.id.tv_source);
                startActivityForResult(toLanguage, v.getId() == R.id.tv_source ? 100 : 101);
                break;
            case R.id.iv_change:
                PreferenceHelper preferences = PreferenceHelper.getInstance(this);
                // Swaps the two stored indices through a local: source 3 and target 7 become
                // source 7 and target 3. apply keeps the new values visible to the immediate reads
                // in showLanguages.
                int source = preferences.getInt("language_source");
                preferences.putInt("language_source", preferences.getInt("language_targt"));
                preferences.putInt("language_targt", source);
                showLanguages();
                break;
            case R.id.tv_translate:
                // Trimmed so whitespace-only input counts as empty and is not sent.
                translate(etText.getText().toString().trim());
                break;
            case R.id.iv_star:
                // The star needs a saved row; before any translation history is null and the tap
                // does nothing.
                if (history != null) {
                    // The new state is the opposite of the icon's; the row is saved before the
                    // icon changes.
                    boolean star = !ivStar.isSelected();
                    HistoryRepository.updateHistory(history, star);
                    ivStar.setSelected(star);
                }
                break;
            case R.id.iv_playvoice:
                // A tap before the engine is ready only creates it; a later tap after init speaks.
                if (!ttsReady) {
                    createTts();
                } else {
                    speak();
                }
                break;
            default:
        }
    }

    private void translate(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Sends an empty key, text format, no pretty print, the source and target codes and the
        // text. Retrofit on Android runs the callback on the main thread, so it can touch views.
        ApiClient.getInstance().getTranslateApi().translate("", "text", false,
                language("language_source").getCode(), language("language_targt").getCode(), text)
                .enqueue(new Callback<TranslateBean>() {
                    @Override
                    public void onResponse(Call<TranslateBean> call, Response<TranslateBean> response) {
                        TranslateBean translateBean = response.body();
                        // Retrofit gives a null body for a non-success status, and that shows the
                        // same toast as a network failure.
                        if (translateBean == null) {
                            showError();
                            return;
                        }
                        // Only the first translation is used.
                        String result = translateBean.getData().getTranslations().get(0).getTranslatedText();
                        tvResult.setText(result);
                        // Each success makes a new row, even for the same text, and the star then
                        // refers to that row.
                        history = new HistoryBean(text, result);
                        history.save();
                        // A new row starts unstarred, so the icon is reset to match.
                        ivStar.setSelected(false);
                    }

                    @Override
                    public void onFailure(Call<TranslateBean> call, Throwable t) {
                        showError();
                    }
                });
    }

    private void showError() {
        Toast.makeText(this, "Translation failed!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, leave the screen as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                etText.setText(results.get(0));
                // The top recognition result is shown and translated at once.
                translate(results.get(0));
            }
        } else {
            // The picker has stored the chosen index.
            showLanguages();
        }
    }
}
