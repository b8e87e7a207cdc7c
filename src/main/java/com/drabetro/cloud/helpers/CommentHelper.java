/*
 * Routes comment work to one of two backends: the app's own CMS comment service when ActivityUtils
 * reports system comments open, or the ChangYan SDK (CyanSdk) when that is open. Results go back
 * through small listener interfaces. Loading, posting and listing a user's own comments each
 * choose the backend per call. ChangYan calls first pass through checkCyanLogin, which may start a
 * login and move the work into a callback. Like and report flags per comment are kept in HashMaps
 * keyed by comment id and stored through AppUtil on short-lived HandlerThreads, under keys from
 * buildCommentCacheKey. The options dialog uses this state: a comment already marked in the report
 * map is not reported again, and a successful report updates and saves that map.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;

import yugan.jxtvcn.jxntv.R;

public class CommentHelper {
    /**
     * Public mutable flag; within this class it is only written, set to 0 when the ChangYan login
     * started by sendComment2 succeeds.
     */
    public static int syncStatus;


    /**
     * Fetches a page of the current user's comments. With ChangYan open it asks CyanSdk; otherwise
     * it asks the CMS for the comments of itemId. If checkCyanLogin finds no login, the SDK login
     * starts with cyanCallback and listener hears nothing, so the caller must call again from that
     * callback. A null listener is allowed, and results are then dropped.
     */
    public static void getMyComments(Context context, String itemId, int pageNo, int pageSize, UserCommentsListener listener, CallBack cyanCallback) {
        if (ActivityUtils.isOpenChangYan(context)) {
            if (checkCyanLogin(context, cyanCallback)) {
                try {
                    // pageNo and pageSize go straight to the SDK, and the raw response is cast to
                    // UserCommentResp.
                    CyanSdk.getInstance(context.getApplicationContext()).getUserComments(pageNo, pageSize, new CyanRequestListener() {
                        @Override
                        public void onRequestSucceeded(Object o) {
                            notifyLoaded((UserCommentResp) o);
                        }

                        public void notifyLoaded(UserCommentResp resp) {
                            if (listener != null) {
                                listener.onUserCommentsLoaded(resp);
                            }
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            if (listener != null) {
                                listener.onLoadFailed(e.error_msg);
                            }
                        }
                    });
                } catch (CyanException e) {
                    // getUserComments can throw at once; that failure reaches listener the same
                    // way as one reported later by the SDK.
                    e.printStackTrace();
                    if (listener != null)
                        listener.onLoadFailed(e.error_msg);
                }
            }
        } else {
            // The CMS path yields the same UserCommentResp type, so listeners need not know which
            // backend answered.
            CTMediaCloudRequest.getInstance().requestMyComments(itemId, pageNo, pageSize, UserCommentResp.class, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object o) {
                    notifyLoaded((UserCommentResp) o);
                }

                public void notifyLoaded(UserCommentResp resp) {
                    if (listener != null) {
                        listener.onUserCommentsLoaded(resp);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (listener != null)
                        listener.onLoadFailed(msg);
                }
            });
        }
    }

    /**
     * Posts content as a comment, or as a reply when replyId names one, and reports through a
     * CyanRequestListener<SubmitResp> for both backends. System comments win over ChangYan. If
     * neither is open, nothing is sent and listener is never called. listener must not be null,
     * because every path calls it without a check.
     */
    public static void sendComment2(final Activity activity, String itemId, long topicId, String topicSourceId, long replyId, String content,
                                    final int commentPermission, String draft, final CyanRequestListener<SubmitResp> listener
    ) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            // When system comments require login and the user is not logged in, the login screen
            // opens and this comment is dropped; the caller must send it again after login.
            if (ActivityUtils.isLoginToSysComment(activity) && !AccountUtils.isLogin(activity)) {
                ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
            } else {
                // On this path commentPermission, replyId, draft and topicSourceId go to the CMS
                // request, and topicId is not used.
                CTMediaCloudRequest.getInstance().sendComment(content, itemId, commentPermission, replyId, draft, topicSourceId, ReplySensitive.class, new ErrorInfoSubscriber(activity) {

                    @Override
                    public void onSuccess(Object o) {
                        handleSensitive((ReplySensitive) o);
                    }

                    public void handleSensitive(ReplySensitive replySensitive) {
                        // A hasSensitive of 1 is reported as success with a SubmitResp whose
                        // error_code is -1. Any other value gives success with a null response, so
                        // listeners must check for null before reading fields.
                        if (replySensitive.getHasSensitive() == 1) {
                            SubmitResp response = new SubmitResp();
                            response.error_code = -1;
                            listener.onRequestSucceeded(response);
                            return;
                        } else {
                            listener.onRequestSucceeded(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Every failure is turned into a CyanException, so callers handle both
                        // backends alike.
                        CyanException exception = new CyanException();
                        if (e instanceof CmsException) {
                            try {
                                // For a CmsException, the info is parsed for sensitive words. A
                                // non-empty result sets error_code to -1, the same marker used for
                                // sensitive hits on success; otherwise error_code keeps its
                                // default.
                                String error = ReplyHelper.parseSensitiveWords(((CmsException) e).getInfo());
                                exception.error_msg = error;
                                if (!TextUtils.isEmpty(error))
                                    exception.error_code = -1;
                            } catch (Exception e1) {
                                // If parsing throws, the message of the wrapped throwable is used
                                // instead.
                                e1.printStackTrace();
                                exception.error_msg = ((CmsException) e).getThrowable().getMessage();
                            }
                        } else {
                            exception.error_msg = e.getMessage();
                        }
                        listener.onRequestFailed(exception);

                    }
                });

            }
        } else if (ActivityUtils.isOpenChangYan(activity)) {
            // If the user is not logged in, checkCyanLogin starts the login and returns false, and
            // the callback submits once login succeeds. If the user is already logged in, the
            // comment is submitted here. Each call therefore submits at most once.
            if (checkCyanLogin(activity, new CallBack() {
                @Override
                public void success() {
                    syncStatus = 0;
                    submitCyanComment(activity, topicId, content, replyId, listener);
                }

                @Override
                public void error(CyanException e) {
                    // A login error is passed on as a submit failure.
                    listener.onRequestFailed(e);
                }
            })) {
                submitCyanComment(activity, topicId, content, replyId, listener);
            }
        }
    }

    /**
     * Loads one page of a topic's comments and delivers it as a TopicLoadResp. The CMS path uses
     * topicSourceId, order and the module's app id. The ChangYan path ignores order: when isTopic
     * is true it loads the topic by source id, otherwise it lists comments by the numeric topicId.
     * With neither backend open, it fails at once with an empty message.
     */
    public static void loadTopicComments(Context context, int order, boolean isTopic, long topicId, String topicSourceId,
                                         int page, int pageSize, int moduleId, final TopicCommentsListener listener) {
        if (ActivityUtils.isOpenSysComment(context)) {
            CTMediaCloudRequest.getInstance().requestTopicComments(topicSourceId, order, page, pageSize, ActivityUtils.getModuleAppId(moduleId), TopicLoadResp.class, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object o) {
                    deliverTopic((TopicLoadResp) o);
                }

                public void deliverTopic(TopicLoadResp resp) {
                    if (listener != null)
                        listener.onTopicLoaded(isTopic, resp);
                }

                @Override
                public void onFailure(String msg) {

                    if (listener != null)
                        listener.onTopicLoadFailed(msg);


                }
            });
        } else if (ActivityUtils.isOpenChangYan(context)) {
            // topics of module 210 are keyed by a prefixed source id
            if (moduleId == 210) {
                // Example: module 210 with source id 88 becomes reportid:88. Only the loadTopic
                // call reads it, since the other ChangYan call uses topicId.
                topicSourceId = "reportid:" + topicSourceId;
            }
            if (isTopic) {
                CyanRequestListener cyanListener = new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object o) {
                        deliverTopic((TopicLoadResp) o);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        if (listener != null)
                            listener.onTopicLoadFailed(e.error_msg);
                    }

                    public void deliverTopic(TopicLoadResp resp) {
                        if (listener != null)
                            listener.onTopicLoaded(isTopic, resp);
                    }
                };
                CyanSdk.getInstance(context.getApplicationContext()).loadTopic(topicSourceId, "", "", null, pageSize, pageSize, null, "", 0, 0, cyanListener);
            } else {
                CyanRequestListener cyanListener = new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object o) {
                        deliverComments((TopicCommentsResp) o);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        if (listener != null)
                            listener.onTopicLoadFailed(e.error_msg);
                    }

                    public void deliverComments(TopicCommentsResp resp) {
                        // getTopicComments answers with a different type, so its comments, total
                        // and topic id are copied into a TopicLoadResp. Listeners then get one
                        // type from both calls and tell them apart by isTopic.
                        TopicLoadResp loadResp = new TopicLoadResp();
                        loadResp.comments = new ArrayList<>(resp.comments);
                        loadResp.cmt_sum = resp.cmt_sum;
                        loadResp.topic_id = resp.topic_id;
                        if (listener != null)
                            listener.onTopicLoaded(isTopic, loadResp);
                    }
                };
                CyanSdk.getInstance(context.getApplicationContext()).getTopicComments(topicId, pageSize, page, null, "", 0, 0, cyanListener);
            }
        } else {
            if (listener != null) {
                // The empty message signals that no comment backend is enabled.
                listener.onTopicLoadFailed("");
            }
        }
    }

    /**
     * Same as the full overload with order 0.
     */
    public static void loadTopicComments(Context context, boolean isTopic, long topicId, String topicSourceId, int page, int pageSize, int moduleId, final TopicCommentsListener listener) {
        loadTopicComments(context, 0, isTopic, topicId, topicSourceId, page, pageSize, moduleId, listener);
    }

    /**
     * Returns true when the caller may use ChangYan right away. Otherwise it starts the SDK login
     * through ActivityUtils, passing callback to hear the result, and returns false. Callers
     * therefore act either now or from the callback, never both. Java evaluates the condition as
     * (ChangYan open and no access token) or (no account info).
     */
    public static boolean checkCyanLogin(Context context, CallBack callback) {
        if (ActivityUtils.isOpenChangYan(context)
                && CyanSdk.getInstance(context.getApplicationContext()).getAccessToken() == null || CyanSdk.getInstance(context.getApplicationContext()).getAccountInfo() == null) {
            ActivityUtils.loginCyanSDK(context, callback);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Submits through CyanSdk. The parameter named sourceId carries the comment text passed from
     * sendComment2. An exception thrown at once goes to listener as a failure, so callers see a
     * single failure path.
     */
    private static void submitCyanComment(Context context, long topicId, String sourceId, long replyId, CyanRequestListener<SubmitResp> listener) {
        try {
            CyanSdk.getInstance(context.getApplicationContext()).submitComment(topicId, sourceId, replyId, null, 0x2A, 0f, "metadata", listener);
        } catch (CyanException ex) {
            listener.onRequestFailed(ex);
        }
    }

    /**
     * Receives topic comment pages. isTopicJSON echoes the isTopic argument of loadTopicComments,
     * which tells which ChangYan call produced resp.
     */
    public static interface TopicCommentsListener {

        void onTopicLoaded(boolean isTopicJSON, TopicLoadResp resp);

        void onTopicLoadFailed(String msg);
    }

    /**
     * Builds the storage key for a comment flag map: praised true selects the like map, false the
     * report map. A non-empty itemId is used instead of topicId. Example: moduleId 3, topicId 77,
     * empty itemId and praised true give comment_3_77_like; itemId abc with praised false gives
     * comment_3_abc_report.
     */
    public static String buildCommentCacheKey(int moduleId, long topicId, String itemId, boolean praised) {
        String key;
        String type = praised ? "like" : "report";
        if (StringUtils.isEmpty(itemId)) {
            key = "comment_" + moduleId + "_" + topicId + "_" + type;
        } else {
            key = "comment_" + moduleId + "_" + itemId + "_" + type;
        }
        return key;
    }

    /**
     * Loads the saved like map on a new HandlerThread. An empty message wakes its handler, which
     * reads the data, posts it to handler with what 101, and quits the thread. When nothing is
     * stored no message is sent, so the receiver must treat silence as an empty cache. Each call
     * starts its own thread.
     */
    public static void readLikesCache(final Context context, final int moduleId, final long topicId, final String itemId, final Handler handler) {
        final HandlerThread handlerThread = new HandlerThread("read_comment_likes_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final Message mainMsg = Message.obtain();
                mainMsg.what = 101;
                mainMsg.obj = AppUtil.loadDataFromLocate(context, buildCommentCacheKey(moduleId, topicId, itemId, true));
                // Only found data is forwarded; obj is whatever AppUtil stored, and the receiver
                // casts it.
                if (mainMsg.obj != null) {
                    handler.sendMessage(mainMsg);
                }
                // Quitting here ends the thread after this single message.
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    /**
     * Writes likesMap under the like key on a one-shot HandlerThread that quits after the write.
     * The method returns before the write happens and reports nothing back.
     */
    public static void saveLikesCache(final Context context, final int moduleId, final long topicId, final String itemId, final HashMap<Long, Boolean> likesMap) {
        final HandlerThread handlerThread = new HandlerThread("save_comment_likes_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, buildCommentCacheKey(moduleId, topicId, itemId, true), likesMap);
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    /**
     * Same flow as readLikesCache for the report map. It replies with what 102, so one handler can
     * tell the two results apart.
     */
    public static void readReportsCache(final Context context, final int moduleId, final long topicId, final String itemId, final Handler handler) {
        final HandlerThread handlerThread = new HandlerThread("read_comment_reports_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final Message mainMsg = Message.obtain();
                mainMsg.what = 102;
                mainMsg.obj = AppUtil.loadDataFromLocate(context, buildCommentCacheKey(moduleId, topicId, itemId, false));
                if (mainMsg.obj != null) {
                    handler.sendMessage(mainMsg);
                }
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    /**
     * Same flow as saveLikesCache for the report map; showCommentOptions calls it after a report
     * succeeds.
     */
    public static void saveReportsCache(final Context context, final int moduleId, final long topicId, final String itemId, final HashMap<Long, Boolean> reportsMap) {
        final HandlerThread handlerThread = new HandlerThread("save_comment_reports_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(context, buildCommentCacheKey(moduleId, topicId, itemId, false), reportsMap);
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    /**
     * Called after a comment is deleted successfully.
     */
    public interface CommentActionListener {
        void onDone();
    }

    /**
     * Receives the result of getMyComments; errorMsg comes from the SDK or CMS failure.
     */
    public interface UserCommentsListener {
        void onUserCommentsLoaded(UserCommentResp resp);

        void onLoadFailed(String errorMsg);
    }

    /**
     * Opens ReplyCommentActivity to reply to comment. It passes the topic, the replied comment's
     * id and author nickname, and the shared draft text from CommentFloorListFourActivity. The
     * activity starts for a result with request code 500, so the caller's onActivityResult must
     * match that code. comment and its passport must not be null.
     */
    public static void openReplyComment(Activity activity, long topicId, String topicSourceId, int moduleId, String shareSiteId, Comment comment) {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("reply_id", comment.comment_id);
        intent.putExtra("reply_nick", comment.passport.nickname);
        intent.putExtra("content_id", topicSourceId);
        intent.putExtra("app_id", moduleId);
        intent.putExtra("share_site_id", shareSiteId);
        intent.putExtra("draft", CommentFloorListFourActivity.draft);
        activity.startActivityForResult(intent, 500);
    }

    /**
     * With system comments open, shows a dialog of delete, report and reply options and acts on
     * the chosen index. Otherwise it skips the dialog and opens the reply screen. reportsMap holds
     * the in-memory report state for this topic and may be null.
     */
    public static void showCommentOptions(final Activity activity, final long topicId, final String topicSourceId,
                                          final int moduleId, final String shareSiteId, final Comment comment, final HashMap<Long, Boolean> reportsMap, final CommentActionListener listener) {
        if (ActivityUtils.isOpenSysComment(activity)) {
            // The first argument is true when the comment author's id, as a string, equals the
            // logged-in member id.
            DialogUtils.getInstance(activity).createReportOrCommentDialog(("" + comment.passport.user_id).equals(AccountUtils.getMemberId(activity)), new DialogUtils.OnAlertDialogOptionListener() {
                @Override
                public void onClickOption(int which) {
                    switch (which) {
                        case 0: //删除
                            // Deletion runs on the CMS. Only success calls listener; a failure
                            // shows the server message.
                            CTMediaCloudRequest.getInstance().requestDeleteComment(
                                    AccountUtils.getMemberId(activity), shareSiteId, "" + comment.comment_id,
                                    new CmsSubscriber(activity) {
                                        @Override
                                        public void onSuccess(Object o) {
                                            if (listener != null) {
                                                listener.onDone();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtils.show(activity, msg);
                                        }
                                    });

                            break;
                        case 1: //举报
                            // A comment already marked in reportsMap is not reported again, and a
                            // toast says so.
                            if (isCommentReported(comment, reportsMap)) {
                                ToastUtils.show(activity, activity.getResources().getString(R.string.reported_comment));
                                return;
                            }
                            CTMediaCloudRequest.getInstance().requestCommentReport(
                                    AccountUtils.getMemberId(activity), shareSiteId, comment.comment_id,
                                    new CmsSubscriber(activity) {
                                        @Override
                                        public void onSuccess(Object o) {
                                            // The report is recorded only after the server accepts
                                            // it. The map is saved with topicSourceId in the
                                            // itemId slot of the key, so readReportsCache must be
                                            // given the same value to find it. When reportsMap is
                                            // null, markCommentReported creates a new map; that
                                            // map is saved but not handed back to the caller.
                                            saveReportsCache(activity, moduleId, topicId, topicSourceId, markCommentReported(comment, reportsMap));
                                            ToastUtils.show(activity, activity.getResources().getString(R.string.thank_you_for_your_report));
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtils.show(activity, msg);
                                        }
                                    });

                            break;
                        case 2: //回复
                            CommentHelper.openReplyComment(activity, topicId, topicSourceId, moduleId, shareSiteId, comment);
                            break;
                        default:
                            break;
                    }
                }
            }

            );
        } else {
            CommentHelper.openReplyComment(activity, topicId, topicSourceId, moduleId, shareSiteId, comment);
        }
    }

    /**
     * A null map, or a comment id with no entry, counts as not reported. Otherwise the stored
     * Boolean is returned, so an explicit false also means not reported.
     */
    public static boolean isCommentReported(Comment comment, HashMap<Long, Boolean> reportsMap) {
        if (reportsMap == null) {
            return false;
        }
        return reportsMap.get(comment.comment_id) != null ? reportsMap.get(comment.comment_id) : false;
    }

    /**
     * Sets the comment's entry to true and returns the map. When the given map is null a new one
     * is created, so callers must keep the returned reference.
     */
    public static HashMap<Long, Boolean> markCommentReported(Comment comment, HashMap<Long, Boolean> reportsMap) {
        if (reportsMap == null) {
            reportsMap = new HashMap<>();
        }
        reportsMap.put(comment.comment_id, true);
        return reportsMap;

    }

    /**
     * Same lookup as isCommentReported, for a separate map of marks.
     */
    public static boolean isCommentMarked(Comment comment, HashMap<Long, Boolean> marksMap) {
        if (marksMap == null) {
            return false;
        }
        return marksMap.get(comment.comment_id) != null ? marksMap.get(comment.comment_id) : false;
    }

    /**
     * Same as markCommentReported, for a separate map of marks.
     */
    public static HashMap<Long, Boolean> markCommentMarked(Comment comment, HashMap<Long, Boolean> marksMap) {
        if (marksMap == null) {
            marksMap = new HashMap<>();
        }
        marksMap.put(comment.comment_id, true);
        return marksMap;
    }
}
