package com.renvozo.meipaimv.mediaplayer.model;

/** What a player controller plays: the url, asked for when the player prepares. */
public interface UrlDataSource {
    String getUrl();
}
