/*
 * Drives a dialog-style screen that shows a non-cancelable upgrade prompt chosen by the "type"
 * parameter and reports its display and button taps through ReportClient. onCreate picks the
 * variant, sends a display report keyed "288" and shows the dialog; onRestart clears the click
 * guard and shows it again, so the button works once more when the screen comes back. The nested
 * dialog swaps in a one-button layout and wires that button to open an update page in a browser
 * and send a tap report keyed "289".
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class UpgradeVersionActivity extends ActivityCallback {
    private CommonDialog updateDialog;

    public UpgradeVersionActivity(Activity activity, Map<String, String> args) {
        super(activity, args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // String.valueOf turns a missing key into the text "null" rather than a null reference,
        // which would make the switch throw; "null" then falls to the default branch.
        String type = String.valueOf(this.params.get("type"));
        LOG.d("UpgradeVersionActivity", "onCreate type = " + type);
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("key", "288");
        // type "1" or "2" selects the popup variant; anything else closes the screen
        switch (type) {
            case "1":
                this.updateDialog = new UpdateVersionDialog(this.activity, type);
                this.updateDialog.setCancelable(false);
                reportParams.put("pop_type", "1");
                break;
            case "2":
                this.updateDialog = new UpdateVersionDialog(this.activity, type);
                this.updateDialog.setCancelable(false);
                reportParams.put("pop_type", "2");
                break;
            default:
                finish();
                break;
        }
        // This runs for every type, so an unknown type still sends a report carrying only the key
        // and no pop_type.
        ReportClient.report(reportParams, this.activity);
        if (this.updateDialog != null) {
            // setCancelable(false) stops back presses and outside touches from canceling, so this
            // fires only when cancel() is called, closing the screen along with the dialog.
            this.updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("UpgradeVersionActivity", "onRestart");
        if (this.updateDialog != null) {
            // Clearing the flag first lets the button respond again after a restart.
            this.updateDialog.resetClicked();
            this.updateDialog.show();
        }
    }

    public static class UpdateVersionDialog extends CommonDialog {
        private String popType;

        public UpdateVersionDialog(Context context, String popType) {
            // super runs the overridden initContentView before popType is assigned, so the text is
            // filled in only afterwards.
            super(context);
            this.popType = popType;
            populateUpdateText();
        }

        @Override
        public void initContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DialogView dialogView = new DialogView(this.context, DialogView.ButtonType.TYPE_ONE_BUTTON);
            // Unlike the base class, no layout params are passed, so the 324dp width from
            // getDefaultLayoutParams is not applied here.
            setContentView(dialogView);
            this.dialogView = dialogView;
        }

        public void populateUpdateText() {
            setTitle("Acme安全服务插件升级提醒");
            setContent("因数据安全保护，需升级插件至最新版本才可继续使用\n");
            setRightButtonText("立即更新").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores every tap after the first until onRestart calls resetClicked.
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    Helpers.openByBrowser(getOwnerContext(),
                            "https://update.example/gameactivity/plugin-upgrade?&custom-version=partner");
                    Map<String, String> reportParams = new HashMap<>();
                    reportParams.put("key", "289");
                    // Any popType other than "1" is reported as "2".
                    if (TextUtils.equals(popType, "1")) {
                        reportParams.put("pop_type", "1");
                    } else {
                        reportParams.put("pop_type", "2");
                    }
                    reportParams.put("button_name", "1");
                    ReportClient.report(reportParams, context);
                }
            });
            LOG.d("UpgradeVersionActivity", "UpdateVersionDialog show ");
        }
    }
}
