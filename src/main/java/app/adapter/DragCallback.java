/*
 * Connects ItemTouchHelper to a DragListener. Vertical drags, started by a long press, are
 * reported as moves, and the start and end of a drag are reported only for
 * BankOrderAdapter.BankViewHolder rows. Swiping is turned off in two ways: isItemViewSwipeEnabled
 * returns false and the swipe flags are zero.
 */
package app.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback{

    private final DragListener listener;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the adapter positions of the dragged row and the target row, then returns true so
     * ItemTouchHelper accepts every move. The listener has to reorder its data to match.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        listener.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {

        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {

        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        final int dragFlags = ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    /**
     * Any non-idle state, which is only dragging here, triggers the highlight. The return to idle
     * is handled in clearView. The super call keeps ItemTouchHelper's default handling.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof BankOrderAdapter.BankViewHolder){

            BankOrderAdapter.BankViewHolder bankViewHolder = (BankOrderAdapter.BankViewHolder)viewHolder;
            listener.onItemSelect(bankViewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Runs when the row's interaction ends, after the default cleanup done by super.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if(viewHolder instanceof BankOrderAdapter.BankViewHolder){

            BankOrderAdapter.BankViewHolder bankViewHolder = (BankOrderAdapter.BankViewHolder)viewHolder;
            listener.onClearItem(bankViewHolder);
        }
    }

    /**
     * Implemented by BankOrderAdapter: one method for each move step, one for the drag start and
     * one for the drag end.
     */
    public interface DragListener{


        void onItemMove(int formPosition, int toPosition);
        void onItemSelect(BankOrderAdapter.BankViewHolder viewHolder);
        void onClearItem(BankOrderAdapter.BankViewHolder viewHolder);
    }
}
