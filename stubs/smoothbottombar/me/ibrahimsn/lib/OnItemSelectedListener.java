// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), which no registry serves.
package me.ibrahimsn.lib;

/**
 * Called when a tab other than the active one is tapped, with the tab's index.
 */
public interface OnItemSelectedListener {

    void onItemSelect(int pos);
}
