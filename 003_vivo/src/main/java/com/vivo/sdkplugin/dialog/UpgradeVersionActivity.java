package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an upgrade prompt chosen by the "type" param and reports that it was shown.
 */
public class UpgradeVersionActivity extends ActivityCallback {
    private CommonDialog updateDialog;

    public UpgradeVersionActivity(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A missing value becomes the string "null" and takes the finish path.
        String valueOf = String.valueOf(this.params.get("type"));
        LOG.d("UpgradeVersionActivity", "onCreate type = " + valueOf);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("key", "288");
        // type "1" or "2" selects the popup variant; anything else closes the screen
        String str = valueOf;
        // 49 and 50 are the hash codes of "1" and "2". The equals call confirms the match.
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != 49) {
            if (hashCode == 50 && str.equals("2")) {
                c = 1;
            }
        } else if (str.equals("1")) {
            c = 0;
        }
        if (c != 0) {
            if (c != 1) {
                // The report below is still sent, but without a pop_type.
                finish();
            } else {
                this.updateDialog = new UpdateVersionDialog(this.activity, valueOf);
                // Back presses and outside taps do not dismiss the prompt.
                this.updateDialog.setCancelable(false);
                hashMap.put("pop_type", "2");
            }
        } else {
            this.updateDialog = new UpdateVersionDialog(this.activity, valueOf);
            this.updateDialog.setCancelable(false);
            hashMap.put("pop_type", "1");
        }
        ReportClient.report(hashMap, this.activity);
        CommonDialog commonDialog = this.updateDialog;
        if (commonDialog != null) {
            commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    UpgradeVersionActivity.this.finish();
                }
            });
            this.updateDialog.show();
        }
    }

    @Override
    protected int getScreenOrientation() {
        return 1;
    }

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    /**
     * On return to this screen, for example from the browser, the tap guard is cleared and the
     * prompt is shown again so it can be used once more.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("UpgradeVersionActivity", "onRestart");
        CommonDialog commonDialog = this.updateDialog;
        if (commonDialog != null) {
            commonDialog.resetClicked();
            this.updateDialog.show();
        }
    }

    public static class UpdateVersionDialog extends CommonDialog {
        private String popType;

        public UpdateVersionDialog(Context context, String str) {
            // The super constructor builds and binds the views through this class's
            // initContentView before popType is assigned. popType is still null at that point, so
            // text setup has to stay after super.
            super(context);
            this.popType = str;
            populateUpdateText();
        }

        @Override
        public void initContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // With one button the left button is never created, so only the right one is
            // configured.
            DialogView dialogView2 = new DialogView(this.context, DialogView.ButtonType.TYPE_ONE_BUTTON);
            setContentView(dialogView2);
            this.dialogView = dialogView2;
        }

        public void populateUpdateText() {
            setTitle("Acme安全服务插件升级提醒");
            setContent("因数据安全保护，需升级插件至最新版本才可继续使用\n");
            setRightButtonText("立即更新").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores repeat taps until resetClicked runs, so one tap opens the browser
                    // and reports only once.
                    if (UpdateVersionDialog.this.clicked) {
                        return;
                    }
                    UpdateVersionDialog.this.clicked = true;
                    Helpers.openByBrowser(UpdateVersionDialog.this.getOwnerContext(),
                            "https://update.example/gameactivity/plugin-upgrade?&custom-version=partner");
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("key", "289");
                    // Any type other than "1" is reported as "2".
                    if (TextUtils.equals(UpdateVersionDialog.this.popType, "1")) {
                        hashMap.put("pop_type", "1");
                    } else {
                        hashMap.put("pop_type", "2");
                    }
                    hashMap.put("button_name", "1");
                    ReportClient.report(hashMap, UpdateVersionDialog.this.context);
                }
            });
            LOG.d("UpgradeVersionActivity", "UpdateVersionDialog show ");
        }
    }
}
