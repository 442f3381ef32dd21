/*
 * Shows the language list passed in the "language" extra and marks the current choice for either
 * the source or the target side, picked by the "isSource" extra. onCreate parses the JSON, then
 * initPresenter attaches the adapter, wires back, and picks the marked row from the saved index or
 * a fixed fallback. Tapping a row saves its index under the matching preference key, returns its
 * English name as "enName" with RESULT_OK, shows the selection ad and finishes. There is no
 * presenter and no speech: those hooks return null.
 */
package com.bridarex.quicktranslator.other;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;
import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.bean.LanguageBean;
import com.bridarex.quicktranslator.util.AssetJsonUtil;
import com.bridarex.quicktranslator.util.PreferenceHelper;

public class LanguageActivity extends BaseActivity<BasePresenter> {
    /**
     * 是源还是目标
     */
    private boolean isSource;
    /**
     * Parsed language list; item order must match the indices saved in preferences, since rows are
     * looked up by position.
     */
    private LanguageBean languageBean;
    /**
     * Row that shows the check mark, set from preferences in initPresenter and updated on tap.
     */
    private int selectedIndex;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected TextToSpeech createTts() {
        return null;
    }

    @Override
    protected String getSpeechText() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "isSource" extra counts as the target side.
        String languageJson=getIntent().getStringExtra("language");
        isSource=getIntent().getBooleanExtra("isSource",false);
        languageBean = AssetJsonUtil.fromJson(languageJson, LanguageBean.class);
        this.adContainer = findViewById(R.id.adContainer);
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //（语种列表）广告
        if (this.adContainer != null) {
            AdManager.getInstance().loadAd(AdPosition.INSTANCE.languagePageAd(), adContainer);
        }
    }

    /**
     * 广告位
     */
    private ViewGroup adContainer;

    /**
     * Despite its name this makes no presenter: it sets up the list and the back button and picks
     * selectedIndex.
     */
    private void initPresenter() {
        RecyclerView recyclerView = findViewById(R.id.rlv_language);
         recyclerView.setLayoutManager(new LinearLayoutManager(this));
         recyclerView.setAdapter(new LanguageAdapter());
        //返回键
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageActivity.this.finish();
            }
        });
        //判断是源还是目标
        if(isSource){
            int sourceIndex = PreferenceHelper.getInstance(LanguageActivity.this)
                       .getInt("language_source");
            // A negative saved index counts as unset. The source then falls back to 12 and the
            // target to 18; a saved target of 30 would mark row 30.
            if(sourceIndex >= 0){//说明缓存值可以使用
                //设置选中位置
                selectedIndex = sourceIndex;
            }else {//默认位置
                selectedIndex = 12;
            }

        }else {//目标
            int targetIndex = PreferenceHelper.getInstance(LanguageActivity.this)
                    .getInt("language_targt");
            if(targetIndex >= 0) {//说明缓存值可以使用
                //设置选中位置
                selectedIndex = targetIndex;
            }else {//默认位置
                selectedIndex = 18;
            }
        }

    }

    class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>{

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
             bindItemView(holder,position);
        }
        public LanguageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(LanguageActivity.this).inflate(R.layout.item_language,parent,false));
       };
        public void bindItemView( LanguageViewHolder holder,final int position) {
            // Each row shows the English name at its position; getItemCount uses the same list
            // size, so the positions stay in range.
            final String name = languageBean.getItems().get(position).getEn_name();
            holder.nameView.setText(name);
            //itemView的点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录并返回选中的语言
                    selectedIndex = position;
                    saveLanguage(position);
                    returnResult(name);
                }
            });

            // Only the row equal to selectedIndex shows the check; others use INVISIBLE so the row
            // layout keeps its width.
            boolean isSelected = selectedIndex == position;
            //设置选择标记是否显示
            holder.checkView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        };
        @Override
        public int getItemCount() {
            return languageBean.getItems().size();
        }

        class LanguageViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView checkView;
            RelativeLayout itemLayout;

            public LanguageViewHolder(View itemView) {
                 super(itemView);
                nameView = itemView.findViewById(R.id.tv_language);
                checkView = itemView.findViewById(R.id.iv_nike);
                itemLayout = itemView.findViewById(R.id.rl_language);
            }
        }

    }

    /**
     * 保存语言的选择结果
     */
    private void saveLanguage(int selectedIndex) {
        // isSource picks the key: "language_source" for the source side, "language_targt" for the
        // target side.
        if(isSource){//源语言
            PreferenceHelper.getInstance(LanguageActivity.this).putInt("language_source",selectedIndex);
        }else{//目标语言
            PreferenceHelper.getInstance(LanguageActivity.this).putInt("language_targt",selectedIndex);
        }
    }

    /**
     * 返回语言结果
     */
    private void returnResult(String name) {
        // The caller reads only "enName"; RESULT_OK lets MainActivity apply it, and the ad is
        // shown before finish closes this screen.
        Intent intent = new Intent();
        intent.putExtra("enName", name);
        setResult(RESULT_OK, intent);

        //（语种列表）选择后广告
        AdManager.getInstance().showAd(AdPosition.INSTANCE.languageSelectAd());

        finish();
    }

}
