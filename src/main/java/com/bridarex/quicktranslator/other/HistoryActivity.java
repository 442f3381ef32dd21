/*
 * Lists all saved translation history, with a play button per row and a swipe-to-reveal delete
 * action. On create the views are bound and HistoryPresenter.loadAll is called; results return
 * through showHistory, which makes the adapter once and then only notifies it, so the list scroll
 * is kept. Deleting a row removes its database record through LitePal's DataSupport and loads the
 * whole list again, which runs through showHistory. currentTarget is shared with the base class,
 * which reads it through getSpeechText when speak() runs.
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
import com.bridarex.quicktranslator.other.view.SwipeLayout;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryActivity extends BaseActivity
    implements HistoryContract.HistoryView{
    /**
     * Text the base class reads aloud through getSpeechText; row binding and play clicks both set
     * it.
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
        return R.layout.acctivity_history;
    }
    private TextToSpeech tts;

    @Override
    protected TextToSpeech createTts() {
        // Lazily makes one TextToSpeech, with this activity as its init listener, and reuses it on
        // later calls.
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
        // initViews must run first so recyclerView exists when the results arrive.
        historyPresenter.loadAll();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //（历史记录列表）广告
        if (this.adContainer != null) {
            AdManager.getInstance().loadAd(AdPosition.INSTANCE.historyPageAd(), adContainer);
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
                // Logs "title_back" under "back_way", finishes, then shows the history back ad;
                // the system back key logs "back_button" instead.
                HashMap<String, String> param = new HashMap<>();
                param.put("History", "title_back");
                UmengTracker.INSTANCE.trackEventWithParams("back_way", param);

                HistoryActivity.this.finish();

                //（历史记录列表）返回广告
                AdManager.getInstance().showAd(AdPosition.INSTANCE.historyBackAd());
            }
        });
    }

    private RecyclerView recyclerView;
    private List<HistoryBean> historyList;
    private HistoryAdapter adapter;

    @Override
    public void showHistory(List<HistoryBean> result) {
        // The adapter reads historyList at bind time, so swapping the reference and notifying is
        // enough after the first delivery.
        historyList = result;
        if (adapter == null) {
            adapter = new HistoryAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Base back handling first, then the event and the back ad, the same order as the
        // title-bar path.
        super.onBackPressed();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("History", "back_button");
        UmengTracker.INSTANCE.trackEventWithParams("back_way", param);
        //（历史记录列表）返回广告
        AdManager.getInstance().showAd(AdPosition.INSTANCE.historyBackAd());
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history, parent, false));
        }

        public void bindItemView(final HistoryViewHolder holder, int position) {
            final HistoryBean history = historyList.get(position);
            // Set during binding, so it ends up holding the last bound row; the play click resets
            // it to its own row before speaking.
            currentTarget = history.getTarget();

            holder.sourceView.setText(history.getSource());
            holder.targetView.setText(currentTarget);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by database id rather than list position, then reloads so positions
                    // match the stored rows. Closing the swipe keeps a reused holder from showing
                    // open.
                    DataSupport.delete(HistoryBean.class, history.getId());
                    historyPresenter.loadAll();
                    holder.swipeLayout.close();
                }
            });

            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentTarget = history.getTarget();
                    // While the engine is not ready, a tap only starts it and nothing is spoken; a
                    // later tap speaks.
                    if (!HistoryActivity.this.ttsReady) {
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
         * Caches the views of item_history, including the SwipeLayout that hides the delete
         * button.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView voiceView;
            TextView sourceView;
            TextView targetView;
            TextView deleteView;
            SwipeLayout swipeLayout;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                voiceView = itemView.findViewById(R.id.iv_playvoice);
                sourceView = itemView.findViewById(R.id.tv_source);
                targetView = itemView.findViewById(R.id.tv_targt);
                deleteView = itemView.findViewById(R.id.tv_delete);
                swipeLayout = itemView.findViewById(R.id.sl_history);
            }
        }
    }
}
