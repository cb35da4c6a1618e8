/*
 * Callback that receives a clicked view and its list position.
 */
package app.adapter;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position);
}
