/*
 * Builds a list row for a scored comment in code. The header RelativeLayout holds an avatar, a
 * bold nickname, a grey time, and a like icon at the top right with a bold reply-count text to its
 * left. When CyanSdk.config.comment.showScore is true it also holds a read-only star RatingBar to
 * the right of the time. A column below holds one content text view. Children carry the static ids
 * so RelativeLayout rules and later lookups can find them. Asset images are decoded into static
 * fields shared by all rows: the default avatar, plus two like icons tinted with the before_clk
 * and after_clk colours from CyanSdk.config.ui. The config is read only here, so changes reach
 * only rows built afterwards.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.util.BitmapUtil;
import com.sohu.cyan.android.sdk.util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;

public class CommentScoreItemView extends LinearLayout{
		
	/**
	 * These static ids are mutable and overlap numerically with CommentReplyItemView under
	 * different roles, so use this class's constants when looking up views in this row.
	 */
	public static int containerViewId = 9010;
	public static int avatarViewId = 9002;
	public static int nameViewId = 9003;
	public static int timeViewId = 9004;
	public static int contentViewId = 9005;
	public static int extraViewId = 9006;
	public static int replyCountViewId = 9007;
	public static int likeIconViewId = 9008;
	public static int secondaryViewId = 9009;
	public static int ratingBarViewId = 9017;
	
	/**
	 * Each constructor call replaces these bitmaps, so every row refers to the latest decode. This
	 * view never puts them on likeIconImageView; they are exposed for the code that fills the row.
	 */
	public static Bitmap beforeClickIcon;
	public static Bitmap afterClickIcon;
	public static Drawable defaultAvatarDrawable;
		
	public CommentScoreItemView(final Context context){
		super(context);
		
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
		TextView commentNicknameTextView = new TextView(context);
		commentNicknameTextView.setId(nameViewId);
		TextView commentTimeTextView = new TextView(context);
		commentTimeTextView.setId(timeViewId);
		TextView commentContentTextView = new TextView(context);
		commentContentTextView.setId(contentViewId);
		TextView replyCountTextView = new TextView(context);
		replyCountTextView.setId(replyCountViewId);
		ImageView likeIconImageView = new ImageView(context);
		likeIconImageView.setId(likeIconViewId);

		
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dipToPx(context, 30),
				DensityUtil.dipToPx(context, 30));
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		defaultAvatarDrawable = PictureDrawable.createFromStream(openAssetStream(context, "ico22.png"), "ico22");
		headerRelativeLayout.addView(avatarImageView, avatarLayoutParams);
		
		
		RelativeLayout.LayoutParams commentNicknameTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentNicknameTextViewParams.setMargins(10, 0, 0, 0);
		commentNicknameTextViewParams.addRule(RelativeLayout.RIGHT_OF, CommentScoreItemView.avatarViewId);
		commentNicknameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		commentNicknameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		commentNicknameTextView.getPaint().setFakeBoldText(true);
		headerRelativeLayout.addView(commentNicknameTextView, commentNicknameTextViewParams);

		
		RelativeLayout.LayoutParams commentTimeTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentTimeTextViewParams.addRule(RelativeLayout.BELOW, CommentScoreItemView.nameViewId);
		commentTimeTextViewParams.addRule(RelativeLayout.ALIGN_LEFT, CommentScoreItemView.nameViewId);
		commentTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		commentTimeTextView.setTextColor(Color.GRAY);
		headerRelativeLayout.addView(commentTimeTextView, commentTimeTextViewParams);

		RelativeLayout.LayoutParams replyCountTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels. LEFT_OF and ALIGN_BOTTOM keep the count just left of the
		// like icon with both bottoms level, so the icon must stay in this RelativeLayout under
		// likeIconViewId.
		replyCountTextViewParams.setMargins(0, 5, 10, 0);
		replyCountTextViewParams.addRule(RelativeLayout.LEFT_OF, likeIconViewId);
		replyCountTextViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, likeIconViewId);
		replyCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		replyCountTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		replyCountTextView.getPaint().setFakeBoldText(true);
		// The count starts in the same before_clk colour used to tint the unclicked icon, so the
		// text and icon match.
		replyCountTextView.setTextColor(CyanSdk.config.ui.before_clk);
		headerRelativeLayout.addView(replyCountTextView, replyCountTextViewParams);

		beforeClickIcon = BitmapFactory
				.decodeStream(openAssetStream(context, "ico20.png"));
		// The decoded bitmap is replaced by its tinted copy. The decoded input depends on
		// openAssetStream, which yields null when the asset cannot be opened.
		beforeClickIcon = BitmapUtil.tint(beforeClickIcon,
				CyanSdk.config.ui.before_clk);

		afterClickIcon = BitmapFactory.decodeStream(openAssetStream(context, "ico21.png"));
		afterClickIcon = BitmapUtil.tint(afterClickIcon, CyanSdk.config.ui.after_clk);


		RelativeLayout.LayoutParams likeImageViewParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 20), DensityUtil.dipToPx(context, 20));
		// CENTER_CROP scales the icon to fill the 20 by 20 box and crops whatever overflows.
		likeIconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		likeImageViewParams.setMargins(0, 5, 20, 0);
		likeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		likeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerRelativeLayout.addView(likeIconImageView, likeImageViewParams);
		
		if(CyanSdk.config.comment.showScore){
			
			RatingBar ratingBar = new RatingBar(context);
			ratingBar.setId(ratingBarViewId);
			// Each index maps to a layer: 0 is the background, 1 the secondary progress, 2 the
			// progress. ico25 serves the first two and ico26 the filled part.
			Bitmap[] drawableArray = new Bitmap[]{
					BitmapFactory.decodeStream(openAssetStream(context, "ico25.png")),
					BitmapFactory.decodeStream(openAssetStream(context, "ico25.png"))	,
					BitmapFactory.decodeStream(openAssetStream(context, "ico26.png"))	
			};
			
			// The width is five times the first image's width. A 20-pixel-wide image gives a
			// 100-pixel bar, which the repeating shader fills with exactly five tiles. The height
			// is one image tall.
			android.widget.RelativeLayout.LayoutParams ratingBarParams = new RelativeLayout.LayoutParams(
					drawableArray[0].getWidth() * 5, drawableArray[0].getHeight());
			ratingBarParams.setMargins(DensityUtil.dipToPx(context, 5), 0, 0, 0);
			ratingBarParams.addRule(RelativeLayout.RIGHT_OF, timeViewId);
			ratingBar.setLayoutParams(ratingBarParams);
			// As an indicator the bar only displays the rating; touches cannot change it.
			ratingBar.setIsIndicator(true);
			int[] idArray = new int[] { android.R.id.background,
					android.R.id.secondaryProgress, android.R.id.progress };
			Drawable[] layers = new Drawable[3];
			// The eight values are x and y radii for the four corners, 5 pixels each.
			float[] cornerRadii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
			for (int j = 0, len = drawableArray.length; j < len; j++) {
				ShapeDrawable shapeDrawable_0 = new ShapeDrawable(
						new RoundRectShape(cornerRadii, null, null));
				// REPEAT along x tiles the image across the bar's width. CLAMP along y stretches
				// the edge pixels if the bar is taller than the image.
				BitmapShader shader = new BitmapShader(drawableArray[j],
						Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
				shapeDrawable_0.getPaint().setShader(shader);
				// A ClipDrawable with LEFT gravity and HORIZONTAL orientation shows only a
				// left-hand share of its width, sized by its level, which the bar sets from its
				// progress. For example, a rating of 3 out of 5 shows 60% of the width, or three
				// tiles.
				ClipDrawable clipdrawable = new ClipDrawable(shapeDrawable_0,
						Gravity.LEFT, ClipDrawable.HORIZONTAL);
				// The background layer is left unclipped so the full row of empty tiles always
				// shows under the progress layers.
				if (j == 0)
					layers[j] = shapeDrawable_0;
				else
					layers[j] = clipdrawable;
			}
			LayerDrawable layerdrawable = new LayerDrawable(layers);
			// Ids are set in array order so the bar can find its layers by
			// android.R.id.background, secondaryProgress and progress.
			for (int j = 0; j < 3; j++)
				layerdrawable.setId(j, idArray[j]);

			ratingBar.setProgressDrawable(layerdrawable);
			// addView without params uses the LayoutParams already set on the bar, keeping its
			// RIGHT_OF timeViewId rule.
			headerRelativeLayout.addView(ratingBar);
		}
		
		
		android.widget.RelativeLayout.LayoutParams commentContentTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The content text gets 10 units of space above it and 20 below, separating it from the
		// header and from the next row.
		commentContentTextView.setPadding(0, DensityUtil.dipToPx(context, 10), 0, DensityUtil.dipToPx(context, 20));
		commentContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		containerLinearLayout.addView(commentContentTextView, commentContentTextViewParams);
		

		
		// The header is added before the column, so it sits above the content in this vertical
		// layout.
		addView(headerRelativeLayout, headerRelativeLayoutParams);
		addView(containerLinearLayout, containerLinearLayoutParams);
		
		this.setOrientation(LinearLayout.VERTICAL);		
	}
	
	
    /**
     * Same helper as in the reply row. It returns the asset stream, or null after printing the
     * stack trace when opening fails, so every decode above may receive null.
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
