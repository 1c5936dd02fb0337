/*
 * Shows a freeze notice for the current game account over the host activity, and the only way past
 * it is to quit the game. onCreate builds an AccountFreezeDialog from the host activity and the
 * inherited packageName. The dialog uses that name to look up the account and build its message.
 * Its single button ends the owner's task and kills the process. Back presses are swallowed both
 * by the dialog and by this callback, so the button is the only exit.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.sdkplugin.R;
import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.AccountInfoUtils;
import com.vivo.sdkplugin.account.GameAccountInfo;
import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class AccountFreezeActivity extends ActivityCallback {

    /**
     * Single-button dialog. pkgName is the lookup key for AccountInfoManager.
     */
    public static class AccountFreezeDialog extends CommonDialog {
        private String pkgName;

        public AccountFreezeDialog(Context context, String pkgName) {
            super(context);
            // This must be assigned before setupContent runs, because setupContent looks the
            // account up by pkgName.
            this.pkgName = pkgName;
            setupContent();
        }

        @Override
        public void initContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明窗口背景。
            DialogView dialogView = new DialogView(context, DialogView.ButtonType.TYPE_ONE_BUTTON);
            setContentView(dialogView);
            this.dialogView = dialogView;
        }

        public void setupContent() {
            setTitle("角色交易冻结提醒");
            String content;
            String accountMask;
            GameAccountInfo gameAccountInfo = AccountInfoManager.getInstance().getAccountInfo(pkgName);
            // A missing account record or an empty account name both fall back to the generic
            // plain-text message. Otherwise the masked name is formatted into a resource string
            // and a highlighted suffix is appended.
            if (gameAccountInfo == null || TextUtils.isEmpty(gameAccountInfo.getAccountName())) {
                content = "尊敬的用户，您好。检测到您的账号存在风险，为了您的账户安全，已将您的账号冻结，若有疑问请联系客服。";
                setContent(content);
            } else {
                accountMask = AccountInfoUtils.mask(gameAccountInfo.getAccountName());
                SpannableStringBuilder style = new SpannableStringBuilder(context.getResources().getString(R.string.account_transaction_content1, accountMask));
                String highlight = context.getResources().getString(R.string.account_transaction_content2);
                style.append(highlight);
                // The span covers only the appended highlight. It starts at the total length minus
                // the highlight length. For example, a 20-char first part plus an 8-char highlight
                // colours chars 20 to 28.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCF44")), style.length() - highlight.length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setContent(style);
            }
            View contentView = getContentView();
            // Padding is applied only when the content view is a TextView. 16dp becomes pixels
            // through the display density, so 32px at density 2.0. Only the left side is padded;
            // top, right and bottom are set to 0.
            if (contentView instanceof TextView) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                contentView.setPadding(padding, 0, 0, 0);
            }
            setRightButtonText("退出游戏").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ownerContext = getOwnerContext();
                    // finishAffinity runs only when the owner is an Activity. With any other
                    // context the process is still killed.
                    if (ownerContext instanceof Activity) {
                        ((Activity) ownerContext).finishAffinity();
                    }
                    Helpers.killCurrentProcess();
                }
            });
        }

        /**
         * Super is not called, so the back key never closes the dialog.
         */
        @Override
        public void onBackPressed() {
            // 禁止返回键。
        }
    }

    public AccountFreezeActivity(Activity activity, Map<String, String> args) {
        super(activity, args);
    }

    @Override
    protected int getWindowMode() {
        return 1;
    }

    @Override
    public boolean onBackPressed() {
        LOG.d("AccountFreezeActivity", "onBackPressed");
        // Returns true without delegating to super, unlike the authentication callback, so the
        // base back handling never runs here.
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A new dialog is created and shown on every onCreate. Nothing keeps a reference to it.
        new AccountFreezeDialog(activity, packageName).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("AccountFreezeActivity", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
