/*
 * Callbacks for a favorite row that is tapped, or tagged with an audio id.
 */
package com.dorvifen.media.UserInterface.Listeners;

public interface FavoritesClickListener {

    void onFavoriteClicked(int position);
    void onFavoriteTagged(int position, String audioId);
}
