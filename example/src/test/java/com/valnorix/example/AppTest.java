/*
 * Checks that the example app runs with the shipped app classes. The extension's init function
 * must reach its "Starts" event and store the privacy agreement, the application must be
 * MyApplication, and two util classes must be loaded from the 002_valnorix build. A second test
 * builds the account-freeze dialog for a signed-in user and checks its message against the app's
 * strings, with the user name masked.
 */
package com.valnorix.example;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.valnorix.sdk.util.MyApplication;
import com.valnorix.stubs.game.GameServer;
import com.valnorix.vivo.ANEExtension;
import com.vivo.sdkplugin.account.AccountInfoManager;
import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.sdkplugin.dialog.AccountFreezeActivity;
import com.vivo.unionsdk.SdkPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app as shipped is served by 002_valnorix's Do3rdSdkMatter and PaymentBaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void valnorixAppsCopiesServeTheApp() {
        // Called so the channel servers are running. GameServer is started and reset too, for the
        // init call below.
        servers();
        GameServer.start().reset();
        List<String> events = new ArrayList<>();
        FREContext context = new ANEExtension().createContext("");
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        context.setStatusEventListener((code, level) -> events.add(code));
        // init takes three strings. The test only needs the Starts event it leads to.
        context.getFunctions().get("init").call(context, new FREObject[] {FREObject.newObject("100"),
                FREObject.newObject("1.0.0"), FREObject.newObject("f")});
        await("Starts", () -> events.contains("Starts"));
        // only 002's do3rdSDKInit agrees to the privacy policy, before it registers the account callback
        assertTrue(SdkPrefs.getInstance(app()).getPrivacyAgree(app().getPackageName(), false));
        assertTrue(app() instanceof MyApplication);
        for (String name : new String[] {"Do3rdSdkMatter", "PaymentBaseActivity"}) {
            // getResource shows where each class file was loaded from, and that path must lie in
            // the 002_valnorix output.
            String found = String.valueOf(getClass().getClassLoader().getResource("com/valnorix/sdk/util/" + name + ".class"));
            assertTrue(found, found.contains("002_valnorix"));
        }
    }

    @Test
    public void theChannelSdksPagesReadTheirStringsWithTheAppsIds() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog reads the signed-in user of the game's package, so the user is stored first;
        // the name "hero" appears masked as "h**o".
        AccountInfoManager.getInstance().setUserInfo(game.getPackageName(), new UserInfo("o", "t", "hero", "u"));
        AccountFreezeActivity.AccountFreezeDialog dialog =
                new AccountFreezeActivity.AccountFreezeDialog(game, game.getPackageName());
        String text = dialog.dialogView.getContentView().getText().toString();
        assertTrue(text, text.contains("您的账号h**o存在交易风险") && text.endsWith("若有疑问请联系客服。"));
    }
}
