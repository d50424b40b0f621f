/*
 * Callback for a tapped song row; it receives that row's song.
 */
package com.aldara.laguindiaterbaru.g;

import com.aldara.laguindiaterbaru.h.Song;

public interface OnItemClickListener {
    void onItemClick(Song item);
}
