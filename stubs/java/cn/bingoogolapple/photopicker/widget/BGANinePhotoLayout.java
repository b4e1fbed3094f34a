// Stand-in for the BGAPhotoPicker library: a read-only grid of up to nine photos (Glide), a tap goes to the delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends RecyclerView {
    private static final int MAX_ITEMS = 9;

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private int mCurrentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    /**
     * Any custom attributes in attrs are ignored and the grid is fixed at three columns, unlike
     * the library's layout, which reads its own layout attributes.
     */
    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(new SquareCell(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                final SquareCell cell = (SquareCell) holder.itemView;
                cell.show(mData.get(position));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos == NO_POSITION) {
                            return;
                        }
                        mCurrentClickItemPosition = pos;
                        if (mDelegate != null) {
                            mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, pos, mData.get(pos), mData);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        mData.clear();
        mData.addAll(photos.subList(0, Math.min(MAX_ITEMS, photos.size())));
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
        getAdapter().notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public String getCurrentClickItem() {
        return mCurrentClickItemPosition < mData.size() ? mData.get(mCurrentClickItemPosition) : null;
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }

    /** A square grid cell with an image, loaded with Glide; the sortable grid adds its badge on top. */
    static class SquareCell extends FrameLayout {
        final ImageView image;

        SquareCell(Context context) {
            super(context);
            int pad = (int) (2 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xffeeeeee);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void show(String path) {
            Glide.with(getContext()).load(path).into(image);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
