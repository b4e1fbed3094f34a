/*
 * Shows the media files of one bucket held by LocalMediaHelper as a grid, with a capture tile at
 * adapter position 0 that moves every file to adapter position file index + 1. LocalMediaHelper
 * owns both the file list and the selection. The adapter reads the selection to set checkboxes and
 * writes it from checkbox clicks and from addCaptureMedia. In single-select mode the adapter
 * remembers the adapter position of the checked row. When the selection changes, it calls
 * notifyItemChanged with a payload, so the three-argument onBindViewHolder refreshes only that
 * row's checkbox. Capture, item and check events go to an optional EventListener.
 */
package com.calbedor.hezhou_android.View.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.LocalMediaHelper;
import com.calbedor.hezhou_android.Util.MediaUtils;
import com.calbedor.hezhou_android.Util.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * show all bucked medias
 */
public class MediaSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext = null;
    private LocalMediaHelper mMediaHelper = null;
    private String mBuckedName = null;
    /**
     * Fetched once in the constructor; every bind and every click reads files from this list by
     * file index.
     */
    private List<LocalMediaHelper.LocalFile> mFileList = null;

    private EventListener mEventListener = null;
    private boolean mSingletonSelect = false;
    /**
     * Adapter position of the checked row in single-select mode, with the capture tile counted; -1
     * until a row is recorded.
     */
    private int mSingleSelectPosition = -1;

    /**
     * When true, position 0 is the capture tile and file index = adapter position - 1; the
     * constructor sets it to true.
     */
    private boolean mWithCapture = false;


    public MediaSelectAdapter(Context context, String buckedName, LocalMediaHelper mediaHelper,
                              boolean singleton) {
        mContext = context;
        mBuckedName = buckedName;
        mMediaHelper = mediaHelper;
        mFileList = mMediaHelper.getBuckedFileList(buckedName);
        mSingletonSelect = singleton;

        mWithCapture = true;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the capture tile and 1 is a media cell; onCreateViewHolder branches on
        // the same two values.
        if (mWithCapture && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) { // capture view holder
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View captureView = inflater.inflate(R.layout.item_media_capture, parent, false);
            viewHolder = new CaptureViewHolder(captureView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_media_select, null);
            viewHolder = new MediaViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MediaViewHolder) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;
            // set image or video icon
            LocalMediaHelper.LocalFile localFile =
                    mFileList.get(mWithCapture ? position - 1 : position);
            // The checkbox state comes from the helper's selection, looked up by path, so a
            // recycled cell shows the right state; for example, adapter position 3 binds file
            // index 2.
            mediaViewHolder.mCheckBox.setChecked(mMediaHelper.checkSelected(localFile.getPath()));
            Glide.with(mContext).load(localFile.getPath()).into(mediaViewHolder.mThumbImageView);
            // media type 1 is video
            mediaViewHolder.mPlayImageView.setVisibility(
                    localFile.getMediaType() == 1 ?
                            View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Partial bind: a non-empty payload, such as the one from notifyItemChanged(position, false),
     * re-reads only the checkbox. The capture tile and empty payloads fall through to the full
     * bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (mWithCapture && position == 0) { // excepts capture item
            super.onBindViewHolder(holder, position, payloads);
        } else if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else { // only update checkbox
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            LocalMediaHelper.LocalFile localFile =
                    mFileList.get(mWithCapture ? position - 1 : position);
            mediaViewHolder.mCheckBox.setChecked(mMediaHelper.checkSelected(localFile.getPath()));
            // In single-select mode, the row is recorded again when a partial refresh finds it
            // still selected.
            if (mSingletonSelect && mediaViewHolder.mCheckBox.isChecked()) {
                mSingleSelectPosition = position;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the files plus the capture tile; for example, 5 files give 6 positions, and a
        // null list still yields the tile alone.
        int size = mFileList == null ? 0 : mFileList.size();
        if (mWithCapture) {
            size += 1;
        }
        return size;
    }

    /**
     * Adds a freshly captured file at the head of the bucket and selects it; in single-select mode
     * the earlier selection is cleared first. An empty or null path is ignored.
     */
    public void addCaptureMedia(String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        // 0 = image, 1 = video
        int mediaType = MediaUtils.isImageFile(mediaPath) ? 0 :
                MediaUtils.isVideoFile(mediaPath) ? 1 :
                        0; // default is image
        LocalMediaHelper.LocalFile localFile = new LocalMediaHelper.LocalFile(mediaType,
                Uri.fromFile(new File(mediaPath)), mediaPath, mBuckedName);
        // In single-select mode, every earlier selection is cleared and the old row gets a
        // checkbox-only redraw. The new file then becomes the checked row at adapter position 1.
        if (mSingletonSelect) {
            mMediaHelper.clearSelection();
            if (mSingleSelectPosition >= 0) {
                notifyItemChanged(mSingleSelectPosition, false);
            }
            mSingleSelectPosition = mWithCapture ? 1 : 0;
        }
        // Inserting at file index 0 puts the new file right after the capture tile, which matches
        // the adapter position given to notifyItemInserted.
        mMediaHelper.addNewLocalFile(mBuckedName, 0, localFile);
        // auto select newly capture media
        mMediaHelper.setSelection(localFile, true);
        notifyItemInserted(mWithCapture ? 1 : 0);
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    /**
     * The capture tile's icon follows the helper's initialized media type: 0 shows the camera icon
     * and any other value shows the video icon. A click hands the listener a directory to capture
     * into.
     */
    public class CaptureViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCaptureImageView = null;

        public CaptureViewHolder(View itemView) {
            super(itemView);
            mCaptureImageView = itemView.findViewById(R.id.item_media_capture);
            mCaptureImageView.setImageResource(
                    mMediaHelper.getInitializedMediaType() == 0 ?
                            R.drawable.ic_camera_capture : R.drawable.ic_video_capture);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        File captureDir = null;
                        // For the AllPictures bucket, the target is the public pictures directory
                        // for type 0 or the public video directory for type 1, and it stays null
                        // for any other type. For any other bucket, it is the parent folder of the
                        // bucket's first file.
                        if (mBuckedName.equals("AllPictures")) {
                            int mediaType = mMediaHelper.getInitializedMediaType();
                            if (mediaType == 0) {
                                captureDir = StorageUtil.getExternalPublicPictureDirectory();
                            } else if (mediaType == 1) {
                                captureDir = StorageUtil.getExternalPublicVideoDirectory();
                            }
                        } else {
                            // Needs a non-empty file list, since it reads file index 0.
                            captureDir = new File(mFileList.get(0).getPath()).getParentFile();
                        }
                        mEventListener.onCaptureClick(MediaSelectAdapter.this, captureDir);
                    }
                }
            });
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView mThumbImageView = null;
        CheckBox mCheckBox = null;
        ImageView mPlayImageView = null;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mThumbImageView = (ImageView) itemView.findViewById(R.id.item_media_thumb_img);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.item_media_cb);
            mPlayImageView = (ImageView) itemView.findViewById(R.id.item_media_play_img);
            // do event
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    // A new tick is refused once the helper already holds 10 selected files. For
                    // example, with 10 selected, the 11th tick is undone and a dialog shows the
                    // limit, and the selection is not touched.
                    if (checkBox.isChecked() &&
                            mMediaHelper.getSelectedFileList().size() >= 10) {
                        checkBox.setChecked(false);
                        new AlertDialog.Builder(mContext)
                                .setMessage(R.string.prompt_max_select_image)
                                .setPositiveButton(R.string.action_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }

                    // Single-select: clear all selections, give the previously checked row a
                    // payload-only redraw, then record this row's current adapter position.
                    if (mSingletonSelect && checkBox.isChecked()) { // for singleton select, clear all selected
                        mMediaHelper.clearSelection();
                        if (mSingleSelectPosition >= 0) {
                            notifyItemChanged(mSingleSelectPosition, false);
                        }
                        mSingleSelectPosition = getLayoutPosition();
                    }
                    // Converts the layout position at click time into a file index by dropping the
                    // capture tile.
                    int position = mWithCapture ?
                            getLayoutPosition() - 1 : getLayoutPosition();
                    mMediaHelper.setSelection(mFileList.get(position), checkBox.isChecked());
                    if (mEventListener != null) {
                        // Passes this holder's checkbox and its new state to the CompoundButton
                        // callback that the listener inherits.
                        mEventListener.onCheckedChanged(mCheckBox, checkBox.isChecked());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        // Reports the file index rather than the adapter position, so 0 means the
                        // first file, not the capture tile.
                        int position = mWithCapture ? getLayoutPosition() - 1 : getLayoutPosition();
                        mEventListener.OnItemClick(MediaSelectAdapter.this, position,
                                mFileList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Extending OnCheckedChangeListener lets one listener receive check changes together with item
     * and capture clicks.
     */
    public interface EventListener extends CompoundButton.OnCheckedChangeListener {
        void OnItemClick(MediaSelectAdapter adapter, int position,
                         LocalMediaHelper.LocalFile localFile);

        void onCaptureClick(MediaSelectAdapter adapter, File directory);
    }
}
