/*
 * Builds a list row for a reply entirely in code. A header RelativeLayout holds a 30-unit avatar
 * image, a bold nickname to its right and a grey time below the nickname. Below the header a
 * vertical column holds three expandable text blocks, the last one right-aligned. Each child gets
 * a fixed id from the static fields, so RelativeLayout rules can refer to siblings and code that
 * fills the row can find them. The constructor also loads the asset "ico22.png" into the shared
 * defaultAvatarDrawable; no data is bound here, only layout and text styling.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;

public class CommentReplyItemView extends LinearLayout{
		
	/**
	 * These ids are static and mutable. CommentScoreItemView reuses several of the same numbers
	 * for other roles: 9004 is the name here but the time there. Lookups on a row must therefore
	 * use the constants of this class.
	 */
	public static int containerViewId = 9010;
	public static int avatarViewId = 9002;
	public static int secondTextViewId = 9003;
	public static int nameViewId = 9004; 
	public static int timeViewId = 9005;
	public static int rightAlignedTextViewId = 9006;
	public static int unusedViewId = 9007;
	public static int contentViewId = 9009;
	
	/**
	 * Every constructor call reassigns this static field, so all rows share the drawable that was
	 * decoded last.
	 */
	public static Drawable defaultAvatarDrawable;
	
	public CommentReplyItemView(final Context context){
		super(context);
		
		// Full width and content height, given as AbsListView.LayoutParams so the view can be used
		// directly as a list item.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		RelativeLayout headerRelativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams headerRelativeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerRelativeLayoutParams.setMargins(0, DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 10), 0);

		CommentColumnLayout containerLinearLayout = new CommentColumnLayout(context, 3);
		LinearLayout.LayoutParams containerLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerLinearLayoutParams.setMargins(0, DensityUtil.dipToPx(context, 15), DensityUtil.dipToPx(context, 10), DensityUtil.dipToPx(context, 10));
		containerLinearLayout.setId(containerViewId);
		containerLinearLayout.setOrientation(LinearLayout.VERTICAL);
				
		
		ImageView avatarImageView = new ImageView(context);
		avatarImageView.setId(avatarViewId);
		// Display order in the column follows the addView calls further down, not creation order:
		// contentViewId, then secondTextViewId, then rightAlignedTextViewId.
		TextView actionTextView = new ExpandableTextView(context);
		actionTextView.setId(contentViewId);
		TextView rightAlignedTextView = new ExpandableTextView(context);
		rightAlignedTextView.setId(rightAlignedTextViewId);
		TextView secondTextView = new ExpandableTextView(context);
		secondTextView.setId(secondTextViewId);
		TextView commentNicknameTextView = new TextView(context);
		commentNicknameTextView.setId(nameViewId);
		TextView commentTimeTextView = new TextView(context);
		commentTimeTextView.setId(timeViewId);
		TextView copyrightTextView = new TextView(context);
		copyrightTextView.setId(unusedViewId);

		
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dipToPx(context, 30),
				DensityUtil.dipToPx(context, 30));
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// openAssetStream yields null if the asset cannot be opened. The result is only stored in
		// the static field; nothing here sets it on avatarImageView.
		defaultAvatarDrawable = PictureDrawable.createFromStream(openAssetStream(context, "ico22.png"), "ico22");
		headerRelativeLayout.addView(avatarImageView, avatarLayoutParams);
		
		
		RelativeLayout.LayoutParams commentNicknameTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so this 10 is raw pixels, unlike the values passed through
		// DensityUtil.dipToPx elsewhere.
		commentNicknameTextViewParams.setMargins(10, 0, 0, 0);
		// RIGHT_OF resolves against a sibling id in the same RelativeLayout, which is why the
		// avatar must carry avatarViewId before layout runs.
		commentNicknameTextViewParams.addRule(RelativeLayout.RIGHT_OF, CommentReplyItemView.avatarViewId);
		commentNicknameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		commentNicknameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Fake bold thickens the strokes on the paint itself, so the name still looks bold when
		// the font has no real bold face.
		commentNicknameTextView.getPaint().setFakeBoldText(true);
		headerRelativeLayout.addView(commentNicknameTextView, commentNicknameTextViewParams);

		
		RelativeLayout.LayoutParams commentTimeTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentTimeTextViewParams.addRule(RelativeLayout.BELOW, CommentReplyItemView.nameViewId);
		// BELOW plus ALIGN_LEFT stacks the time under the nickname with matching left edges, so
		// both form one column to the right of the avatar.
		commentTimeTextViewParams.addRule(RelativeLayout.ALIGN_LEFT, CommentReplyItemView.nameViewId);
		commentTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		commentTimeTextView.setTextColor(Color.GRAY);
		headerRelativeLayout.addView(commentTimeTextView, commentTimeTextViewParams);

		RelativeLayout.LayoutParams copyrightImageViewParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 20), DensityUtil.dipToPx(context, 20));
		copyrightImageViewParams.setMargins(0, 5, 20, 0);
		copyrightImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		copyrightImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// One LayoutParams instance is shared by all three text views, so any later change to it
		// affects each of them.
		android.widget.RelativeLayout.LayoutParams commentContentTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		actionTextView.setPadding(0, DensityUtil.dipToPx(context, 10), 0, DensityUtil.dipToPx(context, 20));
		actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		containerLinearLayout.addView(actionTextView, commentContentTextViewParams);
		
		secondTextView.setPadding(0, DensityUtil.dipToPx(context, 10), 0, DensityUtil.dipToPx(context, 20));
		secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		containerLinearLayout.addView(secondTextView, commentContentTextViewParams);
		
		rightAlignedTextView.setPadding(0, DensityUtil.dipToPx(context, 10), 0, DensityUtil.dipToPx(context, 20));
		rightAlignedTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		rightAlignedTextView.setGravity(Gravity.RIGHT);
		containerLinearLayout.addView(rightAlignedTextView, commentContentTextViewParams);

		
		// The header is added before the column, so in this vertical layout it sits above the text
		// blocks.
		addView(headerRelativeLayout, headerRelativeLayoutParams);
		addView(containerLinearLayout, containerLinearLayoutParams);
		
		this.setOrientation(LinearLayout.VERTICAL);		
	}
	
	
    /**
     * Opens a named asset through the context's AssetManager. On IOException it prints the stack
     * trace and returns null, so callers get null instead of an exception. The caller owns any
     * stream that is returned.
     */
    private InputStream openAssetStream(Context context, String assetName){
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}
}
