/*
 * Holds only the nested enum of the three networks, with no other members.
 */
package com.jalbenex.twistofwrist;

/**
 * The social networks whose home pages the main activity opens.
 */
public final class SocialNetworks {
    public enum SocialNetworksTypes {
        FACEBOOK,
        TWITTER,
        GOOGLE
    }
}
