/*
 * Hosts the function list in a RecyclerView under a header whose layout and text depend on whether
 * the activity reports a finished clean. A click on a row of view type 1 checks the network,
 * stores the row's scan type, may preload a reward video and asks the activity to show the scan.
 * The stored type then decides, in onStart and updateLayout, whether the cleaned amount is shown
 * as a count or a size. The host activity is read in onCreateView, and initViews builds the views
 * and adapter there, before onStart or any click uses them.
 */
package com.sylatec.fragment;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylatec.FunctionActivity;
import com.sylatec.FunctionAdapter;
import com.sylatec.R;

import app.clean.listener.FunctionScrollRunnable;
import app.core.ItemClickListener;
import app.util.AppUtils;
import app.util.StorageUtil;

/**
 * The main function list. Tapping a row of view type 1 opens a scan. After the activity reports a
 * finished clean, the header switches to the result layout.
 */
public class FunctionFragment extends Fragment implements ItemClickListener {

    private RecyclerView recyclerView;


    private FunctionAdapter adapter;


    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView tipText;

    /**
     * Request code for the usage access settings screen launched by checkUsageAccess.
     */
    private static final int REQUEST_USAGE_ACCESS_SETTINGS = 1;
    private FunctionActivity activity;

    /**
     * Stays -1 until a row is clicked; -1 falls into the size branch of updateLayout and gets the
     * pending space change in onStart, like any type other than 1 or 2.
     */
    private int scanType = -1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment.
     */
    private Handler handler = new Handler();

    public static RecyclerView getRecyclerView(FunctionFragment fragment) {
        return fragment.recyclerView;
    }

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    public void addInspireItem() {
        adapter.addInspireItem();
    }

    /**
     * Returns true below Lollipop without checking. From Lollipop on, it asks AppOpsManager
     * whether this uid may read usage stats. When the mode is not MODE_ALLOWED, it opens the usage
     * access settings and returns false, so the caller stops and no scan is shown.
     */
    private boolean checkUsageAccess() {
        boolean approved = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            approved = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), getContext().getPackageName())
                    == AppOpsManager.MODE_ALLOWED;

            if (!approved) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                        REQUEST_USAGE_ACCESS_SETTINGS);
                return false;
            }
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a FunctionActivity. onStart and onItemClick dereference it without a
        // null check.
        activity = (FunctionActivity) getActivity();

        View view = inflater.inflate(R.layout.function_activity, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for storage write permission with request code 1101, and only while the activity
        // has not yet requested it.
        if (!activity.storagePermissionRequested) {
            activity.checkReadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1101);
        }
         // The reward item is added only when a clean has finished and an express ad view exists.
         if (activity.isCleanFinished() && activity.getExpressAdView() != null) {
            adapter.addInspireItem();
            if(activity.getStartInspire() != null) {
                activity.loadRewardVideo(activity.getStartInspire().adId, 1, true);
            }
         }


        if (activity.isCleanFinished()) {
            // For types other than 1 and 2, the cleaned amount is passed on as a pending space
            // change. updateLayout shows the same value as a size.
            if (scanType != 1 && scanType != 2) {
                adapter.setPendingSpaceChange(activity.getCleanedAmount());
            }
            // Layout position of the first child; the delayed scroll runnable is posted only when
            // that position is NO_POSITION.
            int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            if (firstPosition == RecyclerView.NO_POSITION) {
                handler.postDelayed(new FunctionScrollRunnable(this, firstPosition), 300);
            }
        }
        // Runs on every start, so the header always matches the activity's current clean result.
        updateLayout(activity.isCleanFinished());
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.function_list);
        adapter = new FunctionAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        titleText = view.findViewById(R.id.main_page_title);
        if (getContext() != null) {
            titleText.setText(AppUtils.getMainTitle(getContext()));
        }

        tipText = view.findViewById(R.id.main_page_tip);
        titleLayout = view.findViewById(R.id.main_page_title_layout);
    }

    public void removeInspireItem() {
        adapter.removeInspireItem();
    }

    /**
     * False when there is no active network or when it is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public void showRewardVideo() {
        if(activity != null) {
             activity.showRewardVideo();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only view type 1 rows start a scan; clicks on other rows do nothing.
        int type = adapter.getItemViewType(position);
        if (type == 1) {
            // Checked before scanType is stored, so a click while offline leaves the previous type
            // in place.
            if(!isNetworkConnected()) {
                activity.showNetworkErrorDialog();
                return;
            }
            scanType = adapter.getItemTypeAt(position);

            AppUtils.recordScanType(getContext(), scanType);
            // Type 8 needs usage access on Marshmallow and up. If access is missing, scanType and
            // the recorded type are already updated, but no scan is shown.
            if (scanType == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkUsageAccess()) return;
            }
            // Types 1 and 2 preload their own reward video when the activity has one configured;
            // other types load none here.
            if (scanType == 1 && activity.getScanInspire() != null) {
                activity.loadRewardVideo(activity.getScanInspire().adId, 1, false);
            } else if (scanType == 2 && activity.getEmptyFolderInspire() != null) {
                activity.loadRewardVideo(activity.getEmptyFolderInspire().adId, 1, false);
            }
            // Puts the type on the activity's own intent, so it can be read from that intent after
            // the scan fragment is shown.
            Intent intent = this.getActivity().getIntent();
            intent.putExtra("scan_type", scanType);
            activity.showScanFragment(scanType);
        }
    }

    /**
     * Switches the header between two layouts. Not finished: the title layout fills its parent,
     * both texts span the width with the toolbar left and top margins, and the title uses the
     * large size and shows the main title above the app description. Finished: everything wraps
     * and centres horizontally with only a top margin, and the title uses the clean size and shows
     * the cleaned amount above the clean finished text.
     */
    public void updateLayout(boolean isFinished) {
        if (!isFinished) {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.NO_GRAVITY;
            titleLayout.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_top), 0, 0);
            params.gravity = Gravity.NO_GRAVITY;
            titleText.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.toolbar_tx_margin_top), 0, 0);
            params.gravity = Gravity.NO_GRAVITY;
            tipText.setLayoutParams(params);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.toolbar_large_tx_size));
            if (getContext() != null) {
                titleText.setText(AppUtils.getMainTitle(getContext()));
            }
            tipText.setText(R.string.app_description);

        } else {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayout.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_clean_margin_top), 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            titleText.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_clean_margin_top), 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            tipText.setLayoutParams(params);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.toolbar_clean_tx_size));
            // Types 1 and 2 show the amount as a count followed by R.string.ge. Every other type,
            // including -1, shows it as a formatted size with spaces removed, so a result of "12
            // MB" would read "12MB".
            if (scanType == 1 || scanType == 2) {
                titleText.setText(activity.getCleanedAmount() + getString(R.string.ge));
            } else {
                titleText.setText(StorageUtil.formatSize(activity.getCleanedAmount()).replace(" ", ""));
            }
            tipText.setText(R.string.clean_finished);
        }
    }

}
