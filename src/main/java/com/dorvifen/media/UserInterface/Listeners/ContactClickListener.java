/*
 * Callback for a tap on a contact row, given its list position.
 */
package com.dorvifen.media.UserInterface.Listeners;

public interface ContactClickListener {

    void onContactClicked(int position);
}
