/*
 * Picks a dialog from the "type" launch parameter and reports the user's choice back to
 * AuthenticManager. Type "1" shows a version-update prompt and type "2" a purchase prompt; each is
 * reported once on creation. Any other value, including a missing one, closes the activity and
 * reports failure code 107. Each dialog's buttons and back key report an event and either a
 * failure code or, for a purchase, the pay result. Cancelling the shown dialog finishes the host
 * activity through the cancel listener registered in onCreate.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.ui.ActivityCallback;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class AuthenticDialogActivity extends ActivityCallback {
    /**
     * This stays null when the type is unknown, so onRestart checks for null before using it.
     */
    private CommonDialog currentDialog;

    public AuthenticDialogActivity(Activity activity, Map<String, String> args) {
        super(activity, args);
    }

    @Override
    protected int getWindowMode() {
        return 1;
    }

    @Override
    public boolean onBackPressed() {
        LOG.d("Authentic.AuthenticDialogActivity", "onBackPressed");
        return super.onBackPressed();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String type = params.get("type");
        LOG.d("Authentic.AuthenticDialogActivity", "onCreate type = " + type);
        // String.valueOf turns a null type into "null", so a missing key reaches the default
        // branch instead of throwing inside the switch.
        switch (String.valueOf(type)) {
            case "1":
                ReportClient.report(activity, "288", new String[]{});
                currentDialog = new UpdateVersionDialog(activity);
                break;
            case "2":
                ReportClient.report(activity, "290", new String[]{});
                currentDialog = new GameBuyDialog(activity);
                break;
            default:
                // No dialog is created on this path, so the block below is skipped.
                finishActivity();
                AuthenticManager.getInstance().notifyFailed(107);
                break;
        }
        if (currentDialog != null) {
            // Any cancel() on the dialog, including the Cancel buttons and the pay callbacks,
            // finishes the host activity here.
            currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finishActivity();
                }
            });
            currentDialog.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("Authentic.AuthenticDialogActivity", "onRestart");
        if(currentDialog != null){
            // This clears the update button's clicked guard, so the button can be tapped again
            // after returning.
            currentDialog.resetClicked();
        }
        // For the update type, coming back through onRestart counts as failure 102 and closes the
        // activity.
        if (TextUtils.equals(params.get("type"), "1")) {

            finishActivity();
            AuthenticManager.getInstance().notifyFailed(102);
        }
    }

    /**
     * 上报
     *
     * @param methodNumber 上报事件id
     * @param reportInfo   需要上报的信息
     */
    public static void reportEvent(Context context, String methodNumber, String reportInfo) {
        // The single info value is wrapped in a one-element array for the report call.
        ReportClient.report(context, methodNumber, new String[]{reportInfo});
    }

    /**
     * 版本更新
     */
    public static class UpdateVersionDialog extends CommonDialog {

        public UpdateVersionDialog(Context context) {
            super(context);
            setupContent();
        }


        public void setupContent() {
            setTitle("发现新版本");
            setContent("优化游戏付费功能，提升用户体验");

            setRightButtonText("更新").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard stops repeated taps from reporting twice or opening the browser
                    // twice until resetClicked runs.
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    // Event 289 records the update choice: "0" for update, "1" for cancel and "2"
                    // for back.
                    reportEvent(getContext(), "289", "0");
                    String url = "https://topic.example/joint/TP32em3gbsibi0/index.html";
                    // The owner context is cast to Activity without a check.
                    Helpers.openByBrowser((Activity) getOwnerContext(), url);
                }
            });

            setLeftButtonText("取消").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), "289", "1");
                    AuthenticManager.getInstance().notifyFailed(101);
                    cancel();
                }
            });
            LOG.d("Authentic.AuthenticDialogActivity", "UpdateVersionDialog show ");
        }

        @Override
        public void onBackPressed() {
            // Back is treated like Cancel: the same failure code 101 is sent, but the event value
            // is "2".
            super.onBackPressed();
            reportEvent(getContext(), "289", "2");
            AuthenticManager.getInstance().notifyFailed(101);
        }
    }


    /**
     * 游戏购买
     */
    public static class GameBuyDialog extends CommonDialog {

        public GameBuyDialog(Context context) {
            super(context);
            setupContent();
        }


        public void setupContent() {
            setTitle("购买此付费游戏");
            setContent("此游戏为付费游戏，需要购买后才能打开");
            // The purchase flow continues in BuyClickListener, which receives this dialog so later
            // callbacks can cancel it.
            setRightButtonText("立即购买").setOnClickListener(new BuyClickListener(this));

            setLeftButtonText("取消").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), "291", "1");
                    // Here cancel() runs before the failure is reported, while the update dialog
                    // reports first and then cancels.
                    cancel();
                    AuthenticManager.getInstance().notifyFailed(106);
                }
            });
            LOG.d("Authentic.AuthenticDialogActivity", "GameBuyDialog show ");

        }

        @Override
        public void onBackPressed() {
            // Back reports event 291 with "2" and the same failure code 106 as the Cancel button.
            super.onBackPressed();
            reportEvent(getContext(), "291", "2");
            AuthenticManager.getInstance().notifyFailed(106);
        }
    }
}
