/*
 * Builds and shows list dialogs for choosing an action, each returned already shown; taps are
 * reported through OnAlertDialogOptionListener as an option code.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/** The app's small choice dialogs. */
public class DialogUtils {
    private final Context context;

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        /** @param option 0 delete, 1 report, 2 reply */
        void onClickOption(int option);
    }

    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call; nothing is shared between calls.
     */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** Two choices (options 0 and 1) with a cancel button when {@code cancelable}. */
    public Dialog showAlertDialogOption(String first, String second, boolean cancelable,
                                        final OnAlertDialogOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(new CharSequence[]{first, second},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, so the first choice reports 0 and the second 1.
                        listener.onClickOption(which);
                    }
                });
        if (cancelable) {
            // The cancel button has no listener; it only dismisses the dialog and reports nothing.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** The reasons to report a page; the reader's pick is thanked for (and told to {@code listener} when given). */
    public static Dialog showReportDialog(final Context context, final OnAlertDialogOptionListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(R.array.report_reasons,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The thank-you toast shows for every pick, even with no listener; the
                        // listener gets the row index in report_reasons.
                        ToastUtils.show(context, context.getString(R.string.thank_you_for_your_report));
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** The options for a comment: delete and reply on one's own, report and reply on another's. */
    public Dialog createReportOrCommentDialog(boolean isOwn, final OnAlertDialogOptionListener listener) {
        // Maps each dialog row to an option code: your own comment gives [0, 2] (delete, reply),
        // and another's gives [1, 2] (report, reply).
        final List<Integer> options = new ArrayList<>();
        options.add(isOwn ? 0 : 1);
        options.add(2);
        String[] labels = context.getResources().getStringArray(R.array.comment_options);
        // Labels are looked up by option code, so comment_options needs its delete, report and
        // reply labels at indexes 0, 1 and 2.
        CharSequence[] items = {labels[options.get(0)], labels[2]};
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Turns the row back into its code; for example, on another's comment, tapping the
                // second row (which 1) reports 2, reply.
                listener.onClickOption(options.get(which));
            }
        }).create();
        dialog.show();
        return dialog;
    }
}
