/*
 * Base state shared by ad types: a primary URL and a secondary URL, each with its own loaded flag,
 * plus a campaign id. Subclasses set the protected fields directly, while the final getters only
 * read them.
 */
package com.revmob.model;

/**
 * Represents a RevMob Advertisement.
 */
public abstract class AdMetadata {

	protected String url = null;
	protected boolean loaded = false;
	protected String campaignId;
	protected String secondaryUrl = null;
	protected boolean secondaryLoaded = false;

	public final String getUrl() {
		return this.url;
	}
	
	public final boolean isLoaded() {
		return this.loaded;
	}
	
	public final String getSecondaryUrl() {
		return this.secondaryUrl;
	}

	public final boolean isSecondaryLoaded() {
		return this.secondaryLoaded;
	}
}
