// Stand-in for the BGAPhotoPicker library: an editable photo grid with an add tile, a delete badge per photo and drag-to-sort (long press).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private int mMaxItemCount = 9;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to RecyclerView. This stub reads none of the library's bga_snpl_ layout
     * attributes, so the grid always has 3 columns, sorting and an add tile, and it holds at most
     * 9 photos until setMaxItemCount is called. The library takes these settings from the layout
     * XML.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(new PhotoAdapter());
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public int getDragDirs(RecyclerView recyclerView, ViewHolder viewHolder) {
                return viewHolder.getItemViewType() == TYPE_ADD ? 0 : super.getDragDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
                return target.getItemViewType() != TYPE_ADD;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                if (fromPosition == NO_POSITION || toPosition == NO_POSITION) {
                    return false;
                }
                Collections.swap(mData, fromPosition, toPosition);
                getAdapter().notifyItemMoved(fromPosition, toPosition);
                if (mDelegate != null) {
                    mDelegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, fromPosition, toPosition, mData);
                }
                return true;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        getAdapter().notifyDataSetChanged();
    }

    public void setData(ArrayList<String> photos) {
        mData.clear();
        mData.addAll(photos);
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        mData.addAll(photos);
        getAdapter().notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mData.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    /** The photos in their current order (the grid's own list). */
    public ArrayList<String> getData() {
        return mData;
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The add tile is appended whenever fewer than mMaxItemCount photos are held. The
            // library can also turn the tile off with its plus and editable settings, which this
            // stub lacks.
            return mData.size() < mMaxItemCount ? mData.size() + 1 : mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == mData.size() ? TYPE_ADD : TYPE_PHOTO;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            BGANinePhotoLayout.SquareCell cell = new BGANinePhotoLayout.SquareCell(context);
            TextView mark = new TextView(context);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            if (viewType == TYPE_ADD) {
                mark.setText("+");
                mark.setTextSize(36);
                mark.setTextColor(0xff999999);
                cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                int size = (int) (22 * context.getResources().getDisplayMetrics().density);
                mark.setText("×");
                mark.setBackgroundColor(0x99000000);
                cell.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            return new PhotoHolder(cell, mark);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final PhotoHolder holder = (PhotoHolder) viewHolder;
            if (holder.getItemViewType() == TYPE_ADD) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, holder.getAdapterPosition(), mData);
                        }
                    }
                });
                return;
            }
            ((BGANinePhotoLayout.SquareCell) holder.itemView).show(mData.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (mDelegate != null && pos != NO_POSITION && pos < mData.size()) {
                        mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, mData.get(pos), mData);
                    }
                }
            });
            holder.mark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (mDelegate != null && pos != NO_POSITION && pos < mData.size()) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, pos, mData.get(pos), mData);
                    }
                }
            });
        }
    }

    private static class PhotoHolder extends ViewHolder {
        final TextView mark;

        PhotoHolder(View itemView, TextView mark) {
            super(itemView);
            this.mark = mark;
        }
    }
}
