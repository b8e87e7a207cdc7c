/*
 * Builds a show's detail screen as a RecyclerView with one summary row and, when hasMultipleSeries
 * is set, a second row that picks episodes. getItemViewType chooses the row kind from the position
 * and that flag, and createItemViewHolder turns the kind into a holder. Each row holder owns a
 * nested RecyclerView with its own adapter: a one-item summary card, or an episode strip drawn as
 * numbered tiles for TV shows or as thumbnails for variety shows. The inner classes are non-static
 * and read the outer context, screenWidth, isVarietyShow, dataList and itemListener. The episode
 * row stores its nested adapter in an outer field, which the setters ending in "AndNotify" and the
 * tap handlers later call, so that row must be bound before those run.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.MovieListEntity;
import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class PlayAdapter extends RecyclerView.Adapter {

    // View types handed out by getItemViewType
    private final int descriptionViewType = 1000;
    private final int summaryViewType     = 1004;
    private final int episodeViewType     = 1001;
    private final int headerViewType      = 1005;
    private final int detailViewType      = 1002;
    private final int sectionViewType     = 1003;
    /**
     * Source list for both summary rows and for the episode strip's item count. The two
     * multi-series constructors set it; otherwise it stays an empty list.
     */
    private List<PPTVDetailsEntity> items            = new ArrayList<>();
    /**
     * Summary rows use this list when it is non-empty and fall back to items otherwise. Only the
     * first constructor assigns it.
     */
    private List<PPTVDetailsEntity> summaryItems     = new ArrayList<>();
    /**
     * Holds the episode selection flags (isClick) that the episode tiles read and rewrite. Tiles
     * index it by position in its first entry's detail list, so that list needs at least as many
     * details as items' first entry.
     */
    private List<PPTVDetailsEntity> dataList         = new ArrayList<>();
    /**
     * The episode row's constructor overwrites this, so it refers to the most recently created
     * episode row's strip.
     */
    private RecyclerView            episodeRecyclerView;
    /**
     * Assigned only when the episode row is bound in TV mode (isVarietyShow false).
     * setDataAndNotify and the TV tile tap handler dereference it.
     */
    private EpisodeListViewHolder.TvEpisodeAdapter        tvEpisodeAdapter;
    private EpisodeListViewHolder.VarietyEpisodeAdapter   varietyEpisodeAdapter;
    private Context context;
    private PlayItemListener itemListener;
    /**
     * Decides whether the adapter has one row or two, and whether row 0 is the full or the short
     * summary.
     */
    private boolean hasMultipleSeries = false;
    /**
     * Screen width, from which every row, tile and thumbnail size below is computed, so the layout
     * scales with the device.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Read when an episode row is constructed (layout sizes) and when it is bound (which nested
     * adapter to use).
     */
    private boolean isVarietyShow = false;

    /**
     * Summary-only setup: hasMultipleSeries stays false, so there is a single summary row bound to
     * summaryItems.
     */
    public PlayAdapter(Context context, List<PPTVDetailsEntity> summaryItems) {
        this.context = context;
        this.summaryItems = summaryItems;
        initScreenSize(context);
    }

    /**
     * Multi-series setup: with hasMultipleSeries true, row 0 is the full summary and row 1 is the
     * episode strip, both fed from items.
     */
    public PlayAdapter(Context context, List<PPTVDetailsEntity> items, boolean hasMultipleSeries) {
        this.context = context;
        this.items = items;
        this.hasMultipleSeries = hasMultipleSeries;
        initScreenSize(context);
    }

    /**
     * Same as the previous constructor, but also fixes the episode strip's mode before any row is
     * created.
     */
    public PlayAdapter(Context context, List<PPTVDetailsEntity> items, boolean hasMultipleSeries, boolean isVarietyShow) {
        this.context = context;
        this.items = items;
        this.hasMultipleSeries = hasMultipleSeries;
        this.isVarietyShow = isVarietyShow;
        initScreenSize(context);
    }
    /**
     * Runs last in every constructor, so sizes are known before onCreateViewHolder. It also passes
     * this adapter to FontSizeHelper.register, which pairs with unregisterEventBus.
     */
    private void initScreenSize(Context context) {
        FontSizeHelper.register(this);
        this.screenHeight = m.framework.b.f.b(context);
        this.screenWidth = m.framework.b.f.a(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int dataType) {
        return createItemViewHolder(parent, dataType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseItemViewHolder) holder, position);
    }

    /**
     * Maps 1000 to the full summary row, 1001 to the episode row and 1004 to the short summary
     * row. Any other type yields null, but getItemViewType never produces one.
     */
    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int dataType) {
        switch (dataType) {
            case descriptionViewType:
                return new PlayFullSummaryListViewHolder(R.layout.play_item, parent, dataType);
            case episodeViewType:
                return new EpisodeListViewHolder(R.layout.play_episode_item, parent, dataType);
            case summaryViewType:
                return new PlaySummaryListViewHolder(R.layout.play_item, parent, dataType);
            default:
                break;
        }
        return null;
    }

    /**
     * Dispatches on the holder's class rather than the view type. Every row is bound at index
     * `position` of its list, with listId 37.
     */
    public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
        if (holder instanceof PlayFullSummaryListViewHolder) {
            ((PlayFullSummaryListViewHolder) holder).bindItem(items, position, 37);
        } else if (holder instanceof PlaySummaryListViewHolder) {
            ((PlaySummaryListViewHolder) holder).bindItem(summaryItems.isEmpty() ? items : summaryItems, position, 37);
        } else if (holder instanceof EpisodeListViewHolder) {
            ((EpisodeListViewHolder) holder).bindItem(items, position, 37);
        } else if (holder instanceof ModuleListViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // The episode row exists only when hasMultipleSeries is true. Changing the flag through a
        // setter does not notify this adapter by itself.
        if (hasMultipleSeries) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (hasMultipleSeries) {
                return descriptionViewType;
            } else {
                return summaryViewType;
            }
        } else if (position == 1 && hasMultipleSeries) {
            return episodeViewType;
        }
        // Unreachable with the current getItemCount: a count of 1 gives only position 0, and a
        // count of 2 implies hasMultipleSeries is true.
        return 0;
    }

    /**
     * Only stores the new state. The caller must notify this adapter, and episode tiles read the
     * new dataList on their next bind.
     */
    public void setData(List<PPTVDetailsEntity> dataList, boolean hasMultipleSeries) {
        this.dataList = dataList;
        this.hasMultipleSeries = hasMultipleSeries;
    }

    /**
     * Refreshes only the TV episode strip, so a changed hasMultipleSeries does not add or remove
     * the episode row. The episode row must first have been bound in TV mode, because
     * tvEpisodeAdapter is set only then.
     */
    public void setDataAndNotify(List<PPTVDetailsEntity> dataList, boolean hasMultipleSeries) {
        this.dataList = dataList;
        this.hasMultipleSeries = hasMultipleSeries;
        tvEpisodeAdapter.notifyDataSetChanged();
    }

    /**
     * Storing isVariety changes the strip's layout and adapter only for episode rows created or
     * bound after this call.
     */
    public void setDataWithVariety(List<PPTVDetailsEntity> dataList, boolean hasMultipleSeries, boolean isVariety) {
        this.dataList = dataList;
        this.isVarietyShow = isVariety;
        this.hasMultipleSeries = hasMultipleSeries;
    }

    public void setDataWithVarietyAndNotify(List<PPTVDetailsEntity> dataList, boolean hasMultipleSeries, boolean isVariety) {
        this.dataList = dataList;
        this.isVarietyShow = isVariety;
        this.hasMultipleSeries = hasMultipleSeries;
        // varietyEpisodeAdapter is set only when the episode row is bound in variety mode, so that
        // bind must happen before this call.
        varietyEpisodeAdapter.notifyDataSetChanged();
    }

    /**
     * Must be set before any share or episode tap, because the click handlers call it without a
     * null check.
     */
    public void setItemListener(PlayItemListener listener) {
        this.itemListener = listener;
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity textSizeEntity) {
        notifyDataSetChanged();
    }
    /**
     * Runs during construction or binding, so the size current at that moment is applied.
     */
    private void applyTextSize(TextView textView) {
        textView.setTextSize(FontSizeHelper.getTitleTextSize(context));
    }

    /**
     * Call when the screen is torn down, so the default EventBus drops its reference to this
     * adapter and its context.
     */
    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * onEpisodeSelected receives the zero-based episode index. onItemAction receives the summary
     * card's index, which is always 0 because the card adapters hold one item.
     */
    public interface PlayItemListener {
        public void onEpisodeSelected(View v, int position);

        public void onItemAction(View v, int position);

    }

    private class ModuleListViewHolder extends BaseItemViewHolder<List<MovieListEntity.ModuleList>> {

        private TextView      titleText;
        private RecyclerView  gridRecycler;
        PlayAdapter owner;

        protected ModuleListViewHolder() {
            super(null);
        }

        @Override
        public void bindItem(List<MovieListEntity.ModuleList> items, int index, int listId) {
            // Passes listId 2 to the base class whatever value was given.
            super.bindItem(items, index, 2);
            if (items.get(index).getTitle() != null) {
                // Appends "  >" to the title; when the title is null the text view keeps its
                // previous text.
                titleText.setText(items.get(index).getTitle() + "  >");
            }
            // Two-column vertical grid.
            gridRecycler.setLayoutManager(new GridLayoutManager(owner.context, 2, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Episode row: a header bar with a title plus a horizontal strip, sized differently for TV and
     * variety modes.
     */
    private class EpisodeListViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {
        private TextView       selectText;
        private LinearLayout selectContainer, listContainer;

        public EpisodeListViewHolder(int layout, ViewGroup parent, int viewType) {
            super(layout, parent, viewType);
            // Stored in the outer field rather than in this holder, so the outer adapter refers to
            // the latest strip.
            episodeRecyclerView = itemView.findViewById(R.id.rvDescription);
            selectText = itemView.findViewById(R.id.tvSelect);
            applyTextSize(selectText);
            selectText.getPaint().setFakeBoldText(true);
            selectContainer = itemView.findViewById(R.id.ll_tv_select);
            listContainer = itemView.findViewById(R.id.ll_rv_Select);
            // The branch is chosen once at construction, so a holder keeps its sizing even if
            // isVarietyShow changes later.
            if (!isVarietyShow) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.width = screenWidth;
                // Example at screenWidth 1080: header bar 1080 by 135, and the strip below is 1080
                // by (int)(1080 / 4.5) = 240.
                linearParams.height = screenWidth / 8;
                selectContainer.setLayoutParams(linearParams);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(m.framework.b.f.a(context, 10), 0, 0, 0);
                // In TV mode the title sits at the bottom of the header bar.
                tvParams.gravity = Gravity.BOTTOM;
                selectText.setLayoutParams(tvParams);
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                listParams.width = screenWidth;
                listParams.height = (int) (screenWidth / 4.5);
                listContainer.setLayoutParams(listParams);
            } else {
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams1.width = screenWidth;
                // Example at screenWidth 1080: (int)(1080 / 7.81) = 138. In variety mode the
                // strip's height is left to wrap its content instead of being fixed.
                linearParams1.height = (int) (screenWidth / 7.81);
                selectContainer.setLayoutParams(linearParams1);
                LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams1.setMargins(m.framework.b.f.a(context, 10), 0, 0, 0);
                tvParams1.gravity = Gravity.CENTER_VERTICAL;
                selectText.setLayoutParams(tvParams1);
                LinearLayout.LayoutParams listParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                listParams1.setMargins(m.framework.b.f.a(context, 10), 0, 0, 0);
                listContainer.setLayoutParams(listParams1);
            }
        }

        @Override
        public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
            super.bindItem(items, index, listId);
            // A new decoration is added on every bind, so a rebind stacks another white 2-wide
            // divider onto the same strip.
            episodeRecyclerView.addItemDecoration(new ColorItemDecoration() {
                @Override
                public DecorationInfo getDecoration(int index) {
                    ColorItemDecoration.DecorationStyle style = new ColorItemDecoration.DecorationStyle();
                    style.color = context.getResources().getColor(R.color.color_ffffff);
                    style.width = 2;
                    return style;
                }
            });
            episodeRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The new adapter is stored in the outer field that the setters ending in "AndNotify"
            // and the tap handlers use. Each bind replaces it.
            if (isVarietyShow) {
                varietyEpisodeAdapter = new VarietyEpisodeAdapter(items);
                episodeRecyclerView.setAdapter(varietyEpisodeAdapter);
            } else {
                tvEpisodeAdapter = new TvEpisodeAdapter(items);
                episodeRecyclerView.setAdapter(tvEpisodeAdapter);
            }
        }

        /**
         * Numbered tiles, one for each entry in items.get(0).getPptv().getDetail().
         */
        private class TvEpisodeAdapter extends RecyclerView.Adapter {
            private List<PPTVDetailsEntity> items = new ArrayList<>();

            public TvEpisodeAdapter(List<PPTVDetailsEntity> items) {
                this.items = items;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int dataType) {
                return createItemViewHolder(parent, dataType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((BaseItemViewHolder) holder, position);
            }

            public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
                return new EpisodeTvViewHolder(R.layout.item_episode_tv, parent, i);
            }

            public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items, position, 2);
            }

            @Override
            public int getItemCount() {
                // Returns 0 when the first entry, its pptv or its detail list is missing or empty.
                // items must still hold at least one element, because get(0) runs first.
                if (items.get(0) != null && items.get(0).getPptv() != null && items.get(0).getPptv().getDetail() != null && items.get(0).getPptv().getDetail().size() > 0) {
                    return items.get(0).getPptv().getDetail().size();
                }
                return 0;
            }
        }

        /**
         * One numbered tile. The tile size depends only on the screen width.
         */
        private class EpisodeTvViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {
            private RelativeLayout episodeContainer;
            private TextView       episodeText;

            public EpisodeTvViewHolder(int layout, ViewGroup parent, int viewType) {
                super(layout, parent, viewType);
                episodeContainer = itemView.findViewById(R.id.rlEpisode);
                episodeText = itemView.findViewById(R.id.tvEpisode);
                RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Example at screenWidth 1080: the tile is (int)(1080 / 6.46) = 167 wide and
                // (int)(1080 / 4.26) = 253 tall.
                rvParams.width = (int) (screenWidth / 6.46);
                rvParams.height = (int) (screenWidth / 4.26);
                itemView.setLayoutParams(rvParams);
                RelativeLayout.LayoutParams rlParamsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlParamsText.height = (int) (screenWidth / 7.8);
                rlParamsText.width = (int) (screenWidth / 7.8);

                // The number box is a square (1080 / 7.8 gives 138) pinned to the tile's right
                // edge with a top margin.
                rlParamsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParamsText.topMargin   = m.framework.b.f.a(context, 15);
                episodeContainer.setLayoutParams(rlParamsText);
            }

            @Override
            public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
                super.bindItem(items, index, listId);
                // The selection color comes from dataList, not from the items list this adapter
                // counts from. Red marks the selected episode and black the others.
                if (dataList.get(0).getPptv().getDetail().get(index).getIsClick() == 1) {
                    episodeText.setTextColor(Color.parseColor("#F10707"));
                } else {
                    episodeText.setTextColor(Color.parseColor("#000000"));
                }
                // Labels are one-based: index 0 shows "1".
                episodeText.setText((index + 1) + "");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the zero-based index before the flags are
                        // rewritten.
                        itemListener.onEpisodeSelected(v, index);
                        // Only the tapped episode stays marked as selected
                        for (int i = 0; i < dataList.get(0).getPptv().getDetail().size(); i++) {
                            if (i == index) {
                                dataList.get(0).getPptv().getDetail().get(index).setIsClick(1);
                            } else {
                                dataList.get(0).getPptv().getDetail().get(i).setIsClick(0);
                            }
                        }
                        // A full refresh recolors every tile, so the previously selected tile
                        // turns black again.
                        tvEpisodeAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Thumbnail cards, counted the same way as TvEpisodeAdapter from items' first entry.
         */
        private class VarietyEpisodeAdapter extends RecyclerView.Adapter {
            private List<PPTVDetailsEntity> items = new ArrayList<>();

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int dataType) {
                return createItemViewHolder(parent, dataType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((BaseItemViewHolder) holder, position);
            }

            public VarietyEpisodeAdapter(List<PPTVDetailsEntity> items) {
                this.items = items;
            }

            public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
                return new EpisodeVarietyViewHolder(R.layout.item_episode_variety, parent, i);
            }

            public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items, position, 2);
            }

            @Override
            public int getItemCount() {
                // Same rule as the TV count: 0 when the detail list is absent, and items must not
                // be empty.
                if (items.get(0) != null && items.get(0).getPptv() != null && items.get(0).getPptv().getDetail() != null && items.get(0).getPptv().getDetail().size() > 0) {
                    return items.get(0).getPptv().getDetail().size();
                }
                return 0;
            }
        }

        /**
         * One variety card: a thumbnail over a title, plus a label with the issue number.
         */
        private class EpisodeVarietyViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {
            private TextView       titleText, updateText;
            private ImageView      thumbView;
            private RelativeLayout thumbContainer;
            private LinearLayout itemContainer;

            public EpisodeVarietyViewHolder(int layout, ViewGroup parent, int viewType) {
                super(layout, parent, viewType);
                updateText = itemView.findViewById(R.id.tvNewUpdate);
                titleText = itemView.findViewById(R.id.tvVarietyTitle);
                thumbView = itemView.findViewById(R.id.ivVarietyThumb);
                thumbContainer = itemView.findViewById(R.id.rlVarietyThumb);
                itemContainer = itemView.findViewById(R.id.llItem);
                LinearLayout.LayoutParams rlParamsContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Example at screenWidth 1080: (int)(1080 / 2.52) = 428 wide, so about 2.5 cards
                // fit across the screen.
                rlParamsContainer.width = (int) (screenWidth / 2.52);
                itemContainer.setLayoutParams(rlParamsContainer);

                // 16:9 thumbnail
                LinearLayout.LayoutParams rlParamsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rlParamsImage.width = (int) (screenWidth / 2.52);
                // Integer arithmetic truncates before multiplying: 428 / 16 = 26, then 26 * 9 =
                // 234.
                rlParamsImage.height = (int) (screenWidth / 2.52) / 16 * 9;
                thumbContainer.setLayoutParams(rlParamsImage);

            }

            @Override
            public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
                super.bindItem(items, index, listId);
                // Highlight color follows dataList's isClick flag, as in the TV tiles.
                if (dataList.get(0).getPptv().getDetail().get(index).getIsClick() == 1) {
                    titleText.setTextColor(Color.parseColor("#F10707"));
                } else {
                    titleText.setTextColor(Color.parseColor("#000000"));
                }
                if (dataList.get(0).getPptv().getDetail().get(index).getSingletitle() != null) {
                    // The null check reads dataList but the text comes from items, so both lists
                    // must describe the same episodes. When the title is null the recycled view
                    // keeps its old text.
                    titleText.setText(items.get(0).getPptv().getDetail().get(index).getSingletitle());
                }
                if (dataList.get(0).getPptv().getDetail().get(index).getSingleThumbnails() != null) {
                    // Skipped when there is no thumbnail URL, which leaves the recycled image in
                    // place.
                    ImageLoader2.displayImage(items.get(0).getPptv().getDetail().get(index).getSingleThumbnails(), thumbView, ImageOptionsUtils.getListOptions(15));
                }
                if (dataList.get(0).getPptv().getNewUpdate() != null) {
                    // Shown only when the show has a latest-update value. It displays this
                    // episode's seq number followed by "期", the counter used for variety issues.
                    updateText.setText(items.get(0).getPptv().getDetail().get(index).getSeq() + "期");
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onEpisodeSelected(v, index);
                        // Only the tapped episode stays marked as selected
                        for (int i = 0; i < dataList.get(0).getPptv().getDetail().size(); i++) {
                            if (i == index) {
                                dataList.get(0).getPptv().getDetail().get(index).setIsClick(1);
                            } else {
                                dataList.get(0).getPptv().getDetail().get(i).setIsClick(0);
                            }
                        }
                        // Rebinds all cards so that only the tapped card stays red.
                        varietyEpisodeAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Short summary card. It unwraps the nested pptv data object when one is present.
     */
    private class PlaySummaryViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {
        /**
         * Visibility state for the description toggle. It stays on this holder across rebinds, so
         * a recycled card keeps its last toggle state.
         */
        boolean expanded = false;
        private TextView  titleText, infoText, ratingText, shareButton, cacheButton, descriptionToggle,
                descriptionContent;
        private ImageView shareIcon, cacheIcon;

        public PlaySummaryViewHolder(int layoutId, ViewGroup parent, int dataType) {
            super(layoutId, parent, dataType);
            infoText = itemView.findViewById(R.id.tvReDu);
            descriptionToggle = itemView.findViewById(R.id.tvDescription);
            titleText = itemView.findViewById(R.id.tvName);
            shareButton = itemView.findViewById(R.id.tvShare);
            cacheButton = itemView.findViewById(R.id.tvHuanCun);
            ratingText = itemView.findViewById(R.id.tvRePing);
            shareIcon = itemView.findViewById(R.id.ivShare);
            cacheIcon = itemView.findViewById(R.id.ivHuanCun);
            descriptionContent = itemView.findViewById(R.id.tvDesContent);
            titleText.getPaint().setFakeBoldText(true);
        }

        @Override
        public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
            super.bindItem(items, index, listId);
            PPTVDetailsEntity data = items.get(index);
            // A null entry leaves every view and listener as it was from the previous bind.
            if (data == null)
                return;
            Log.d("PlayAdapter", "refreshData: " + data.getTitle());
            titleText.setText(data.getTitle());
            applyTextSize(titleText);
            ratingText.setText(data.getPv() + " 热评");
            String type;
            PPTVDetailsEntity.PptvBean summary;
            // Uses pptv's nested data object when present and pptv itself otherwise, so both
            // response shapes are handled.
            if (data.getPptv().getData() == null) {
                summary = data.getPptv();
            } else {
                summary = data.getPptv().getData();
            }
            // The regex matches a literal "$$". For example, "Drama$$Romance" becomes "Drama
            // Romance", and a null type becomes "".
            type = summary.getType() == null ? "" : summary.getType().replaceAll("[\\$][\\$]", " ");
            // Shown when no score is provided or it is empty.
            String score = "8.5";
            if (summary.getScore() != null && summary.getScore().length() > 0) {
                score = summary.getScore();
            }
            String reDu = score + " / " + type;
            // For example, score "9.1" and type "Drama Romance" give "9.1 / Drama Romance".
            infoText.setText(reDu);
            if (summary.getIntroduction() != null && summary.getIntroduction().length() > 0)
                descriptionContent.setText(summary.getIntroduction());


            // The share button and the share icon report the same action to the listener.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(v, index);
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(v, index);
                }
            });
            // The cache controls only show a toast. No listener is called.
            cacheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击缓存", Toast.LENGTH_SHORT).show();

                }
            });
            cacheIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击缓存", Toast.LENGTH_SHORT).show();
                }
            });
            descriptionToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // expanded starts false, so the first tap always makes the description
                    // visible, whatever its visibility in the layout.
                    if (expanded == false) {
                        descriptionContent.setVisibility(View.VISIBLE);
                        expanded = true;
                    } else {
                        descriptionContent.setVisibility(View.GONE);
                        expanded = false;
                    }
                }
            });
        }
    }

    /**
     * Full summary card used when there are episodes. It reads pptv directly, without unwrapping
     * its nested data object.
     */
    private class PlayFullSummaryViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {
        boolean expanded = false;
        private TextView  titleText, infoText, ratingText, shareButton, cacheButton, descriptionToggle,
                descriptionContent;
        private ImageView shareIcon, cacheIcon;

        public PlayFullSummaryViewHolder(int layoutId, ViewGroup parent, int dataType) {
            super(layoutId, parent, dataType);
            descriptionToggle = itemView.findViewById(R.id.tvDescription);
            titleText = itemView.findViewById(R.id.tvName);
            cacheButton = itemView.findViewById(R.id.tvHuanCun);
            shareIcon = itemView.findViewById(R.id.ivShare);
            cacheIcon = itemView.findViewById(R.id.ivHuanCun);
            infoText = itemView.findViewById(R.id.tvReDu);
            ratingText = itemView.findViewById(R.id.tvRePing);
            shareButton = itemView.findViewById(R.id.tvShare);
            descriptionContent = itemView.findViewById(R.id.tvDesContent);
            titleText.getPaint().setFakeBoldText(true);
        }

        @Override
        public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
            super.bindItem(items, index, listId);
            // The check reads entry `index` but the title is taken from entry 0. These match
            // because the card adapter has one item.
            if (items.get(index).getTitle() != null)
                titleText.setText(items.get(0).getTitle());
            applyTextSize(titleText);
            if (String.valueOf(items.get(index).getPv()) != null) {
                ratingText.setText(items.get(index).getPv() + " 热评");
            }
            String reDu = "";
            String type = "";
            String newUpdate = "";
            String totalNumber = "";

            if (String.valueOf(items.get(0).getPv()) != null) {
                String.valueOf(items.get(0).getPv());
            }
            // "$$" separators become spaces, as in the short card.
            if (items.get(0).getPptv().getType() != null) {
                type = items.get(0).getPptv().getType().replaceAll("[\\$][\\$]", " ");
            }
            if (String.valueOf(items.get(0).getPv()) != null) {
                newUpdate = String.valueOf(items.get(0).getPptv().getNewUpdate());
            }
            if (items.get(0).getPptv().getTotalnumber() != null) {
                totalNumber = items.get(0).getPptv().getTotalnumber();
            }
            // Shown when the score is missing or empty.
            String score = "8.5";
            if (items.get(0).getPptv().getScore() != null && items.get(0).getPptv().getScore().length() > 0) {
                score = items.get(0).getPptv().getScore();
            }
            // For example, score "8.5", type "Drama Romance", newUpdate "12" and total "40" give
            // "8.5 / Drama Romance / 更新至12集 共40集". Variety shows use 期 in place of 集.
            if (isVarietyShow == false)
                reDu = score + " / " + type + " / 更新至" + newUpdate + "集 共" + totalNumber + "集";
            else
                reDu = score + " / " + type + " / 更新至" + newUpdate + "期 共" + totalNumber + "期";
            infoText.setText(reDu);
            // When the introduction is empty the recycled text view keeps its previous content.
            if (items.get(0).getPptv().getIntroduction() != null && items.get(0).getPptv().getIntroduction().length() > 0)
                descriptionContent.setText(items.get(0).getPptv().getIntroduction());


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(v, index);
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(v, index);
                }
            });
            cacheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击缓存", Toast.LENGTH_SHORT).show();

                }
            });
            cacheIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击缓存", Toast.LENGTH_SHORT).show();
                }
            });
            // The same toggle as in the short card, with its own expanded flag.
            descriptionToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded == false) {
                        descriptionContent.setVisibility(View.VISIBLE);
                        expanded = true;
                    } else {
                        descriptionContent.setVisibility(View.GONE);
                        expanded = false;
                    }
                }
            });
        }
    }

    /**
     * Row 0 when there are no episodes: a vertical nested list holding one short summary card.
     */
    private class PlaySummaryListViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {

        private RecyclerView descriptionRecycler;

        public PlaySummaryListViewHolder(int layoutId, ViewGroup parent, int dataType) {
            super(layoutId, parent, dataType);
            descriptionRecycler = itemView.findViewById(R.id.rvDescription);
        }

        @Override
        public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
            super.bindItem(items, index, listId);
            // A fresh layout manager and adapter are created on every bind, so each rebind
            // rebuilds the card from the current list.
            descriptionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            descriptionRecycler.setAdapter(new PlaySummaryAdapter(items));
        }

        private class PlaySummaryAdapter extends RecyclerView.Adapter {
            List<PPTVDetailsEntity> items = new ArrayList<>();

            public PlaySummaryAdapter(List<PPTVDetailsEntity> items) {
                this.items = items;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int dataType) {
                return createItemViewHolder(parent, dataType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((BaseItemViewHolder) holder, position);
            }

            public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
                return new PlaySummaryViewHolder(R.layout.description_item, parent, i);
            }

            public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items, position, 2);
            }

            @Override
            public int getItemCount() {
                // Always one card, bound to index 0 of the list it was given.
                return 1;
            }
        }
    }

    /**
     * Row 0 when there are episodes: a vertical nested list holding one full summary card.
     */
    private class PlayFullSummaryListViewHolder extends BaseItemViewHolder<List<PPTVDetailsEntity>> {

        private RecyclerView descriptionRecycler;

        public PlayFullSummaryListViewHolder(int layoutId, ViewGroup parent, int dataType) {
            super(layoutId, parent, dataType);
            descriptionRecycler = itemView.findViewById(R.id.rvDescription);
        }

        @Override
        public void bindItem(List<PPTVDetailsEntity> items, int index, int listId) {
            super.bindItem(items, index, listId);
            descriptionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // The list passed in is items, as routed by bindItemViewHolder, so the card reads
            // items' first entry.
            descriptionRecycler.setAdapter(new PlayFullSummaryAdapter(items));
        }

        private class PlayFullSummaryAdapter extends RecyclerView.Adapter {
            List<PPTVDetailsEntity> items = new ArrayList<>();

            public PlayFullSummaryAdapter(List<PPTVDetailsEntity> items) {
                this.items = items;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int dataType) {
                return createItemViewHolder(parent, dataType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((BaseItemViewHolder) holder, position);
            }

            public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
                return new PlayFullSummaryViewHolder(R.layout.description_item, parent, i);
            }

            public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items, position, 2);
            }

            @Override
            public int getItemCount() {
                // Always one card, so PlayFullSummaryViewHolder only ever receives index 0.
                return 1;
            }
        }
    }
}
