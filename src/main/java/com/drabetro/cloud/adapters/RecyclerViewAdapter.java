/*
 * Feeds a vertical RecyclerView of home-page rows from the first MovieListEntity of the supplied
 * list: position 0 is a carousel built from that entity's slide data, and each later position
 * shows one module from its module list. getItemViewType picks a row layout from the category of a
 * module's first item, createHolder maps that code to a holder, and bindHolder hands the holder
 * the module list with the position shifted down by one. Module holders build a nested
 * three-column grid with their own inner adapter, and each cell opens PlayActivity, or opens
 * MoreActivity from the row title. The inner holders share the outer adapter's context, screen
 * width, menu and site ids and the chaiSang flag. afterTextSizeChange rebinds every row so the
 * title size from FontSizeHelper is applied again.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.activities.MoreActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.MovieListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.listener.SingleTouchListener;
import com.drabetro.cloud.utils.ImageLoader2;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CardSlideNewsPPTVView;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.IndividuationMovieView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in createHolder; the only
     * requirement on the values is that they differ from each other.
     */
    private final int TYPE_RECYCLER = 1000;
    private final int TYPE_HORIZONTAL = 1001;
    private final int TYPE_TITLED_LIST = 1002;
    private final int TYPE_SLIDE = 1003;
    private final int TYPE_TITLED_LIST2 = 1004;
    private final int TYPE_AD = 1005;
    private final int TYPE_MODULE = 1006;
    private final int TYPE_GRID = 1007;
    private final int TYPE_MOVIE = 1008;
    private Context context;
    /**
     * Only index 0 is ever read: its getSlide() feeds the carousel row and its getLists() supplies
     * one row per module. The list must hold at least one entry, or getItemCount and
     * getItemViewType throw IndexOutOfBoundsException.
     */
    private List<MovieListEntity> movieList = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    /**
     * Chooses which CardSlideNewsPPTVView constructor the slide row uses; it is set only by the
     * constructors.
     */
    private boolean showSlide = false;
    /**
     * When true, every PlayActivity or MoreActivity intent started from a row or cell carries an
     * extra "isChaiSang"; the five-argument constructor leaves it false.
     */
    private boolean chaiSangEnabled = false;
    /**
     * menuId and siteId are only forwarded as intent extras. The key for siteId is
     * "share_menu_site_id" toward PlayActivity but "share_site_id" toward MoreActivity.
     */
    private int menuId;
    private int siteId;
    /**
     * Read once, in the SlideHolder constructor, so setTouchListener must be called before the
     * slide row's holder is created for the carousel to receive it.
     */
    private SingleTouchListener touchListener;


    /**
     * The framework callbacks below only delegate to the public helpers, so the row logic lives in
     * createHolder, bindHolder and the logging methods.
     */
    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The attach and detach callbacks only log the holder's class name at info level and change no
     * view state.
     */
    @Override
    public void onViewAttachedToWindow(BaseItemViewHolder holder) {
        logAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseItemViewHolder holder) {
        logDetached(holder);
    }

    /**
     * Stores the arguments and leaves chaiSangEnabled false, then registers this adapter with
     * FontSizeHelper.
     */
    public RecyclerViewAdapter(Context context, List<MovieListEntity> movieData, int menuId, boolean shouldShowSlide, int siteId) {
        this.context = context;
        this.movieList = movieData;
        this.menuId = menuId;
        this.siteId = siteId;
        this.showSlide = shouldShowSlide;
        // Both dimensions are read once here. ModuleHolder, TitledModuleHolder, VerticalItemHolder
        // and AdHolder size their views from the cached screenWidth, while HorizontalItemHolder
        // and PosterHolder ask ScreenUtils again each time they are constructed.
        screenHeight = m.framework.b.f.b(context);
        screenWidth = m.framework.b.f.a(context);
        FontSizeHelper.register(this);
    }

    /**
     * Same as the other constructor, but also stores chaiSangEnabled.
     */
    public RecyclerViewAdapter(Context context, List<MovieListEntity> movieData, int menuId, boolean shouldShowSlide, boolean chaiSangEnabled, int siteId) {
        this.context = context;
        this.movieList = movieData;
        this.menuId = menuId;
        this.siteId = siteId;
        this.showSlide = shouldShowSlide;
        this.chaiSangEnabled = chaiSangEnabled;
        screenHeight = m.framework.b.f.b(context);
        screenWidth = m.framework.b.f.a(context);
        FontSizeHelper.register(this);
    }

    /**
     * Maps a view type to a new holder. The slide row and the movie row wrap views built in code,
     * and the other types inflate a layout into parent. An unknown type returns null.
     */
    public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_RECYCLER://多个图片横向滚动列表
                return new ScrollRowHolder(R.layout.item_recyclerview, parent, viewType);
            case TYPE_HORIZONTAL://标题列表
                return new HorizontalItemHolder(R.layout.item_hor, parent, viewType);
            case TYPE_TITLED_LIST://更多标题多行列表
                return new ModuleHolder(R.layout.item_recyclerview, parent, viewType);
            case TYPE_SLIDE://轮播图
                // With showSlide true the two-argument constructor is used with true; otherwise
                // the context-only constructor is used.
                CardSlideNewsPPTVView slideView = showSlide ?
                        new CardSlideNewsPPTVView(context, true) : new CardSlideNewsPPTVView(context);
                return new SlideHolder(
                        slideView
                );
            case TYPE_TITLED_LIST2://更多标题多行列表
                return new ModuleHolder(R.layout.item_recyclerview2, parent, viewType);
            case TYPE_AD://广告布局
                return new AdHolder(R.layout.item_ad, parent, viewType);
            case TYPE_MODULE://多行多列标题列表
                return new TitledModuleHolder(R.layout.item_recyclerview, parent, viewType);
            case TYPE_GRID://三连列表
                return new NestedHolder(R.layout.item_recyclerview3, parent, viewType);
            case TYPE_MOVIE:
                // The IndividuationMovieView is built fresh for each holder, and MovieViewHolder
                // hides it at once.
                return new MovieViewHolder(new IndividuationMovieView(context));
            default:
                return null;
        }
    }

    public void setTouchListener(SingleTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Module holders receive the whole module list plus position - 1, because adapter position 0
     * is the carousel. For example, adapter position 3 binds module index 2. The slide holder gets
     * the entire movieList and reads its first entry itself.
     */
    public void bindHolder(BaseItemViewHolder holder, int position) {
        // only the slide and the module holders receive data here
        if (holder instanceof ScrollRowHolder) {
        } else if (holder instanceof ModuleHolder) {
            // Only TYPE_TITLED_LIST and TYPE_TITLED_LIST2 create a ModuleHolder, and
            // getItemViewType returns TYPE_TITLED_LIST only for a non-empty module. The title
            // click handler depends on that when it reads the module's first item.
            holder.bindItem(movieList.get(0).getLists(), position - 1, 2);
        } else if (holder instanceof SlideHolder) {
            SlideHolder slideHolder = (SlideHolder) holder;
            // Type code 1 is passed here, while ModuleHolder overrides the code it forwards to 2
            // whatever it receives.
            slideHolder.bindItem(movieList, position, 1);
        } else if (holder instanceof HorizontalItemHolder) {
        } else if (holder instanceof TitledModuleHolder) {
            TitledModuleHolder panHolder = (TitledModuleHolder) holder;
            // TitledModuleHolder is reached through TYPE_MODULE, which getItemViewType returns
            // only when the module has at least one item.
            panHolder.bindItem(movieList.get(0).getLists(), position - 1, 1);
        } else if (holder instanceof NestedHolder) {
        } else if (holder instanceof MovieViewHolder) {

        }

    }

    /**
     * Counts one carousel row plus one row per module. With 4 modules the count is 5. A null or
     * empty module list gives 0, so the carousel is hidden as well.
     */
    @Override
    public int getItemCount() {
        if (movieList.get(0).getLists() == null || movieList.get(0).getLists().size() <= 0) {
            return 0;
        }
        return movieList.get(0).getLists().size() + 1;
    }

    public void logAttached(BaseItemViewHolder holder) {
        Log.i("mengyuan", "onViewAttachedToWindow:" + holder.getClass().toString());
    }

    public void logDetached(BaseItemViewHolder holder) {
        Log.i("mengyuan", "onViewDetachedFromWindow:" + holder.getClass().toString());
    }

    /**
     * Position 0 is always the carousel. Any other position looks at module position - 1 and
     * compares its first item's category against fixed category strings. The comparisons run in
     * order and the first match wins.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SLIDE;
        }
        List<MovieListEntity.ModuleList> lists = movieList.get(0).getLists();
        int index = position - 1;
        // the layout of a module follows the category of its first item
        if (lists.get(index).getLists().size() > 0
                && lists.get(index).getLists().get(0).getCategory().equals("电影")) {
            // Category "电影" maps to TYPE_MODULE, which builds a TitledModuleHolder whose grid
            // shows VerticalItemHolder poster cells.
            return TYPE_MODULE;
        }
        if (lists.get(index).getLists().size() > 0
                && lists.get(index).getLists().get(0).getCategory().equals("电视剧")) {
            // Categories "电视剧", "动漫" and "综艺" all map to TYPE_TITLED_LIST, which builds a
            // ModuleHolder whose grid shows HorizontalItemHolder cells.
            return TYPE_TITLED_LIST;
        }
        if (lists.get(index).getLists().size() > 0
                && lists.get(index).getLists().get(0).getCategory().equals("动漫")) {
            return TYPE_TITLED_LIST;
        }
        if (lists.get(index).getLists().size() > 0
                && lists.get(index).getLists().get(0).getCategory().equals("综艺")) {
            return TYPE_TITLED_LIST;
        }
        if (lists.get(index).getLists().size() > 0
                && lists.get(index).getLists().get(0).getCategory().equals("短视频")) {
            Log.d("RecyclerViewAdapter", "getItemViewType: else if");
            // Category "短视频" is treated like "电影" and uses the poster grid.
            return TYPE_MODULE;
        }
        Log.d("RecyclerViewAdapter", "getItemViewType: else");
        // An empty module, or a category not listed above, falls through to TYPE_MOVIE, whose
        // holder keeps its view GONE, so the row takes no space.
        return TYPE_MOVIE;
    }

    /**
     * Horizontal strip of images held in a nested RecyclerView, with items given as Integer
     * values.
     */
    private class ScrollRowHolder extends BaseItemViewHolder<List<Integer>> {
        private RecyclerView recyclerView;
        private List<Integer> items;
        private int scrollDistance;
        private int scrollX = 0;
        private boolean scrolled = false;

        public ScrollRowHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            // The first scroll event received by this holder also calls scrollBy(scrollX, 0) on
            // the strip. The flag limits that extra call to once per holder. Every event adds its
            // horizontal delta to scrollDistance.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (!scrolled) {
                        scrolled = true;
                        recyclerView.scrollBy(scrollX, 0);
                    }
                    scrollDistance = scrollDistance + dx;
                }
            });
        }

        @Override
        public void bindItem(List<Integer> items, int pos, int type) {
            this.items = items;
            // A new layout manager and adapter are created on every bind, so the strip's scroll
            // position starts over whenever the row is rebound.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new ScrollRowAdapter());
        }

        private class ScrollRowAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
            private final int viewTypeFirst = 10000;
            private final int viewTypeOther = 10001;

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
                BaseItemViewHolder holder = null;
                switch (viewType) {
                    case viewTypeFirst:
                        break;
                    case viewTypeOther:
                        holder = new PosterHolder(R.layout.item_ver1, parent, viewType);
                        break;
                    default:
                        break;
                }
                return holder;
            }

            public void bindHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items.get(position), position, 1);
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : viewTypeOther;
            }

            @Override
            public int getItemCount() {
                return items == null && items.size() <= 0 ? 0 : items.size();
            }
        }

    }

    /**
     * One image cell that loads an Integer item through Glide and shows a toast with its position
     * when tapped.
     */
    private class PosterHolder extends BaseItemViewHolder<Integer> {
        private ImageView posterView;

        public PosterHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            posterView = (ImageView) itemView.findViewById(R.id.ivItem);

            // The view is as wide as the whole screen, and its height is 4/3 of one third of the
            // width after subtracting the value from m.framework.b.f.a(context, 6). For example,
            // with a 1080-pixel screen and 18 subtracted, the height is 354 * 4 / 3 = 472.
            int screenWdith = ScreenUtils.getScreenWidth(context);
            int width = (screenWdith - m.framework.b.f.a(context, 6)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.width = screenWdith;
            params.height = width * 4 / 3;
            posterView.setLayoutParams(params);
        }

        @Override
        public void bindItem(Integer item, final int position, int type) {
            // Glide shows default_2_1 until the item has loaded.
            Glide.with(context).load(item).placeholder(R.drawable.default_2_1).into(posterView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "position:" + position, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*标题列表*/
    private class HorizontalItemHolder extends BaseItemViewHolder<NewItem> {
        private ImageView posterView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView updateView;

        /**
         * Finds the cell's views and sizes the poster to one third of the screen width after
         * subtracting the value from m.framework.b.f.a(context, 6), at a 3:4 aspect. For example,
         * (1080 - 18) / 3 = 354 wide and 354 * 4 / 3 = 472 high.
         */
        public HorizontalItemHolder(int layoutId, ViewGroup parent, int type) {
            super(layoutId, parent, type);
            posterView = (ImageView) itemView.findViewById(R.id.ivItem);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
            updateView = (TextView) itemView.findViewById(R.id.tvNewUpdate);

            int screenWdith = ScreenUtils.getScreenWidth(context);
            int width = (screenWdith - m.framework.b.f.a(context, 6)) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.width = width;
            params.height = width * 4 / 3;
            posterView.setLayoutParams(params);
        }


        @Override
        public void bindItem(final NewItem item, int position, int type) {
            // Each field is written only when its value is non-null and, for the thumb, update
            // count and subtitle, non-empty. The description is made visible only when a subtitle
            // exists.
            if (item.getThumb() != null && item.getThumb().length() > 0) {
                ImageLoader2.displayImage(item.getThumb(), posterView, ImageOptionsUtils.getListOptions(15));
            }
            if (item.getNewUpdate() != null && item.getNewUpdate().length() > 0) {
                // Wraps the episode count in "更新至" … "集", so an update value of 12 shows as
                // "更新至12集".
                updateView.setText("更新至" + item.getNewUpdate() + "集");
            }
            if (item.getLittleTitle() != null && item.getLittleTitle().length() > 0) {
                descriptionView.setText(item.getLittleTitle());
                descriptionView.setVisibility(View.VISIBLE);
            }
            if (item.getTitle() != null) {
                titleView.setText(item.getTitle());
            }
            // The title size is set again on every bind, which is how a text-size event takes
            // effect once notifyDataSetChanged rebinds the rows.
            applyTextSize(titleView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("category", item.getCategory());
                    // Integer.parseInt runs only when the cell is tapped; a null or non-numeric
                    // content id throws at that moment rather than during binding.
                    intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
                    if (chaiSangEnabled) {
                        intent.putExtra("isChaiSang", "isChaiSang");
                    }
                    intent.putExtra("menuid", menuId);
                    intent.putExtra("share_menu_site_id", siteId);
                    intent.putExtra("newItem", item);
                    context.startActivity(intent);
                }
            });
        }
    }


    /*更多标题多行列表*/
    private class ModuleHolder extends BaseItemViewHolder<List<MovieListEntity.ModuleList>> {
        /**
         * Reset to 3 on each bind before the grid layout manager is built.
         */
        private int columns = 3;
        private RelativeLayout titleLayout;
        private TextView titleView;
        private RecyclerView recyclerView;

        public ModuleHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rlTitle);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            // Stretches the title bar to the screen width, with a height of screenWidth / 7.13
            // truncated to an int. A 1080-pixel width gives 151.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.width = screenWidth;
            params.height = (int) (screenWidth / 7.13);
            titleLayout.setLayoutParams(params);
        }

        @Override
        public void bindItem(final List<MovieListEntity.ModuleList> data, final int postion, int type) {
            // Forwards 2 as the type code no matter what type the caller passed.
            super.bindItem(data, postion, 2);
                titleView.getPaint().setFakeBoldText(true);
                if (data.get(postion).getTitle() != null) {
                    // The module title is drawn bold with " >" appended, for example "Hot >".
                    titleView.setText(data.get(postion).getTitle() + " >");
                }
            applyTextSize(titleView);
            // Tapping the title bar opens MoreActivity for this module. The category extra comes
            // from the module's first item, which getItemViewType guarantees exists for this
            // holder.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreActivity.class);
                    intent.putExtra("title", data.get(postion).getTitle());
                    intent.putExtra("listid", data.get(postion).getListid());
                    intent.putExtra("menuid", menuId);
                    intent.putExtra("share_site_id", siteId);
                    if (chaiSangEnabled) {
                        intent.putExtra("isChaiSang", "isChaiSang");
                    }
                    intent.putExtra("category", data.get(postion).getLists().get(0).getCategory());
                    context.startActivity(intent);
                }
            });
            columns = 3;
            recyclerView.setLayoutManager(new GridLayoutManager(context, columns, LinearLayoutManager.VERTICAL, false));
            // Builds a three-column vertical grid over the module's items. The layout manager and
            // the adapter are both recreated on every bind.
            recyclerView.setAdapter(new ModuleItemAdapter(data.get(postion).getLists()));
        }

        /**
         * Inner adapter for the ModuleHolder grid. getItemViewType always returns
         * viewTypeHorizontal, so every cell is a HorizontalItemHolder inflated from item_hor.
         */
        private class ModuleItemAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
            private List<NewItem> items = new ArrayList<>();
            private final int viewTypeHorizontal = 10000;
            private final int viewTypeVertical1 = 10001;
            private final int viewTypeVertical2 = 10002;

            public ModuleItemAdapter(List<NewItem> items) {
                this.items = items;
            }

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }


            @Override
            public int getItemViewType(int position) {
                return viewTypeHorizontal;
            }

            @Override
            public int getItemCount() {
                if (items == null || items.size() <= 0) {
                    return 0;
                }
                return items.size();
            }

            public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
                BaseItemViewHolder holder = null;
                switch (viewType) {
                    case viewTypeHorizontal:
                        holder = new HorizontalItemHolder(R.layout.item_hor, parent, viewType);
                        break;
                    case viewTypeVertical1:
                        holder = new HorizontalItemHolder(R.layout.item_ver1, parent, viewType);
                        break;
                    case viewTypeVertical2:
                        holder = new HorizontalItemHolder(R.layout.item_ver2, parent, viewType);
                        break;
                    default:
                        break;
                }

                return holder;
            }

            public void bindHolder(BaseItemViewHolder holder, int position) {
                // Guards against a null or empty item list before indexing. Each cell is bound
                // with its own position and type code 2.
                if (items == null || items.size() <= 0) {
                    return;
                }
                holder.bindItem(items.get(position), position, 2);
            }
        }
    }

    /*多行多列标题列表*/
    private class TitledModuleHolder extends BaseItemViewHolder<List<MovieListEntity.ModuleList>> {
        /**
         * Inner grid for movie and short-video modules. It is built the same way as ModuleHolder,
         * but its cells come from TitledModuleItemAdapter and the type it received is forwarded
         * unchanged.
         */
        private final int columns = 3;
        private RelativeLayout titleLayout;
        private TextView titleView;
        private RecyclerView recyclerView;

        public TitledModuleHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rlTitle);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.width = screenWidth;
            params.height = (int) (screenWidth / 7.13);
            titleLayout.setLayoutParams(params);
        }

        @Override
        public void bindItem(final List<MovieListEntity.ModuleList> data, final int postion, int type) {
            // The title is drawn bold with " >" appended. Tapping the bar opens MoreActivity with
            // the same extras as ModuleHolder, with the category taken from the module's first
            // item.
            super.bindItem(data, postion, type);
                titleView.getPaint().setFakeBoldText(true);
                if (data.get(postion).getTitle() != null) {
                    titleView.setText(data.get(postion).getTitle() + " >");
                }
            applyTextSize(titleView);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreActivity.class);
                    intent.putExtra("title", data.get(postion).getTitle());
                    if (chaiSangEnabled) {
                        intent.putExtra("isChaiSang", "isChaiSang");
                    }
                    intent.putExtra("listid", data.get(postion).getListid());
                    intent.putExtra("menuid", menuId);
                    intent.putExtra("share_site_id", siteId);
                    intent.putExtra("category", data.get(postion).getLists().get(0).getCategory());
                    context.startActivity(intent);
                }
            });
            // Uses a fixed three columns, with a new layout manager and adapter on each bind.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new TitledModuleItemAdapter(data.get(postion).getLists()));
        }

        private class TitledModuleItemAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
            private List<NewItem> items = new ArrayList<>();
            private final int viewTypeHorizontal = 10000;
            private final int viewTypeVertical1 = 10001;
            private final int viewTypeVertical2 = 10002;

            public TitledModuleItemAdapter(List<NewItem> items) {
                this.items = items;
            }

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }


            @Override
            public int getItemViewType(int position) {
                // Every position reports viewTypeVertical2, so every cell is a VerticalItemHolder
                // inflated from item_ver2.
                return viewTypeVertical2;
            }

            @Override
            public int getItemCount() {
                if (items == null || items.size() <= 0) {
                    return 0;
                }
                return items.size();
            }

            public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
                BaseItemViewHolder holder = null;
                switch (viewType) {
                    case viewTypeHorizontal:
                        holder = new HorizontalItemHolder(R.layout.item_hor, parent, viewType);
                        break;
                    case viewTypeVertical1:
                        holder = new PosterHolder(R.layout.item_ver1, parent, viewType);
                        break;
                    case viewTypeVertical2:
                        holder = new VerticalItemHolder(R.layout.item_ver2, parent, viewType);
                        break;
                    default:
                        break;
                }

                return holder;
            }

            public void bindHolder(BaseItemViewHolder holder, int position) {
                if (items == null || items.size() <= 0) {
                    return;
                }
                holder.bindItem(items.get(position), position, 2);
            }
        }
    }

    /**
     * Poster cell with a title and a score. Tapping it opens PlayActivity with the same extras
     * that HorizontalItemHolder sends.
     */
    private class VerticalItemHolder extends BaseItemViewHolder<NewItem> {
        private ImageView imageView;
        private TextView titleView;
        private TextView scoreView;

        public VerticalItemHolder(int layoutId, ViewGroup parent, int type) {
            super(layoutId, parent, type);
            imageView = (ImageView) itemView.findViewById(R.id.ivItem);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            scoreView = (TextView) itemView.findViewById(R.id.tvPingFen);

            // Uses the cached screenWidth: one third of it after subtracting
            // m.framework.b.f.a(context, 6), at a 3:4 aspect.
            int width = (screenWidth - m.framework.b.f.a(context, 6)) / 3;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.width = width;
            params.height = width * 4 / 3;
            imageView.setLayoutParams(params);
        }

        @Override
        public void bindItem(final NewItem item, final int position, int type) {
            super.bindItem(item, position, type);
            Log.d("RecyclerViewAdapter", "refreshData: item=" + item.toString());
            // The thumb is passed to ImageLoader2 without a null or empty check, unlike
            // HorizontalItemHolder.
            ImageLoader2.displayImage(item.getThumb(), imageView, ImageOptionsUtils.getListOptions(14));
            if (item.getTitle() != null) {
                titleView.setText(item.getTitle());
            }
            // When the score is null or empty, the fixed text "8.5" is shown instead.
            if (item.getScore() == null || item.getScore().length() <= 0) {
                scoreView.setText("8.5");
            } else {
                scoreView.setText(item.getScore());
            }
            applyTextSize(titleView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("category", item.getCategory());
                    // The content id is parsed only on tap, so a non-numeric id throws
                    // NumberFormatException inside the click handler.
                    intent.putExtra("contentid", Integer.parseInt(item.getContentid()));
                    if (chaiSangEnabled) {
                        intent.putExtra("isChaiSang", "isChaiSang");
                    }
                    intent.putExtra("menuid", menuId);
                    intent.putExtra("share_menu_site_id", siteId);
                    intent.putExtra("newItem", item);
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * Wraps the carousel view passed in by createHolder and gives it the adapter's touch listener
     * at construction time.
     */
    private class SlideHolder extends BaseItemViewHolder<List<MovieListEntity>> {
        private CardSlideNewsPPTVView slideView;

        public SlideHolder(CardSlideNewsPPTVView view) {
            super(view);
            slideView = view;
            slideView.setSingleTouchListener(touchListener);
        }

        @Override
        public void bindItem(List<MovieListEntity> data, int position, int type) {
            super.bindItem(data, position, type);
            // Reads only the first MovieListEntity. When its slide data is null, setSlideData is
            // skipped and the view keeps whatever it showed before.
            if (data.get(0).getSlide() != null) {
                slideView.setSlideData(data.get(0).getSlide());
            }
        }
    }

    /**
     * Full-width image row whose height is one third of the cached screenWidth, centred in its
     * parent. A 1080-pixel width gives a 360-pixel height.
     */
    private class AdHolder extends BaseItemViewHolder<List<Integer>> {
        private ImageView adView;

        public AdHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            adView = (ImageView) itemView.findViewById(R.id.ivAd);

            int height = screenWidth / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.width = screenWidth;
            params.height = height;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(params);
        }

        @Override
        public void bindItem(List<Integer> items, int position, int type) {
            // Forwards type code 1 and sets no image itself.
            super.bindItem(items, position, 1);
        }
    }

    /**
     * Row that pairs a horizontal avatar strip (listView) with a three-column poster grid
     * (gridView). Both are driven by the same items list stored on bind.
     */
    private class NestedHolder extends BaseItemViewHolder<List<Integer>> {
        private RecyclerView listView;
        private RecyclerView gridView;
        private List<Integer> items;
        private int scrollX = 0;
        private int scrollOffset;
        private boolean scrolled = false;

        public NestedHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            listView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview2);
            gridView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            // The first scroll event on the avatar strip scrolls the grid once by scrollX. Every
            // event adds the strip's horizontal delta to scrollOffset.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!scrolled) {
                        scrolled = true;
                        gridView.scrollBy(scrollX, 0);
                    }
                    scrollOffset = scrollOffset + dx;
                }
            });
        }

        @Override
        public void bindItem(List<Integer> items, int position, int type) {
            this.items = items;
            // Both nested lists get new layout managers and adapters on every bind, so their
            // scroll positions reset.
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listView.setAdapter(new AvatarAdapter());
            gridView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
            gridView.setAdapter(new PosterAdapter());
        }

        /**
         * Grid adapter that builds a VerticalItemHolder from item_ver2 for every position and
         * binds items.get(position) with type code 1.
         */
        private class PosterAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public int getItemCount() {
                return items == null && items.size() <= 0 ? 0 : items.size();
            }

            public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
                return new VerticalItemHolder(R.layout.item_ver2, parent, viewType);
            }

            public void bindHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items.get(position), position, 1);
            }

        }

        /**
         * Strip adapter that builds an AvatarHolder from item_circle_avatar for each entry in
         * items.
         */
        private class AvatarAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

            @Override
            public void onBindViewHolder(BaseItemViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            @Override
            public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public int getItemCount() {
                return items == null && items.size() <= 0 ? 0 : items.size();
            }

            public BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
                return new AvatarHolder(R.layout.item_circle_avatar, parent, viewType);
            }

            public void bindHolder(BaseItemViewHolder holder, int position) {
                holder.bindItem(items.get(position), position, 1);
            }

        }

    }

    /**
     * Circular image cell whose Integer item is passed to setImageResource, so the item is used as
     * a drawable resource id. A tap shows a toast with the position.
     */
    private class AvatarHolder extends BaseItemViewHolder<Integer> {
        private CircleImageView avatarView;

        public AvatarHolder(int layoutResId, ViewGroup parent, int type) {
            super(layoutResId, parent, type);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_circle_avatar);
        }

        @Override
        public void bindItem(final Integer item, final int position, int type) {
            avatarView.setImageResource(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "position:" + position, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity event) {
        this.notifyDataSetChanged();
    }

    /**
     * Reads the size from FontSizeHelper.getTitleTextSize on every call, so each bind reflects the
     * current setting.
     */
    private void applyTextSize(TextView text) {
        text.setTextSize(FontSizeHelper.getTitleTextSize(context));
    }

    /**
     * Removes this adapter from the default EventBus, after which afterTextSizeChange events are
     * no longer delivered to it.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holder for rows of type TYPE_MOVIE. It does not override bindItem, and bindHolder passes it
     * no data.
     */
    private class MovieViewHolder extends BaseItemViewHolder<List<Integer>> {
        private IndividuationMovieView movieView;

        MovieViewHolder(IndividuationMovieView movieView) {
            super(movieView);
            this.movieView = movieView;
            // Hidden at construction, so empty modules and unrecognised categories take up no
            // space in the list.
            this.movieView.setVisibility(View.GONE);
        }
    }
}
