/*
 * Holds one shortcut menu entry as parsed from the server response: display data, the icon bitmap
 * and its link. It also carries the criteria DynamicShortcutsUtils checks before the entry is
 * shown: a game-center version range, an exclusion list, and an effective window of millisecond
 * timestamps. Items are ordered by showPriority.
 */
package com.vivo.unionsdk.shortcutmenu;

import android.graphics.Bitmap;

import com.vivo.unionsdk.net.BaseData;

public class ShortcutMenuItem extends BaseData implements Comparable<ShortcutMenuItem> {
    /**
     * 快捷菜单Id
     */
    private long id;

    /**
     * 快捷菜单类型
     */
    private int type;

    /**
     * 快捷菜单名称
     */
    private String menuName;

    /**
     * 快捷菜单图标名称
     */
    private String menuIcon;

    /**
     * 快捷菜单图标Bitmap
     */
    private Bitmap icon;

    /**
     * 快捷菜单展示优先级
     */
    private int showPriority;

    /**
     * 快捷菜单跳转链接
     */
    private String linkAddr;

    /**
     * 快捷菜单显示的游戏中心版本范围
     */
    private String gameCenterVersionRange;

    /**
     * 快捷菜单显示的游戏中心版本范围的排除版本
     */
    private String gameCenterVersionExclude;

    /**
     * 快捷菜单生效起始时间戳
     */
    private long effectiveAfter;

    /**
     * 快捷菜单生效截止时间戳
     */
    private long effectiveBefore;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getShowPriority() {
        return showPriority;
    }

    public void setShowPriority(int showPriority) {
        this.showPriority = showPriority;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    /**
     * The format is a single minimum ("300"), a leading-comma maximum (",500") or a closed pair
     * ("300,500"), as interpreted by DynamicShortcutsUtils.isVersionInRange.
     */
    public String getGameCenterVersionRange() {
        return gameCenterVersionRange;
    }

    public void setGameCenterVersionRange(String gameCenterVersionRange) {
        this.gameCenterVersionRange = gameCenterVersionRange;
    }

    /**
     * A comma-separated list of exact version codes for which the entry is hidden.
     */
    public String getGameCenterVersionExclude() {
        return gameCenterVersionExclude;
    }

    public void setGameCenterVersionExclude(String gameCenterVersionExclude) {
        this.gameCenterVersionExclude = gameCenterVersionExclude;
    }

    /**
     * Compared inclusively against System.currentTimeMillis, so the value is in epoch
     * milliseconds.
     */
    public long getEffectiveAfter() {
        return effectiveAfter;
    }

    public void setEffectiveAfter(long effectiveAfter) {
        this.effectiveAfter = effectiveAfter;
    }

    /**
     * An upper bound of 0 means the entry never passes the time window check.
     */
    public long getEffectiveBefore() {
        return effectiveBefore;
    }

    public void setEffectiveBefore(long effectiveBefore) {
        this.effectiveBefore = effectiveBefore;
    }

    /**
     * Held separately from menuIcon, which is only the icon's name.
     */
    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * 根据优先级进行升序排列
     */
    @Override
    public int compareTo(ShortcutMenuItem other) {
        // Ascending order, so lower priority values come first. Priorities 1 and 3 give -2,
        // placing this item before the other.
        return this.getShowPriority() - other.getShowPriority();
    }
}
