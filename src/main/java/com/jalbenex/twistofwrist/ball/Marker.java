/*
 * Empty marker interface declared with no members.
 */
package com.jalbenex.twistofwrist.ball;

public interface Marker {
}
