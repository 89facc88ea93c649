/*
 * Feeds a ViewPager with zoomable full images of scanned files, reusing GestureImageView pages
 * through RecyclePagerAdapter. Each page's gesture controller is linked to the pager when created
 * and bound and unlinked when recycled. release() drops the list and the pager, after which
 * getCount reports 0 pages.
 */
package com.sylatec;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;

import app.scan.model.ScanGroup;
import app.util.ImageLoader;

import java.util.List;

public class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.GestureViewHolder>
{

  public ViewPager viewPager;

  public List<ScanGroup.FileItem> mediaItems = null;

  class GestureViewHolder extends RecyclePagerAdapter.ViewHolder {
    public final GestureImageView imageView;

    public GestureViewHolder(ViewGroup parent) {
      // The page view is the GestureImageView itself, so itemView can be cast back to it.
      super(new GestureImageView(parent.getContext()));
      imageView = (GestureImageView) super.itemView;
    }
  }

  public ViewPagerAdapter(ViewPager viewPager, List<ScanGroup.FileItem> items) {

    this.viewPager = viewPager;

    mediaItems = items;
  }

  @Override
  public int getCount() {
    return mediaItems == null ? 0 : mediaItems.size();
  }

  public void release() {
    mediaItems = null;
    viewPager = null;
  }

  @NonNull
  @Override
  public GestureViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
    GestureViewHolder holder = new GestureViewHolder(parent);

    Settings settings = holder.imageView.getController().getSettings();
    // Zoom is capped at 6x, and a double tap zooms to 3x.
    settings.setMaxZoom(6f);
    settings.setDoubleTapZoom(3f);

    holder.imageView.getController().enableScrollInViewPager(viewPager);

    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull GestureViewHolder holder, int position) {
    // Relinked on every bind because recycling unlinks the controller from the pager.
    holder.imageView.getController().enableScrollInViewPager(viewPager);

    ScanGroup.FileItem item = mediaItems.get(position);
    String path = item.path;

    // Files over 5 MB (5,242,880 bytes) go through loadImage; smaller ones load at original size.
    if(item.size > 5 * 1024 * 1024) {
      ImageLoader.loadImage(holder.imageView, path);
    }
    else {
      ImageLoader.loadImageOriginalSize(holder.imageView, path);
    }
  }

  @Override
  public void onRecycleViewHolder(@NonNull GestureViewHolder holder) {
    ImageLoader.clearImage(holder.imageView);
    // Unlinks the controller from the pager before the page is reused.
    holder.imageView.getController().disableViewPager(false);
  }
}
