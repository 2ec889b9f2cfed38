/*
 * Notified when a genre, typed as Object, is selected or deselected on a page type.
 */
package com.talrimex.myplayer.listeners;

import com.talrimex.myplayer.util.PageType;

public interface GenreSelectionListener {
    void genreDeselected(PageType pageType, Object genre);
    void genreSelected(PageType pageType, Object genre);
}
