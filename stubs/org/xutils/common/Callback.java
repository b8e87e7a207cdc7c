package org.xutils.common;

/** Stand-in (xUtils 3, see org.xutils.x): the answers to a request. */
public interface Callback {
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** A callback that may also take a cached answer (this stand-in keeps no cache). */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
