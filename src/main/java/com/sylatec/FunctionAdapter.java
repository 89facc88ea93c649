/*
 * Backs a RecyclerView whose rows come from the itemTypes list of codes: a storage header at
 * position 0, an optional code-11 row at position 1 that hosts an express ad view taken from the
 * hosting FunctionActivity, and function rows whose code picks their strings. getItemViewType
 * turns each code into one of three view types, and onCreateViewHolder and onBindViewHolder both
 * use that type to pick a layout and what to fill. Binding stores each row's position as its view
 * tag, and onClick reads it back for the item listener. Calling setPendingSpaceChange before the
 * header is rebound makes the next header bind animate the bar.
 */
package com.sylatec;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylatec.fragment.FunctionFragment;
import com.sylatec.view.BarPercentView;

import app.core.ItemClickListener;
import app.util.AppUtils;
import app.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.CustomViewHolder>
    implements  View.OnClickListener
{

  /**
   * Taken from the fragment in the constructor and used for strings and function items.
   */
  public Context context;
  public ItemClickListener itemClickListener;
  /**
   * Used to reach the hosting FunctionActivity for the ad view and to show the reward video.
   */
  public FunctionFragment fragment;
  // 10: storage space header, 11: inspire item, other values: function items
  public List<Integer> itemTypes = new ArrayList<>();
  /**
   * Read once at construction; every percentage in onBindViewHolder divides by it, so a zero total
   * would give non-finite floats.
   */
  public final long totalSpace = StorageUtil.getTotalSize();
  /**
   * Bytes added back to the used amount on the next header bind; that bind resets it to 0 so the
   * animation plays once.
   */
  public long pendingSpaceChange = 0;


  public void setPendingSpaceChange(long value) {
    this.pendingSpaceChange = value;
  }

  /**
   * The header code 10 goes first, then the codes from AppUtils.getFunctionItems; a null or empty
   * result adds a single code-0 row, so the list holds at least two entries, which the inspire
   * methods rely on when they read index 1.
   */
  public FunctionAdapter(FunctionFragment fragment) {
    this.fragment = fragment;
    context = fragment.getContext();
    itemTypes.add(10);

    int[] functionItems = AppUtils.getFunctionItems(context);

    if(functionItems == null || functionItems.length == 0) {
      itemTypes.add(0);
    }
    else {
      for(int type : functionItems) {
        itemTypes.add(type);
      }
    }
  }

  /**
   * Returns the raw code, not the view type; the header gives 10 here but 0 from getItemViewType.
   */
  public int getItemTypeAt(int position) {
    return itemTypes.get(position);
  }

  /**
   * Only removes a code-11 row sitting at index 1, so a repeat call does nothing; a full refresh
   * follows because every later position shifts down by one and the stored tags must be rebound.
   */
  public void removeInspireItem() {
    if(itemTypes.get(1) == 11) {
      itemTypes.remove(1);
      notifyDataSetChanged();
    }
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    return itemTypes.size();
  }

  @Override
  public int getItemViewType(int position) {
    if(itemTypes.get(position) == 10) {
      return 0;
    }

    if(itemTypes.get(position) == 11) {
      return 2;
    }

    return 1;
  }

  /**
   * One holder class serves all three layouts, so fields whose ids are absent from the inflated
   * layout are null and only the fields of the bound view type may be touched.
   */
  public class CustomViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText, desText, buttonText;
    public ViewGroup gdtContainer;
    public TextView spaceTitle;
    public BarPercentView spaceBar;
    public View divider;
    public Button inspireButton;
    public View inspireDivider;
    public View itemView;

    public CustomViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      titleText = itemView.findViewById(R.id.function_title);
      desText = itemView.findViewById(R.id.function_des);
      buttonText = itemView.findViewById(R.id.function_button);
      gdtContainer = itemView.findViewById(R.id.gdt_container);
      spaceTitle = itemView.findViewById(R.id.space_title);
      spaceBar = itemView.findViewById(R.id.space_bar);
      divider = itemView.findViewById(R.id.divider);
      inspireDivider = itemView.findViewById(R.id.inspire_button_divider);
      inspireButton = itemView.findViewById(R.id.inspire_button);
      // Only the ad row layout holds this button, so the listener is attached only where it
      // exists.
      if(inspireButton != null) {
        inspireButton.setOnClickListener(FunctionAdapter.this);
      }
    }
  }

  /**
   * Fills a holder by view type: strings for function rows, size text and bar for the header, the
   * activity's ad view for the ad row; then every type gets its position tag and divider
   * visibility.
   */
  @Override
  public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
    int viewType = getItemViewType(position);

    if(1 == viewType) {
      // Codes 0 and 9 share one button string, as do codes 1 and 2.
      int functionType = itemTypes.get(position);
      if(functionType == 3) {
        holder.titleText.setText(R.string.function_dont_care_title);
        holder.desText.setText(R.string.function_dont_care_des);
        holder.buttonText.setText(R.string.function_dont_care_button_tx);
      }
      else if(functionType == 4) {
        holder.titleText.setText(R.string.function_uninstall_title);
        holder.desText.setText(R.string.function_uninstall_des);
        holder.buttonText.setText(R.string.function_uninstall_button_tx);
      }
      else if(functionType == 5) {
        holder.titleText.setText(R.string.function_useless_apk_title);
        holder.desText.setText(R.string.function_useless_apk_des);
        holder.buttonText.setText(R.string.function_useless_apk_button_tx);
      }
      else if(functionType == 6) {
        holder.titleText.setText(R.string.function_be_care_title);
        holder.desText.setText(R.string.function_be_care_des);
        holder.buttonText.setText(R.string.function_be_care_button_tx);
      }
      else if(functionType == 0) {
        holder.titleText.setText(R.string.function_wechat_clean);
        holder.desText.setText(R.string.function_wechat_clean_des);
        holder.buttonText.setText(R.string.function_wechat_button_tx);
      }
      else if(functionType == 9) {
        holder.titleText.setText(R.string.function_qq_clean);
        holder.desText.setText(R.string.function_qq_clean_des);
        holder.buttonText.setText(R.string.function_wechat_button_tx);
      }
      else if(functionType == 1) {
        holder.titleText.setText(R.string.function_empty_file_title);
        holder.desText.setText(R.string.function_empty_file_des);
        holder.buttonText.setText(R.string.function_empty_file_tx);
      }
      else if(functionType == 2) {
        holder.titleText.setText(R.string.function_empty_folder_title);
        holder.desText.setText(R.string.function_empty_folder_des);
        holder.buttonText.setText(R.string.function_empty_file_tx);
      }
      else if(functionType == 8) {
        holder.titleText.setText(R.string.function_app_manage_title);
        holder.desText.setText(R.string.function_app_manage_des);
        holder.buttonText.setText(R.string.function_app_manage_button_tx);
      }
      else if(functionType == 7) {
        holder.titleText.setText(R.string.function_large_file_title);
        holder.desText.setText(R.string.function_large_file_des);
        holder.buttonText.setText(R.string.function_large_file_button_tx);
      }
    }
    else if(viewType  == 0){
      // The available size is formatted and its spaces removed before being placed in the title.
      holder.spaceTitle.setText(context.getString(R.string.space_title, context.getString(R.string.internal_storage),
              StorageUtil.formatSize(StorageUtil.getAvailableSize()).replace(" ", "")));

      if(pendingSpaceChange != 0) {
        long availableSpace = StorageUtil.getAvailableSize();
        // Example: total 100 GB, available 40 GB, pending 10 GB gives a start of 70% and an end of
        // 60%, so the bar moves from the earlier usage down to the current one.
        float percent = (totalSpace - availableSpace + pendingSpaceChange) * 100.0f / totalSpace;
        float currentPercent = (totalSpace - availableSpace) * 100.0f / totalSpace;

        // The animator drives a setter named from the property string, so BarPercentView needs
        // setPercentage(float), the same call the static branch uses.
        ObjectAnimator percentAnimator = ObjectAnimator.ofFloat(holder.spaceBar, "percentage", percent, currentPercent);

        percentAnimator.setDuration(1000);
        percentAnimator.start();
        // Cleared so later binds of the header, such as after scrolling, draw the static bar
        // instead of replaying the animation.
        pendingSpaceChange = 0;
      }
      else {
        float percent = (totalSpace - StorageUtil.getAvailableSize()) * 100.0f / totalSpace;
        holder.spaceBar.setPercentage(percent);
      }
    }
    else if(2 == viewType) {
      // The ad view is owned by the activity; when either the activity or the ad view is missing,
      // the early returns leave the row untouched.
      FunctionActivity activity = (FunctionActivity)fragment.getActivity();
      if(activity == null) {
        return;
      }

      FrameLayout adView = activity.getExpressAdView();
      if(adView == null) {
        return;
      }

      // If this holder already shows the same ad view, nothing is redone, which also skips the
      // button animation on rebinds.
      if(holder.gdtContainer.getChildCount() > 0) {
        if(holder.gdtContainer.getChildAt(0) == adView) {
          return;
        }
      }

      if(holder.gdtContainer.getChildCount() > 0) {
        holder.gdtContainer.removeAllViews();
      }

      // A view can have only one parent and addView throws if it already has one, so the ad view
      // is detached from any earlier container first.
      ViewParent parent = adView.getParent();
      if(parent != null) {
        ((ViewGroup)parent).removeView(adView);
      }

      // The inspire button and its divider appear only while the activity has a start-inspire
      // object.
      if(activity.getStartInspire() != null) {
        holder.inspireButton.setVisibility(View.VISIBLE);
        holder.inspireDivider.setVisibility(View.VISIBLE);
        AppUtils.animateView(holder.inspireButton, 500);
      }
      else {
        holder.inspireButton.setVisibility(View.GONE);
        holder.inspireDivider.setVisibility(View.GONE);
      }

      holder.gdtContainer.addView(adView);
    }

    // onClick casts this tag back to the row position; holders are reused, so it must be reset on
    // every bind.
    holder.itemView.setTag(position);

    // This runs for every view type, so each of the three layouts needs a view with the divider
    // id; only the last row hides it.
    if(position == getItemCount() - 1) {
      holder.divider.setVisibility(View.GONE);
    }
    else {
      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inserts the ad row right after the header unless one is already at index 1; the full refresh
   * then rebinds rows so their tags and the last-row divider match the shifted positions.
   */
  public void addInspireItem() {
    if(itemTypes.get(1) != 11) {
      itemTypes.add(1, 11);
      notifyItemRangeInserted(1, 2);
      notifyDataSetChanged();
    }
  }

  @NonNull
  @Override
  public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The view type chosen by getItemViewType selects one of three layouts.
    int layout = -1;

    if(1 == viewType) {
      layout = R.layout.function_list_item;
    }
    else if(0 == viewType) {
      layout = R.layout.show_space_list_item;
    }
    else if(2 == viewType) {
      layout = R.layout.show_gdt_list_item;
    }

    View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    CustomViewHolder viewHolder = new CustomViewHolder(v);
    // Every row root shares this adapter as click listener; onClick tells rows apart by the tag
    // set when binding.
    viewHolder.itemView.setOnClickListener(this);
    return viewHolder;
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public void onClick(View v) {
    // The inspire button shows the reward video. Any other click reports the row's tag position.
    if(v.getId() == R.id.inspire_button) {
      // The inspire button carries no position tag, so it is handled before the tag is read.
      if(fragment != null) {
        fragment.showRewardVideo();
      }
    }
    else {
      if(itemClickListener != null) {
        // The tag set in onBindViewHolder is cast back to Integer here.
        itemClickListener.onItemClick((Integer) v.getTag());
      }
    }
  }
}
