/*
 * Shows one page of scanned media files as thumbnails with size text, a checkbox and a video
 * marker, for a host SelectListAdapter that owns the whole group. Toggling a checkbox flips the
 * item's selected flag, sends the signed size to the host's scan fragment, and asks the host to
 * refresh the group's selection state. Tapping a thumbnail opens a video in an external viewer
 * through a FileProvider URI, or opens the fragment's image pager over the whole group. Positions
 * reach the click handler through view tags set while binding.
 */
package com.sylatec;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import app.scan.model.ScanGroup;
import app.util.ImageLoader;
import app.util.StorageUtil;
import app.core.SelectListAdapter;
import app.core.GlideApp;

import java.io.File;
import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImgViewHolder> implements View.OnClickListener
{

  public Context context;

  public SelectListAdapter host;

   /**
    * Only this page's items; positions here are local to the page.
    */
   public List<ScanGroup.FileItem> mediaItems = null;

   /**
    * Passed to the host so it can refresh the matching group and return its full child list.
    */
   public int groupIndex;

   /**
    * Combined with the local index in onClick to find the item's place in the whole group.
    */
   public int pageIndex;

   /**
    * Pixel size from the img_width dimension, used as both width and height of the decoded
    * thumbnail.
    */
   public int imageSize;


  public ImgAdapter(SelectListAdapter host,
                    List<ScanGroup.FileItem> items, int groupIndex, int pageIndex) {
    mediaItems = items;
    context = host.getScanFragment().getContext();
    Resources resources = context.getResources();
    imageSize = resources.getDimensionPixelSize(R.dimen.img_width);
    this.host = host;
    this.groupIndex = groupIndex;
    this.pageIndex = pageIndex;
  }

  @Override
  public void onBindViewHolder(@NonNull ImgViewHolder holder, int position) {
    RequestOptions options = new RequestOptions()
        .placeholder(R.drawable.default_image)
        .error(R.drawable.default_image);

    options = options.override(imageSize, imageSize);

    // RGB_565 takes 2 bytes per pixel instead of 4, so a 200-pixel square thumbnail needs about
    // 80,000 bytes instead of 160,000.
    options = options.skipMemoryCache(false).format(DecodeFormat.PREFER_RGB_565).centerCrop();

    final ScanGroup.FileItem item = mediaItems.get(position);
    String path = item.path;


    GlideApp.with(holder.thumbnail).asBitmap().load(path).apply(options).into(holder.thumbnail);

    holder.gapView.setVisibility(position == mediaItems.size() - 1 ? View.GONE : View.VISIBLE);
    holder.checkBox.setChecked(item.selected);
    // The checkbox and the layout both carry the position so onClick can find the item.
    holder.checkBox.setTag(position);
    String size = StorageUtil.formatSize(item.size);
    holder.sizeText.setText(size.replace(" ", ""));
    holder.itemLayout.setTag(position);
    holder.videoIcon.setVisibility(isVideoType(item.category) ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getItemCount() {
    return mediaItems.size();
  }

  @Override
  public void onClick(View view) {
    // The model flag is flipped here by itself, apart from the CheckBox's own checked state.
    if(view.getId() == R.id.img_check) {
      int index = (int)view.getTag();
      ScanGroup.FileItem file = mediaItems.get(index);
      file.selected = !file.selected;
      long size = mediaItems.get(index).size;

      // Example: unselecting a 3 MB file sends minus 3 MB, undoing the amount added when it was
      // selected.
      if(!mediaItems.get(index).selected) {
        size = -size;
      }

      // Select mode adds to a different running total on the scan fragment than normal mode.
      if(host.isSelectMode()) {
        host.getScanFragment().addWechatSelected(size);
      }
      else {
        host.getScanFragment().addCheckedSize(size);
      }

      host.updateGroupSelection(groupIndex);
    }
    else if(view.getId() == R.id.img_item_layout) {
      int index = (int)view.getTag();
      List<ScanGroup.FileItem> items = host.getChildList(groupIndex);

      // position in the whole group, 4 images per page
      int position = pageIndex * 4 + index;

      // Uses the same mode-dependent video check as the icon, so the icon and the action agree.
      if(isVideoType(mediaItems.get(index).category)) {
        File videoFile = new File(mediaItems.get(index).path);
        // The authority must match a FileProvider declared for the app; the read flag lets the
        // receiving app open the content URI.
        Uri videoUri = FileProvider.getUriForFile(context, "com.sylatec.fileprovider", videoFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(videoUri, "video/*");
        context.startActivity(intent);

      }
      else {
        // Example: page 2, index 1 gives position 9, which stands if the group has at least 10
        // items and otherwise becomes 0.
        if (position < 0 || position >= items.size()) {
          position = 0;
        }

        host.getScanFragment().showImagePager(items, position);
      }
    }
  }

  public class ImgViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public View gapView;
    public CheckBox checkBox;
    public TextView sizeText;
    public View itemLayout;
    public ImageView videoIcon;

    public ImgViewHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.recycler_img_view);
      gapView = itemView.findViewById(R.id.gap);
      checkBox = itemView.findViewById(R.id.img_check);
      checkBox.setOnClickListener(ImgAdapter.this);
      sizeText = itemView.findViewById(R.id.img_size);
      itemLayout = itemView.findViewById(R.id.img_item_layout);
      itemLayout.setOnClickListener(ImgAdapter.this);
      videoIcon = itemView.findViewById(R.id.video_icon);
    }
  }

  /**
   * Which category codes count as video depends on the host's mode: 4 or 5 in select mode, 3
   * otherwise.
   */
  public final boolean isVideoType(int type) {
    boolean inSelectMode = host.isSelectMode();

    if(inSelectMode) {
      return type == 4 ||
              type == 5;
    }
    else {
      return type == 3;
    }
  }

  @NonNull
  @Override
  public ImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_recycler_item, null);

    return new ImgViewHolder(v);
  }

  @Override
  public void onViewRecycled(@NonNull ImgViewHolder holder) {
    ImageLoader.clearImage(holder.thumbnail);
  }
}
