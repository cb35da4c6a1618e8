// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), which no registry serves.
package me.ibrahimsn.lib;

/**
 * Called when the active tab is tapped again, with the tab's index.
 */
public interface OnItemReselectedListener {

    void onItemReselect(int pos);
}
