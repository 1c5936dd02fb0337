/*
 * Builds the dialog card in code: a vertical LinearLayout with a white rounded background holding,
 * top to bottom, a bold title, a body text view and a row of zero, one or two buttons chosen by
 * ButtonType. Both constructors store the context before calling initViews, because every child is
 * created from it and every size goes through dpToPx, which converts dp using the context's
 * display metrics. Built children are kept in fields and exposed through getters, which
 * CommonDialog reads once after construction; a getter returns null for any button the chosen type
 * does not create.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogView extends LinearLayout {
    private final Context context;
    /**
     * Used as raw pixels, not converted from dp, so these corners look smaller on denser screens.
     */
    private final int cornerRadius = 20;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private ButtonType buttonType;

    public enum ButtonType {
        TYPE_NO_BUTTON,
        TYPE_ONE_BUTTON,
        TYPE_TWO_BUTTON
    }

    public DialogView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Without a type argument the view gets both buttons.
        this.buttonType = ButtonType.TYPE_TWO_BUTTON;
        initViews();
    }

    public DialogView(Context context, ButtonType buttonType) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        this.buttonType = buttonType;
        initViews();
    }

    /**
     * The add order fixes the vertical order of the children: title, body, then button row.
     */
    private void initViews() {
        setRoundedBackground();
        addTitleView();
        addContentView();
        addButtonRow();
    }

    private void setRoundedBackground() {
        int radius = this.cornerRadius;
        // RoundRectShape takes an x and y radius pair for each of the four outer corners, so all
        // eight entries get the same value to round every corner equally; the null inset leaves
        // the shape filled.
        float[] radii = new float[8];
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(shapeDrawable);
    }

    private void addTitleView() {
        TextView textView = new TextView(this.context);
        // Size is set in pixels from a dp conversion, so it follows screen density but not the
        // user's font scale; at density 2.0, 16dp gives 32px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        // The title is only as wide as its text and is centered.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) dpToPx(20);
        addView(textView, layoutParams);
        this.titleView = textView;
    }

    private void addButtonRow() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) dpToPx(20);
        // With two buttons each is 140dp wide plus a 16dp left margin, 312dp in all, which fits
        // the 324dp card width; the row's vertical-only gravity packs them from the left edge.
        if (this.buttonType == ButtonType.TYPE_TWO_BUTTON) {
            addLeftButton(linearLayout);
            addRightButton(linearLayout);
        } else if (this.buttonType == ButtonType.TYPE_ONE_BUTTON) {
            addRightButton(linearLayout, false);
            linearLayout.setGravity(Gravity.CENTER);
        }
        // For TYPE_NO_BUTTON the empty row is still added, so its 20dp bottom margin still pads
        // the card, and both button fields stay null.
        addView(linearLayout, layoutParams);
    }

    private void addLeftButton(LinearLayout linearLayout) {
        TextView textView = new TextView(this.context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        textView.setTextColor(Color.parseColor("#5C81FF"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) dpToPx(140), (int) dpToPx(40));
        layoutParams.leftMargin = (int) dpToPx(16);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setBackgroundDrawable(getLeftButtonBgDrawable());
        linearLayout.addView(textView, layoutParams);
        this.leftButton = textView;
    }

    private void addRightButton(LinearLayout linearLayout) {
        addRightButton(linearLayout, true);
    }

    private void addRightButton(LinearLayout linearLayout, boolean withLeftMargin) {
        TextView textView = new TextView(this.context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) dpToPx(140), (int) dpToPx(40));
        if (withLeftMargin) {
            layoutParams.leftMargin = (int) dpToPx(16);
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setBackgroundDrawable(getRightButtonBgDrawable());
        linearLayout.addView(textView, layoutParams);
        this.rightButton = textView;
    }

    private Drawable getLeftButtonBgDrawable() {
        GradientDrawable drawable = getDefaultButtonBgDrawable();
        // Outline only: the base drawable has no fill color, so the left button shows a 1dp stroke
        // over the card's white.
        drawable.setStroke((int) dpToPx(1), Color.parseColor("#5C81FF"));
        return drawable;
    }

    private Drawable getRightButtonBgDrawable() {
        GradientDrawable drawable = getDefaultButtonBgDrawable();
        // Solid fill, which the right button's white text needs to be visible.
        drawable.setColor(Color.parseColor("#5C81FF"));
        return drawable;
    }

    private GradientDrawable getDefaultButtonBgDrawable() {
        // A new drawable on each call keeps the two buttons from sharing drawable state; the 20.0f
        // radius is in raw pixels like cornerRadius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20.0f);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    public LayoutParams getDefaultLayoutParams() {
        // Fixes the card at 324dp wide, with its height following the content.
        LayoutParams layoutParams = new LayoutParams((int) dpToPx(324), LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public TextView getTitleTextView() {
        return this.titleView;
    }

    public void addContentView() {
        TextView textView = new TextView(this.context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        textView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        // The body wraps its text and is centered; the 12dp side margins keep long text off the
        // card edges.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) dpToPx(12);
        layoutParams.bottomMargin = (int) dpToPx(19);
        layoutParams.leftMargin = (int) dpToPx(12);
        layoutParams.rightMargin = (int) dpToPx(12);
        addView(textView, layoutParams);
        this.contentView = textView;
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public TextView getLeftButton() {
        return this.leftButton;
    }

    public TextView getRightButton() {
        return this.rightButton;
    }

    public float dpToPx(int dp) {
        // Callers cast this float to int, which truncates: at density 1.5, 12dp gives 18.0 and
        // stays 18, while 1dp gives 1.5 and becomes 1.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
    }
}
