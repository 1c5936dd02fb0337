/*
 * Shows a play-time limit prompt whose only button kills the game process. The text comes from the
 * "prompt" launch parameter, with a built-in message used when it is absent. Back presses are
 * ignored both in the dialog and in this callback.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class AntiAddictionActivity extends ActivityCallback {
    public static class AntiAddictionDialog extends CommonDialog {
        /**
         * This is replaced by the built-in default message when it is null or empty. The default
         * message contains font and strong markup.
         */
        public String prompt;

        public AntiAddictionDialog(Context context, String prompt) {
            super(context);
            this.prompt = prompt;
            setupPrompt();
        }

        @Override
        public void initContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明窗口背景。
            DialogView dialogView = new DialogView(context, DialogView.ButtonType.TYPE_ONE_BUTTON);
            // Unlike the freeze dialog, this passes the dialog view's default layout params along
            // with the view.
            setContentView(dialogView, dialogView.getDefaultLayoutParams());
            this.dialogView = dialogView;
        }

        public void setupPrompt() {
            setTitle("提示");
            // A missing "prompt" parameter arrives as null and takes this branch as well as an
            // empty string.
            if (TextUtils.isEmpty(prompt)) {
                prompt = "您好！您今日游戏时长已达到限额，进入<font color='#F2AD1E'><strong>未成年人保护模式</strong></font>，可在<font color='#F2AD1E'><strong>每周五，六，日及法定节假日20:00-21:00期间</strong></font>重新获得游戏服务。";
            }
            setContent(prompt);
            View contentView = getContentView();
            if (contentView instanceof TextView) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                contentView.setPadding(padding, 0, 0, 0);
            }
            setRightButtonText("确定").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The process is killed directly; no activity is finished first.
                    Helpers.killCurrentProcess();
                }
            });
        }

        @Override
        public void onBackPressed() {
            // 禁止返回键。
        }
    }

    public AntiAddictionActivity(Activity activity, Map<String, String> args) {
        super(activity, args);
    }

    @Override
    protected int getWindowMode() {
        return 1;
    }

    @Override
    public boolean onBackPressed() {
        LOG.d("AntiAddictionActivity", "onBackPressed");
        // Returns true without calling super, so the base back handling is skipped.
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This is null when the launch arguments carry no "prompt" key.
        String prompt = params.get("prompt");
        new AntiAddictionDialog(activity, prompt).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("AntiAddictionActivity", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
