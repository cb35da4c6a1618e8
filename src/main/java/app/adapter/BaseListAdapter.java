/*
 * Declares an abstract RecyclerView adapter that adds no members.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseListAdapter extends RecyclerView.Adapter {
}
