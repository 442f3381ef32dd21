/*
 * Shows the home screen: two labels for the source and target language names, and buttons that
 * open text entry, voice entry, camera, saved items, history and settings. On create it wires the
 * views, then asks MainPresenter to read the language list; showLanguages receives that JSON,
 * keeps it, and fills both labels from indices saved in PreferenceHelper. Every launch that needs
 * the list passes the kept JSON along in the "language" extra. Results from the language picker
 * (codes 100 and 101) and from text entry (102) come back through onActivityResult and overwrite
 * the labels.
 */
package com.bridarex.quicktranslator.main;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;
import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.bean.LanguageBean;
import com.bridarex.quicktranslator.camtranslate.CamTranslateActivity;
import com.bridarex.quicktranslator.util.ActivityStack;
import com.bridarex.quicktranslator.util.AssetJsonUtil;
import com.bridarex.quicktranslator.util.PreferenceHelper;
import com.bridarex.quicktranslator.other.CollectionActivity;
import com.bridarex.quicktranslator.other.HistoryActivity;
import com.bridarex.quicktranslator.other.LanguageActivity;
import com.bridarex.quicktranslator.other.SetActivity;
import com.bridarex.quicktranslator.translate.EnterTextActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.MainView {
    /**
     * Typed handle to the presenter made in initPresenter, so onCreate can call loadLanguages on
     * it.
     */
    private MainPresenter mainPresenter;

    /**
     * 编辑框
     */
    private TextView tvEnterText;
    /**
     * 源语言
     */
    private TextView tvSource;
    /**
     * 目标语言
     */
    private TextView tvTarget;
    /**
     * 语音输入
     */
    private ImageView ivVoice;
    /**
     * 收藏
     */
    private ImageView ivCollection;
    /**
     * 切换
     */
    private ImageView ivChange;
    /**
     * 历史
     */
    private ImageView ivHistory;
    /**
     * 设置
     */
    private ImageView ivSet;
    /**
     * Raw language list JSON as delivered by the presenter; it stays null until showLanguages
     * runs, and each click forwards it as the "language" extra.
     */
    private String languageJson;

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    /**
     * Keeps the presenter it returns in mainPresenter, so createPresenter hands the base class the
     * same object that onCreate later drives.
     */
    protected MainPresenter initPresenter() {
        this.mainPresenter = new MainPresenter(this);
        return this.mainPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected TextToSpeech createTts() {
        // This screen reads nothing aloud, so both speech hooks return null.
        return null;
    }

    @Override
    protected String getSpeechText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the load starts, because showLanguages writes straight into
        // tvSource and tvTarget.
        initViews();
        mainPresenter.loadLanguages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //主页广告
        if (this.adContainer != null) {
            AdManager.getInstance().loadAd(AdPosition.INSTANCE.mainPageAd(), adContainer);
        }
    }

    /**
     * 广告位
     */
    private ViewGroup adContainer;

    private void initViews() {
        tvEnterText = findViewById(R.id.tv_entertext);
        tvSource = findViewById(R.id.tv_source);
        tvTarget = findViewById(R.id.tv_targt);
        ivVoice = findViewById(R.id.iv_voice);
        ivCollection = findViewById(R.id.iv_collection);
        ivChange = findViewById(R.id.iv_change);
        ivHistory = findViewById(R.id.iv_history);
        ivSet = findViewById(R.id.iv_set);

        adContainer = findViewById(R.id.adContainer);

        LinearLayout llSourceLayout = findViewById(R.id.ll_source);
        LinearLayout llTargetLayout = findViewById(R.id.ll_targe);
        //编辑框事件
        tvEnterText.setOnClickListener(this);
        //语音输入事件
        ivVoice.setOnClickListener(this);
        //收集点击事件
        ivCollection.setOnClickListener(this);
        //历史记录事件
        ivHistory.setOnClickListener(this);
        //交换事件
        ivChange.setOnClickListener(this);
        //设置点击事件
        ivSet.setOnClickListener(this);
        //打开相机
        findViewById(R.id.iv_camera).setOnClickListener(this);
        //进入源语言选择
        llSourceLayout.setOnClickListener(this);
        //进入目标语言选择
        llTargetLayout.setOnClickListener(this);
    }

    @Override
    public void showLanguages(String json) {
        // Parses the JSON and reads each saved index; a negative value counts as no choice. The
        // source then falls back to item 12 and the target to item 48, and the fallback is saved.
        // A saved source of 5 shows the English name of item 5, so saved indices must stay below
        // the list size.
        languageJson = json;
        LanguageBean languageBean = AssetJsonUtil.fromJson(languageJson, LanguageBean.class);
        //取出Perference中的语言数据
        int sourceIndex = PreferenceHelper.getInstance(MainActivity.this)
            .getInt("language_source");
        if (sourceIndex < 0 ) {
            tvSource.setText(languageBean.getItems().get(12).getEn_name());
            //默认源语言
            PreferenceHelper.getInstance(MainActivity.this)
                .putInt("language_source", 12);
        } else {
            tvSource.setText(languageBean.getItems().get(sourceIndex).getEn_name());
        }

        int targetIndex = PreferenceHelper.getInstance(MainActivity.this)
            .getInt("language_targt");
        if (targetIndex < 0) {
            //默认目标语言
            tvTarget.setText(languageBean.getItems().get(48).getEn_name());
            PreferenceHelper.getInstance(MainActivity.this)
                .putInt("language_targt", 48);
        } else {
            tvTarget.setText(languageBean.getItems().get(targetIndex).getEn_name());
        }
    }

    @Override
    public void onClick(View v) {
        //编辑框跳转
        Intent enter2Text = new Intent(MainActivity.this, EnterTextActivity.class);
        enter2Text.putExtra("language", languageJson);

        Intent toLanguage = new Intent(MainActivity.this, LanguageActivity.class);
        toLanguage.putExtra("language", languageJson);
        switch (v.getId()) {
            case R.id.ll_source:
                //源语言选择
                toLanguage.putExtra("isSource", true);
                toLanguage.putExtra("id", true);
                startActivityForResult(toLanguage, 100);
                break;
            case R.id.ll_targe:
                //目标语言选择
                toLanguage.putExtra("isSource", false);
                startActivityForResult(toLanguage, 101);
                break;
            case R.id.tv_entertext:
                //编辑框
                enter2Text.putExtra("isVoice", false);
                startActivityForResult(enter2Text, 102);
                break;
            case R.id.iv_change://切换
                //拿到目标语言的名字然后赋值给源语言
                String source = tvTarget.getText().toString();
                //拿到源语言的名字然后赋值给目标语言
                String targt = tvSource.getText().toString();

                //获取保存的目标语言
                int sourceIndex = PreferenceHelper.getInstance(MainActivity.this)
                    .getInt("language_targt");

                //获取保存的源语言
                int targetIndex = PreferenceHelper.getInstance(MainActivity.this)
                    .getInt("language_source");

                //重新赋值
                //源语言
                tvSource.setText(source);
                PreferenceHelper.getInstance(MainActivity.this)
                    .putInt("language_source", sourceIndex);

                //目标语言
                tvTarget.setText(targt);
                PreferenceHelper.getInstance(MainActivity.this)
                    .putInt("language_targt", targetIndex);
                break;
            case R.id.iv_voice:
                //语音输入跳转
                enter2Text.putExtra("isVoice", true);
                startActivityForResult(enter2Text, 102);
                break;
            case R.id.iv_collection:
                //收藏跳转事件
                startActivity(new Intent(MainActivity.this, CollectionActivity.class));
                break;
            case R.id.iv_history:
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                break;
            case R.id.iv_set:
                startActivity(new Intent(MainActivity.this, SetActivity.class));
                break;
            case R.id.iv_camera:
                startActivity(new Intent(this, CamTranslateActivity.class));
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the labels as they are. Codes 100 and 101 carry the
        // picked name in "enName"; code 102 carries both names in "source" and "targt".
        if (resultCode == RESULT_OK) {
            String name = data.getStringExtra("enName");

            if (requestCode == 100) {
                //源语言接收
                tvSource.setText(name);
            }

            if (requestCode == 101) {
                //目标语言接收
                tvTarget.setText(name);
            }

            if (requestCode == 102) {
                //编辑框接收
                String source = data.getStringExtra("source");
                tvSource.setText(source);
                String targt = data.getStringExtra("targt");
                tvTarget.setText(targt);
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; zero until the
     * first press.
     */
    private long lastBackTime;

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. Presses 1500 ms apart close the app; presses 2500
        // ms apart just show the prompt again and restart the window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
            return;
        }
        // Finishes the other activities tracked by ActivityStack, then this one.
        ActivityStack.finishAll();
        finish();
    }
}
