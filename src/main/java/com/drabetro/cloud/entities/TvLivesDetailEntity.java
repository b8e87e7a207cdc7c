package com.drabetro.cloud.entities;

import java.util.List;

/** A TV channel's programmes of one day. */
public class TvLivesDetailEntity {
    private List<ContentItem> list;

    public List<ContentItem> getList() {
        return list;
    }

    public void setList(List<ContentItem> list) {
        this.list = list;
    }

    /** What a programme row offers: watch live, watch again, or be reminded when it starts. */
    public enum TvLivesProgramStatus {
        /**
         * Only LIVE_IN, ENABLE_LOOK_BACK, DISABLE_LOOK_BACK and RESERVE come from the clock; the
         * others appear only when set.
         */
        DESTROY, LIVE, LIVE_IN, BACK_LIVE, ENABLE_LOOK_BACK, DISABLE_LOOK_BACK, RESERVE, RESERVED
    }

    /**
     * A programme: title, start and end (Unix seconds), whether it can be watched again ({@code replay} 1).
     * Until a status is set, it follows the clock: on now {@code LIVE_IN}, over {@code ENABLE_LOOK_BACK} (or
     * {@code DISABLE_LOOK_BACK} without replay), to come {@code RESERVE}.
     */
    public class ContentItem {
        private String title;
        private long starttime;
        private long endtime;
        private int replay;
        private TvLivesProgramStatus programStatus;
        private List<TvLiveVideo> video;

        /**
         * A non-static inner class, so building one needs an enclosing TvLivesDetailEntity
         * instance.
         */
        public ContentItem() {
        }

        /**
         * A status set here wins over the clock until it is set back to null.
         */
        public ContentItem(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public void setReplay(int replay) {
            this.replay = replay;
        }

        public boolean isReplay() {
            // Only exactly 1 counts, so 0, 2 and -1 all mean no replay.
            return replay == 1;
        }

        public boolean isPlaying() {
            // Counts in seconds to match starttime and endtime. With start 900 and end 1000, now
            // 900 is playing but now 1000 is over, since the end is excluded.
            long now = System.currentTimeMillis() / 1000;
            return starttime <= now && now < endtime;
        }

        public TvLivesProgramStatus getProgramStatus() {
            if (programStatus != null) {
                return programStatus;
            }
            if (isPlaying()) {
                return TvLivesProgramStatus.LIVE_IN;
            }
            // Reads the clock again, so a programme ending between the two reads counts as over,
            // not live. An item with start and end left at 0 counts as over.
            if (endtime <= System.currentTimeMillis() / 1000) {
                return isReplay() ? TvLivesProgramStatus.ENABLE_LOOK_BACK : TvLivesProgramStatus.DISABLE_LOOK_BACK;
            }
            return TvLivesProgramStatus.RESERVE;
        }

        public void setProgramStatus(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public List<TvLiveVideo> getVideo() {
            return video;
        }

        public void setVideo(List<TvLiveVideo> video) {
            this.video = video;
        }

        /** A stream of the programme: its quality name and address. */
        public class TvLiveVideo {
            private final String name;
            private final String url;

            /**
             * Also an inner class: building one needs a ContentItem, which itself needs a
             * TvLivesDetailEntity.
             */
            public TvLiveVideo(String name, String url) {
                this.name = name;
                this.url = url;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
