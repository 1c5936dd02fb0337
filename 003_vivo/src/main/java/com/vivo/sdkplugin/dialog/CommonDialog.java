/*
 * Builds a modal dialog whose body is a DialogView and keeps direct references to its title, body
 * and button text views so callers can fill them in. Construction runs a fixed sequence: create
 * and attach the view, copy its child references, then hide the theme divider. Subclasses change
 * the layout by overriding initContentView, which must assign dialogView for the references to be
 * picked up.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Set by click handlers to block repeat taps; it is cleared only by resetClicked.
     */
    public boolean clicked = false;
    public Context context;
    public DialogView dialogView;

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // initContentView must run before bindViews, which reads the dialogView it assigns; the
        // call is virtual, so a subclass override runs before that subclass's own constructor
        // body.
        initContentView();
        bindViews();
        removeTitleDivider();
    }

    // Hides the platform title divider line where the dialog theme shows one.
    private void removeTitleDivider() {
        // Any failure while finding the divider, such as no view with that id, is swallowed so
        // construction still finishes.
        try {
            findViewById(getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null))
                    .setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    private void bindViews() {
        // If dialogView was never assigned, all four references stay null and the title and
        // content setters silently do nothing.
        if (this.dialogView != null) {
            this.titleView = this.dialogView.getTitleTextView();
            this.contentView = this.dialogView.getContentView();
            this.leftButton = this.dialogView.getLeftButton();
            this.rightButton = this.dialogView.getRightButton();
        }
    }

    public void initContentView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogView dialogView = new DialogView(this.context);
        setContentView(dialogView, dialogView.getDefaultLayoutParams());
        this.dialogView = dialogView;
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(Html.fromHtml(title));
        }
    }

    public void setContent(String content) {
        if (this.contentView != null) {
            this.contentView.setText(Html.fromHtml(content));
        }
    }

    /**
     * A String argument always picks the HTML-parsing overload above; this one sets already styled
     * text, such as a Spanned, unchanged.
     */
    public void setContent(CharSequence content) {
        if (this.contentView != null) {
            this.contentView.setText(content);
        }
    }

    public View getContentView() {
        return this.contentView;
    }

    public TextView setLeftButtonText(String text) {
        // Requires a left button: with a one-button or no-button DialogView the reference is null
        // and this throws NullPointerException.
        this.leftButton.setText(text);
        return this.leftButton;
    }

    public TextView setRightButtonText(String text) {
        this.rightButton.setText(text);
        return this.rightButton;
    }

    public Context getOwnerContext() {
        return this.context;
    }

    public void resetClicked() {
        this.clicked = false;
    }
}
