/*
 * Decides which shortcut menu entries to show and when to refresh them. isRequestIntercepted
 * rate-limits menu requests using a stored last-update time and a configured interval.
 * filterShortcuts prunes freshly parsed menu items in place. filterLastShortcutIds finds already
 * published shortcuts that should be dropped. Both filters apply the same three checks in the same
 * order: version exclusion list, version range and effective time window. The game-center version
 * code is read once per call and reused for every item.
 */
package com.vivo.unionsdk.shortcutmenu;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.SdkPrefs;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DynamicShortcutsUtils {
    /**
     * 判断是否拦截快捷菜单请求
     */
    public static boolean isRequestIntercepted(Context context) {
        // Stays false unless the interval check below proves the last update is still too recent.
        boolean contextMenuRequestReject = false;
        long intervalTime;
        long lastUpdateTime = SdkPrefs.getInstance(context).getContextMenuLastUpdate();
        try {
            // The interval is stored as a string in config, with a default, and is scaled by
            // CONTEXT_MENU_INTERVAL_UNIT to match the millisecond timestamps.
            int contextMenuInterval = Integer.parseInt(ConfigManager.getInstance().getValue(
                    "contextMenuInterval", String.valueOf(ConfigManager.DEFAULT_CONTEXT_MENU_INTERVAL)));
            intervalTime = contextMenuInterval * ConfigManager.CONTEXT_MENU_INTERVAL_UNIT;
            LOG.d("DynamicShortcutsUtils", "interceptRequest intervalTime : "
                    + intervalTime + " lastUpdateTime : " + lastUpdateTime
                    + " currentTime : " + System.currentTimeMillis());
        } catch (Exception e) {
            // If the configured interval cannot be parsed, the request is let through rather than
            // blocked.
            LOG.e("DynamicShortcutsUtils", "interceptRequest: interval error " + e);
            return contextMenuRequestReject;
        }

        // Example: lastUpdateTime 1000 and intervalTime 500 give 1500, so at current time 1400 the
        // request is intercepted and at 1500 it is not.
        if ((lastUpdateTime + intervalTime) > System.currentTimeMillis()) {
            contextMenuRequestReject = true;
        }

        return contextMenuRequestReject;
    }

    /**
     * 判断ShortcutInfos需要过滤的id
     */
    public static List<String> filterLastShortcutIds(Context context, List<ShortcutInfo> lastShortcutInfos) {
        LOG.d("DynamicShortcutsUtils", "filterLastShortcuts before size " + lastShortcutInfos.size());
        List<String> needRemoveList = new ArrayList<>();
        int gameCenterVersionCode = Helpers.getAppVersionCode(context, "com.vivo.game");
        for (ShortcutInfo shortcutInfo : lastShortcutInfos) {
            // Only shortcuts whose id has the union prefix are examined. The API 25 (N_MR1) guard
            // is needed because ShortcutInfo exists only from that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && shortcutInfo.getId().startsWith("vivo_union_shortcut_")) {
                // A shortcut with no intent is never listed for removal.
                if (shortcutInfo.getIntent() != null) {
                    // The criteria travel as intent extras. A missing long extra reads as 0, so a
                    // shortcut without effectiveBefore fails the time check and is listed.
                    boolean satisfied = DynamicShortcutsUtils.isVersionNotExcluded(gameCenterVersionCode,
                            shortcutInfo.getIntent().getStringExtra("gameCenterVersionExclude")) &&
                            DynamicShortcutsUtils.isVersionInRange(gameCenterVersionCode,
                                    shortcutInfo.getIntent().getStringExtra("gameCenterVersionRange")) &&
                            DynamicShortcutsUtils.isWithinEffectivePeriod(
                                    shortcutInfo.getIntent().getLongExtra("effectiveAfter", 0),
                                    shortcutInfo.getIntent().getLongExtra("effectiveBefore", 0));
                    if (!satisfied) {
                        // Only ids are collected; nothing is removed here, and the caller acts on
                        // the returned list.
                        needRemoveList.add(shortcutInfo.getId());
                    }
                }
            }
        }
        LOG.d("DynamicShortcutsUtils", "filterLastShortcuts need remove " + needRemoveList.size());
        return needRemoveList;
    }

    /**
     * 过滤动态快捷菜单列表
     */
    public static void filterShortcuts(Context context, List<ShortcutMenuItem> clouds) {
        LOG.d("DynamicShortcutsUtils", "filterShortcuts before size " + clouds.size());
        int gameCenterVersionCode = Helpers.getAppVersionCode(context, "com.vivo.game");
        // Removing through the iterator lets items be dropped during traversal without a
        // ConcurrentModificationException. The caller's list is changed in place.
        Iterator<ShortcutMenuItem> iterator = clouds.iterator();
        while (iterator.hasNext()) {
            ShortcutMenuItem menuItem = iterator.next();
            boolean satisfied = DynamicShortcutsUtils.isVersionNotExcluded(gameCenterVersionCode,
                    menuItem.getGameCenterVersionExclude()) &&
                    DynamicShortcutsUtils.isVersionInRange(gameCenterVersionCode,
                            menuItem.getGameCenterVersionRange()) &&
                    DynamicShortcutsUtils.isWithinEffectivePeriod(menuItem.getEffectiveAfter(),
                            menuItem.getEffectiveBefore());
            if (!satisfied) {
                iterator.remove();
            }
        }
        LOG.d("DynamicShortcutsUtils", "filterShortcuts after size " + clouds.size());
    }

    /**
     * 判断当前系统时间是否在有效期内
     */
    public static boolean isWithinEffectivePeriod(long effectiveAfter, long effectiveBefore) {
        long currentTime = System.currentTimeMillis();
        // Both bounds are inclusive. With after 100 and before 200, current times 100 and 200 pass
        // and 201 fails.
        return currentTime >= effectiveAfter && currentTime <= effectiveBefore;
    }

    /**
     * 检查游戏中心版本是否不在排除版本中
     * 在排除版本中返回false，否则返回true
     * @param versionExclude 以逗号分隔的版本号列表
     */
    public static boolean isVersionNotExcluded(int versionCode, String versionExclude) {
        // An empty or null exclusion list excludes nothing.
        if (TextUtils.isEmpty(versionExclude)) {
            return true;
        }
        try {
            // Spaces after commas are stripped, so "100, 200" becomes "100,200" and 200 matches.
            versionExclude = versionExclude.replaceAll(",\\s*",",");
            HashSet<String> excludeSet = new HashSet<>(Arrays.asList(versionExclude.split(",")));
            // Matching is by exact string, so "0200" does not match version 200.
            if (excludeSet.contains(String.valueOf(versionCode))) {
                return false;
            }
        } catch (Exception e) {
            // Any error is treated as not excluded.
            LOG.e("DynamicShortcutsUtils", "checkVersionExclude exception", e);
        }
        return true;
    }

    /**
     * 检查游戏中心版本是否在适用范围内
     * 单个版本号表示大于等于该版本；以逗号开头表示小于等于该版本；两个版本号表示闭区间
     * 版本号解析失败时返回true
     */
    public static boolean isVersionInRange(int versionCode, String versionRange) {
        if (TextUtils.isEmpty(versionRange)) {
            return true;
        }
        try {
            // Spaces after commas are stripped first, so ", 500" reads the same as ",500".
            versionRange = versionRange.replaceAll(",\\s*",",");
            String[] rangeArray = versionRange.split(",");
            // "300" gives one part. "300," also gives one, because split drops trailing empty
            // strings. Either means version >= 300.
            if (rangeArray.length == 1) {
                return versionCode >= Integer.parseInt(rangeArray[0]);
            } else if (rangeArray.length == 2 && TextUtils.isEmpty(rangeArray[0])) {
                return versionCode <= Integer.parseInt(rangeArray[1]);
            }

            // "300,500" is the closed range 300..500. When there are more than two parts, only the
            // first two are used.
            int rangeStart = Integer.parseInt(rangeArray[0]);
            int rangeEnd = Integer.parseInt(rangeArray[1]);
            return versionCode >= rangeStart && versionCode <= rangeEnd;
        } catch (NumberFormatException e) {
            // A non-numeric bound makes the item pass the range check.
            LOG.e("DynamicShortcutsUtils", "checkVersionRange exception", e);
        }
        return true;
    }

    /**
     * 判断是否展示禁用应用菜单
     */
    public static boolean shouldShowAppDisableMenu(Context context) {
        boolean showAppDisableMenu = false;
        boolean isUnionApkSupport = PackageUtils.isPackageInstalled(SdkConstants.SERVICE_APP_PKG, context.getPackageManager())
                && "1".equals(PackageUtils.getMetaDataFromApp(context, SdkConstants.SERVICE_APP_PKG, "SUPPORT_APP_DISABLE"));
        boolean isGameCenterSupport = PackageUtils.isPackageInstalled("com.vivo.game", context.getPackageManager())
                && PackageUtils.supportVersion(context, "com.vivo.game", "SUPPORT_NEW_FUNCTION_FOR_UNION", 4);
        boolean isVivoMobile = Helpers.isVivoMobile();
        boolean isInCloneEnv = PackageUtils.isInCloneEnv(context);
        LOG.d("DynamicShortcutsUtils", "showAppDisableMenu"
                + " isUnionApkSupport " + isUnionApkSupport
                + " isGameCenterSupport " + isGameCenterSupport
                + " isVivoMobile " + isVivoMobile
                + " isInCloneEnv " + isInCloneEnv);
        // The menu shows only when all three support checks hold and the app is not running in a
        // clone environment.
        if (isUnionApkSupport && isGameCenterSupport && isVivoMobile && !isInCloneEnv) {
            showAppDisableMenu = true;
        }
        return showAppDisableMenu;
    }
}
