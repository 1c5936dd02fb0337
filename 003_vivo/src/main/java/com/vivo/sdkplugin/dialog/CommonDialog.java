package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog whose content is a DialogView. The title, content and button views are looked up from
 * it once, at construction.
 */
public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Set by click handlers so repeated taps are ignored. resetClicked clears it.
     */
    public boolean clicked = false;
    public Context context;
    public DialogView dialogView;

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // initContentView must run before bindViews, which reads dialogView. An override in a
        // subclass runs before that subclass's own fields are assigned.
        initContentView();
        bindViews();
        removeTitleDivider();
    }

    // Hides the platform title divider line where the dialog theme shows one.
    private void removeTitleDivider() {
        // A missing divider or any other failure is swallowed, so construction still completes.
        try {
            findViewById(getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null))
                    .setBackgroundColor(0);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void bindViews() {
        DialogView dialogView2 = this.dialogView;
        if (dialogView2 != null) {
            this.titleView = dialogView2.getTitleTextView();
            this.contentView = this.dialogView.getContentView();
            this.leftButton = this.dialogView.getLeftButton();
            this.rightButton = this.dialogView.getRightButton();
        }
    }

    public void initContentView() {
        // The transparent window background lets the rounded white corners of the DialogView show
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogView dialogView2 = new DialogView(this.context);
        setContentView(dialogView2, dialogView2.getDefaultLayoutParams());
        this.dialogView = dialogView2;
    }

    /**
     * Does nothing when no title view was bound. The text is parsed as HTML.
     */
    public void setTitle(String str) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(Html.fromHtml(str));
        }
    }

    public void setContent(String str) {
        TextView textView = this.contentView;
        if (textView != null) {
            textView.setText(Html.fromHtml(str));
        }
    }

    public void setContent(CharSequence charSequence) {
        TextView textView = this.contentView;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Requires a view that has this button. It returns the button so callers can attach a
     * listener.
     */
    public TextView setLeftButtonText(String str) {
        this.leftButton.setText(str);
        return this.leftButton;
    }

    public TextView setRightButtonText(String str) {
        this.rightButton.setText(str);
        return this.rightButton;
    }

    public Context getOwnerContext() {
        return this.context;
    }

    public void resetClicked() {
        this.clicked = false;
    }
}
