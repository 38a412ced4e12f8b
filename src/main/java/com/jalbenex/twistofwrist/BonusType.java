/*
 * Enumerates three bonus kinds; the constants carry no data or behavior.
 */
package com.jalbenex.twistofwrist;

public enum BonusType {
    TIME_MACHINE,
    SPEED_BALL,
    DESTROY_ALL_WALL
}
