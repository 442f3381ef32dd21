/*
 * Lists the starred history entries, each row with its source text, its translation, a star toggle
 * and a play button that reads the translation aloud. On create the views are bound and
 * HistoryPresenter.loadStarred is called; the rows come back through showHistory, which stores
 * them and attaches a new adapter. The shared currentTarget field holds the text that
 * getSpeechText gives the base class when speak() runs. Leaving by either back path logs a
 * "back_way" event with its source and asks AdManager to show the back ad.
 */
package com.bridarex.quicktranslator.other;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;
import com.tordelia.stats.UmengTracker;
import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.bean.HistoryBean;
import com.bridarex.quicktranslator.util.HistoryRepository;

import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends BaseActivity
    implements HistoryContract.HistoryView{
    /**
     * Text handed to the speech engine via getSpeechText; row binding and play clicks both
     * overwrite it.
     */
    private  String currentTarget = "";
    private HistoryPresenter historyPresenter;

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    protected HistoryPresenter initPresenter() {
        historyPresenter = new HistoryPresenter();
        return historyPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }
    private TextToSpeech tts;//成员变量

    @Override
    protected TextToSpeech createTts() {
        // Makes one TextToSpeech on first use, with this activity as its init listener, and
        // returns that same instance afterwards.
        if (tts == null)
            tts = new TextToSpeech(this,this);
        return tts;
    }

    @Override
    protected String getSpeechText() {
        return currentTarget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Views must exist before loading, since showHistory sets an adapter on recyclerView.
        historyPresenter.loadStarred();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //(收藏列表)广告
        if (adContainer != null) {
            AdManager.getInstance().loadAd(AdPosition.INSTANCE.collectionPageAd(), adContainer);
        }
    }

    private ViewGroup adContainer;

    private void initViews() {
        recyclerView = findViewById(R.id.rv_collection);
        adContainer = findViewById(R.id.adContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs which way the user left ("title_back" here and "back_button" in
                // onBackPressed) under the same event name, then finishes and shows the back ad.
                HashMap<String, String> param = new HashMap<>();
                param.put("Collection", "title_back");
                UmengTracker.INSTANCE.trackEventWithParams("back_way", param);

                CollectionActivity.this.finish();

                //(收藏列表)返回广告
                AdManager.getInstance().showAd(AdPosition.INSTANCE.collectionBackAd());
            }
        });
    }
    private RecyclerView recyclerView;
    private List<HistoryBean> historyList;

    @Override
    public void showHistory(List<HistoryBean> result) {
        // A fresh adapter is made on each delivery, so the list is fully rebound; the adapter
        // reads historyList at bind time.
        historyList = result;
        CollectionAdapter adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the event is logged and the ad is shown,
        // matching the title-bar back path.
        super.onBackPressed();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("Collection", "back_button");
        UmengTracker.INSTANCE.trackEventWithParams("back_way", param);

        //(收藏列表)返回广告
        AdManager.getInstance().showAd(AdPosition.INSTANCE.collectionBackAd());
    }

    class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {
        @Override
        public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CollectionViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        public CollectionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new CollectionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_collection, parent, false));
        }

        public void bindItemView(final CollectionViewHolder holder, int position) {
            // Binding also sets currentTarget, so after a scroll it holds the last bound row's
            // text; the play click below resets it to its own row.
            final HistoryBean history = historyList.get(position);
            currentTarget = history.getTarget();
            holder.starView.setSelected(history.isStar());
            holder.sourceView.setText(history.getSource());
            holder.targetView.setText(currentTarget);
            holder.starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the flipped star state, then flips the view to match. Unstarring
                    // leaves the row in place until the list is loaded again.
                    HistoryRepository.updateHistory(history, !holder.starView.isSelected());
                    holder.starView.setSelected(!holder.starView.isSelected());
                }
            });

            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentTarget = history.getTarget();
                    // If the engine is not ready yet, this tap only creates it and nothing is
                    // spoken; later taps speak currentTarget.
                    if (!CollectionActivity.this.ttsReady) {
                        createTts();
                    } else {
                        speak();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        /**
         * Holds the four views of item_collection so binding does not look them up again.
         */
        class CollectionViewHolder extends RecyclerView.ViewHolder {
            ImageView starView;
            ImageView voiceView;
            TextView sourceView;
            TextView targetView;

            public CollectionViewHolder(View itemView) {
                super(itemView);
                starView = itemView.findViewById(R.id.iv_star);
                voiceView = itemView.findViewById(R.id.iv_playvoice);
                sourceView = itemView.findViewById(R.id.tv_source);
                targetView = itemView.findViewById(R.id.tv_targt);
            }
        }
    }
}
