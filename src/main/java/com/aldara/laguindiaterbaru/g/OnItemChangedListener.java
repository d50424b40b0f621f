/*
 * Callback given the position of a row whose data changed.
 */
package com.aldara.laguindiaterbaru.g;

public interface OnItemChangedListener {
    void onItemChanged(int result);
}
