package com.vivo.unionsdk;

/**
 * Decides which activities are the game's own screens: the SDK's pages and classes without a
 * canonical name (anonymous or local) are not.
 */
public class ActivityFilter {

    /**
     * A null name never passes, which excludes anonymous and local classes. For example
     * "com.vivo.unionsdk.ui.UnionActivity" is rejected, while a game activity outside that package
     * is accepted.
     */
    public static boolean accept(String canonicalClassName) {
        return canonicalClassName != null && !canonicalClassName.startsWith("com.vivo.unionsdk.");
    }
}
