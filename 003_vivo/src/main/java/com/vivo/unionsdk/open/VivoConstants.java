/*
 * Holder of shared constants. Only the JumpType enum is defined, and it has one value.
 */
package com.vivo.unionsdk.open;

public class VivoConstants {
    /** Pages of the channel's game center that a game may open. */
    public enum JumpType {
        GAME_CENTER
    }
}
