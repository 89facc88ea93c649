/*
 * Runs one storage scan chosen by the activity's "scan_type" extra and shows its progress. It then
 * turns the results into a selectable list in a child fragment, and finally deletes or uninstalls
 * what the user picked. onCreateView reads the views and binds StorageCleanService; once the
 * service is set, setPermissionGranted starts the scan, and the service calls back onPathScanned,
 * onItemFound and onScanFinished, which fill scanResults and the scanned totals. onScanFinished
 * picks the child list by type: an app list for 8, a WeChatSelectFragment for 0 and 9, and
 * category lists for the rest. Selection changes flow through setCheckedSize or setSelectedCount
 * so the clean button label follows them, and startClean hands the selection to the service while
 * progressRunnable ticks every 100 ms.
 */
package com.sylatec.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.github.chengang.library.TickView;
import com.sylatec.FunctionActivity;
import com.sylatec.R;
import com.sylatec.StorageCleanService;
import com.sylatec.ViewPagerAdapter;

import app.core.GroupInfo;
import app.core.TimeoutCalculator;
import app.clean.listener.ChildSizeComparator;
import app.clean.listener.ItemSizeComparator;
import app.clean.listener.ItemTimeComparator;
import app.clean.listener.ScanAnimatorListener;
import app.clean.listener.ScanAnimatorUpdateListener;
import app.clean.listener.ScanPageChangeListener;
import app.clean.listener.ScanProgressRunnable;
import app.clean.listener.ScanServiceConnection;
import app.clean.listener.CleanFinishRunnable;
import app.scan.model.AppScanGroup;
import app.scan.model.ScanGroup;
import app.util.AppUtils;
import app.util.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Types 1 and 2 count items (selectedCount, scannedCount), while every other type measures bytes
 * (checkedSize, scannedSize); most methods branch on this split.
 */
public class ScanFragment extends Fragment implements View.OnClickListener, StorageCleanService.ScanListener, StorageCleanService.DeleteListener {

    private static final String TAG = "ScanFragment";
    /**
     * Milliseconds between showCleanDone and running cleanFinishRunnable.
     */
    private static final long DELAY_FINISH = 2000;
    /**
     * Request code handed to the activity's permission check in onStart.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1101;

    public ViewPagerAdapter pagerAdapter;

    /**
     * Static accessors such as this one take the fragment as an argument; the setters among them
     * store the value and return it unchanged.
     */
    public static ViewPagerAdapter getPagerAdapter(ScanFragment fragment) {
        return fragment.pagerAdapter;
    }

    public TextView titleText;
    public TextView digitalText;

    public static TextView getDigitalText(ScanFragment fragment) {
        return fragment.digitalText;
    }

    public TextView unitText;

    public static TextView getUnitText(ScanFragment fragment) {
        return fragment.unitText;
    }

    public TextView finishedDigitalText;
    public TextView finishedUnitText;
    public TextView finishedTitleText;
    public ImageView backImage;
    public ViewGroup ongoingLayout;
    public ViewGroup finishedLayout;
    public ViewGroup imageLayout;
    public ViewPager imagePager;
    public ImageButton pagerBackButton;
    public TextView pagerIndexText;

    public static TextView getPagerIndexText(ScanFragment fragment) {
        return fragment.pagerIndexText;
    }

    public TextView cleaningTipText;
    public TextView scanTipText;
    public TextView scanPathText;
    public TickView tickView;

    /**
     * Read by the type 1 and 2 paths; the start button label shows it followed by the R.string.ge
     * text.
     */
    public int selectedCount = 0;   //清理项目选中个数

    public static int getSelectedCount(ScanFragment fragment) {
        return fragment.selectedCount;
    }

    /**
     * Incremented once per found item for types 1 and 2, and reset to zero after onScanFinished
     * builds the list.
     */
    public int scannedCount = 0;    //扫描结束个数
    /**
     * Replaced by each startSizeAnimation call; updateScanDigit checks it so a second animation
     * never starts over a running one.
     */
    public ValueAnimator countAnimator;  //数字动画

    public static ValueAnimator getCountAnimator(ScanFragment fragment) {
        return fragment.countAnimator;
    }

    public View digitalLayout;
    /**
     * Byte total of the current selection for types other than 1 and 2; setCheckedSize and
     * addCheckedSize keep the button label in step with it.
     */
    public long checkedSize = 0;    //清理项目选中总大小

    public static long getCheckedSize(ScanFragment fragment) {
        return fragment.checkedSize;
    }

    /**
     * Running byte total while scanning; onItemFound and addScanResult add to it, and
     * onScanFinished zeroes it once the list is shown.
     */
    public long scannedSize = 0;    //扫描结束时总大小

    public static long getScannedSize(ScanFragment fragment) {
        return fragment.scannedSize;
    }

    /**
     * Grows each time PackageRemovedReceiver drops an app from appList; finishWithResult reports
     * it to the activity only when it is above zero.
     */
    public long removedSize = 0;    //应用管理中（扫描结束时）已卸载的应用总大小

    public static long setRemovedSize(ScanFragment fragment, long removedSize) {
        fragment.removedSize = removedSize;
        return removedSize;
    }

    /**
     * Start value for the next count animation; startSizeAnimation moves it to the animation's
     * target as soon as that animation starts, and onDestroy resets it.
     */
    public long previousSize = 0;   //上次更新时总大小

    public static long getPreviousSize(ScanFragment fragment) {
        return fragment.previousSize;
    }

    /**
     * Read from the intent in initViews; values 0 to 9 each get their own title in onStart.
     */
    public int scanType = 0;        //扫描类型

    public boolean scanning = false;

    public static boolean setScanning(ScanFragment fragment, boolean scanning) {
        fragment.scanning = scanning;
        return scanning;
    }

    public boolean pagerShown = false;
    public boolean cleaning = false;

    public static boolean setCleaning(ScanFragment fragment, boolean cleaning) {
        fragment.cleaning = cleaning;
        return cleaning;
    }

    /**
     * Suffix shown by showCount and showFinishedCount; setPermissionGranted sets it to the
     * R.string.ge text when a scan starts.
     */
    public String unit = null;      //数字单位

    public static String setUnit(ScanFragment fragment, String unit) {
        fragment.unit = unit;
        return unit;
    }

    //扫描路径显示
    public int nameShownCount = -1;
    /**
     * Both counters start at -1, so the first callback shows its path at once. After that -1 or 10
     * shows the path and sets 0, and 0 to 9 only count up, so paths appear on calls 1, 12, 23 and
     * so on.
     */
    public int itemShownCount = -1;
    //扫描结果
    public List<ScanGroup> scanResults = new ArrayList<>();

    public static List<ScanGroup> getScanResults(ScanFragment fragment) {
        return fragment.scanResults;
    }

    /**
     * True while a count animation runs; when set, onScanFinished keeps its results instead of
     * building the list, and the stop button clears it before calling onScanFinished.
     */
    public boolean animating = false;

    public static boolean setAnimating(ScanFragment fragment, boolean animating) {
        fragment.animating = animating;
        return animating;
    }

    /**
     * Set true on entry to onScanFinished and back to false only once the list is built, so it
     * stays true when results were kept back or the scan ended empty.
     */
    public boolean scanFinished = false;

    public static boolean isScanFinished(ScanFragment fragment) {
        return fragment.scanFinished;
    }

    /**
     * Parallel lists filled by addCategories: categoryList.get(i) describes the group whose items
     * are groupedItems.get(i), so both must be appended, cleared and indexed together.
     */
    public List<GroupInfo> categoryList = new ArrayList<>();
    public List<List<ScanGroup.FileItem>> groupedItems = new ArrayList<>();
    //应用管理扫描结果
    public List<AppScanGroup> appList = new ArrayList<>();
    //清理服务
    public ScanGroup wechatScanResult;
    /**
     * Running total shown on the WeChat confirm label by addWechatSelected and
     * setWechatSelectedSize; kept apart from checkedSize.
     */
    public long wechatSelectedSize = 0L;
    public StorageCleanService cleanService;

    public static StorageCleanService getCleanService(ScanFragment fragment) {
        return fragment.cleanService;
    }

    public static StorageCleanService setCleanService(ScanFragment fragment, StorageCleanService cleanService) {
        fragment.cleanService = cleanService;
        return cleanService;
    }

    /**
     * Holds what bindService returned, so unbindStorageService only unbinds a connection that was
     * actually bound.
     */
    public boolean serviceBound;
    public Button startCleanButton;
    public Button stopButton;
    public IndeterminateCheckBox allCheckBox;
    /**
     * Starts from the permission check in initViews; setPermissionGranted updates it and may start
     * the scan.
     */
    public boolean permissionGranted;

    public static boolean isPermissionGranted(ScanFragment fragment) {
        return fragment.permissionGranted;
    }

    /**
     * 0 means nothing selected, 1 a partial selection and 2 everything, matching the false, null
     * and true states updateCheckState gives the all-select box.
     */
    public int checkState;

    public static int setCheckState(ScanFragment fragment, int checkState) {
        fragment.checkState = checkState;
        return checkState;
    }

    /**
     * This and the listeners below are built with this fragment as argument during field
     * initialization, before onCreateView has set any view field.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ScanPageChangeListener(this);

    public LongEvaluator longEvaluator = new LongEvaluator();
    public Animator.AnimatorListener animatorListener = new ScanAnimatorListener(this);
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ScanAnimatorUpdateListener(this);
    public ServiceConnection serviceConnection = new ScanServiceConnection(this);
    public Runnable cleanFinishRunnable = new CleanFinishRunnable(this);

    //控制进度
    public long stepSize = 0;

    public static long getStepSize(ScanFragment fragment) {
        return fragment.stepSize;
    }

    /**
     * Items per step for types 1 and 2, held as a float so a count smaller than the step total
     * still advances, e.g. 5 items over 20 steps gives 0.25.
     */
    public float countStep = 0;

    public static float getCountStep(ScanFragment fragment) {
        return fragment.countStep;
    }

    /**
     * Number of 100 ms ticks the progress display spans, derived in startClean from a
     * TimeoutCalculator delay divided by 100.
     */
    public int totalSteps = 0;

    public static int getTotalSteps(ScanFragment fragment) {
        return fragment.totalSteps;
    }

    /**
     * Reset to 0 by startClean; nextStepIndex pre-increments it and returns the new value.
     */
    public int stepIndex = 0;

    public static int getStepIndex(ScanFragment fragment) {
        return fragment.stepIndex;
    }

    public static int nextStepIndex(ScanFragment fragment) {
        return ++fragment.stepIndex;
    }

    public Runnable progressRunnable = new ScanProgressRunnable(this);

    public static Runnable getProgressRunnable(ScanFragment fragment) {
        return fragment.progressRunnable;
    }

    /**
     * Carries both progressRunnable and cleanFinishRunnable; onDestroy removes both so neither
     * runs after the fragment is destroyed.
     */
    public Handler handler = new Handler();

    public static Handler getHandler(ScanFragment fragment) {
        return fragment.handler;
    }
    /**
     * Registered in onCreateView and unregistered in onDestroy while a context is still available.
     */
    public PackageRemovedReceiver packageReceiver;


    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public void onClick(View v) {
        // Stop cancels the service scan, freezes every group collected so far, and clears
        // animating so the following onScanFinished call builds the list from these partial
        // results instead of keeping them back.
        if (v.getId() == R.id.scan_stop) {
            Log.d(TAG, "cancelScan storageCleanService + " + cleanService);
            if (cleanService != null) {
                cleanService.cancelScan();
            }
            for (ScanGroup scanGroup : scanResults) {
                scanGroup.setFrozen(true);
            }
            animating = false;
            onScanFinished(scanResults);
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.start_clean) {
            // Cast assumes the host is FunctionActivity; getActivity can still return null, which
            // the checks below allow for.
            FunctionActivity activity = (FunctionActivity) getActivity();
            // For types 1 and 2, when the activity has the matching inspire object and no reward
            // video is loading, the confirm dialog is shown with the item count and the click ends
            // there.
            if (scanType == 1) {
                if (activity != null && !activity.getRewardVideoLoading() && activity.getScanInspire() != null) {
                    activity.showCleanConfirmDialog(selectedCount);
                    return;
                }
            } else if (scanType == 2) {
                if (activity != null && !activity.getRewardVideoLoading() && activity.getEmptyFolderInspire() != null) {
                    activity.showCleanConfirmDialog(selectedCount);
                    return;
                }
            }
            // With a child on the back stack, the button only pops it when the top entry is named
            // "WeChatDetailSelect", returning to the list without cleaning; any other entry makes
            // the click do nothing.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                String name = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName();
                if ("WeChatDetailSelect".equals(name)) {
                    getChildFragmentManager().popBackStack();
                }
            } else {
                // App management uninstalls instead of deleting: one ACTION_DELETE intent per
                // checked app, using the app's title as package name; sizes only leave the totals
                // when PackageRemovedReceiver sees the removal.
                if (scanType == 8) {
                    AppUtils.recordCleanStart(getContext(), scanType);
                    for (AppScanGroup group : appList) {
                        if (group.isChecked()) {
                            Uri packageURI = Uri.fromParts("package", group.getTitle(), null);
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                            startActivity(uninstallIntent);
                        }
                    }
                } else {
                    startClean();
                }
            }

        } else if (v.getId() == R.id.view_pager_back) {
            if (isPagerShown()) {
                closeImagePager();
            }
        } else if (v.getId() == R.id.finished_all_check) {
            toggleSelectAll();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_activity, container, false);
        Log.d(TAG, "onCreateView");
        initViews(view);
        // Emptied before binding so the lists start fresh, since addCategories only appends.
        categoryList.clear();
        groupedItems.clear();
        bindStorageService();
        packageReceiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        // Package removal broadcasts carry a package: data URI, so the filter needs the "package"
        // scheme or it would not match them.
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getContext().registerReceiver(packageReceiver, filter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Scan and delete are cancelled before the service reference is dropped, since afterwards
        // nothing here can reach the service.
        if (cleanService != null) {
            cleanService.cancelScan();
            cleanService.cancelDelete();
            cleanService = null;
        }
        unbindStorageService();
        if (packageReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(packageReceiver);
        }
        // Pending progress and finish callbacks are dropped so they cannot touch the views after
        // destruction.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(cleanFinishRunnable);

        scanning = false;
        cleaning = false;
        animating = false;
        scanFinished = false;
        previousSize = 0;

        categoryList.clear();
        groupedItems.clear();
        wechatScanResult = null;
        appList.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        FunctionActivity activity = (FunctionActivity) getActivity();
        // The permission request goes through the activity with REQUEST_STORAGE_PERMISSION on
        // every start.
        activity.checkReadPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
        // resetCounters puts 0 and B on the digit display and rearms the path throttles before the
        // title is chosen.
        resetCounters();
        // A scanType outside 0 to 9 leaves both titles as the layout set them.
        switch (scanType) {
            case 0:
                titleText.setText(R.string.function_wechat_clean);
                finishedTitleText.setText(R.string.function_wechat_clean);
                break;
            case 1:
                titleText.setText(R.string.function_empty_file_title);
                finishedTitleText.setText(R.string.function_empty_file_title);
                break;
            case 2:
                titleText.setText(R.string.function_empty_folder_title);
                finishedTitleText.setText(R.string.function_empty_folder_title);
                break;
            case 3:
                titleText.setText(R.string.function_dont_care_title);
                finishedTitleText.setText(R.string.function_dont_care_title);
                break;
            case 4:
                titleText.setText(R.string.function_uninstall_title);
                finishedTitleText.setText(R.string.function_uninstall_title);
                break;
            case 5:
                titleText.setText(R.string.function_useless_apk_title);
                finishedTitleText.setText(R.string.function_useless_apk_title);
                break;
            case 6:
                titleText.setText(R.string.function_be_care_title);
                finishedTitleText.setText(R.string.function_be_care_title);
                break;
            case 7:
                titleText.setText(R.string.function_large_file_title);
                finishedTitleText.setText(R.string.function_large_file_title);
                break;
            case 8:
                titleText.setText(R.string.function_app_manage_title);
                finishedTitleText.setText(R.string.function_app_manage_title);
                break;
            case 9:
                titleText.setText(R.string.function_qq_clean);
                finishedTitleText.setText(R.string.function_qq_clean);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    /**
     * Each text is set only when it differs, avoiding redundant setText calls on every scan
     * callback.
     */
    public void showCount(final int count) {
        if (!digitalText.getText().equals(String.valueOf(count))) {
            digitalText.setText(String.valueOf(count));
        }
        if (!unitText.getText().equals(unit)) {
            unitText.setText(unit);
        }
    }

    /**
     * formatSize's text is split at spaces; part 0 goes to the digit and part 1 to the unit, so
     * the formatted text needs a space in it.
     */
    public void showSize(long size) {
        String[] results = StorageUtil.formatSize(size).split(" ");
        if (!digitalText.getText().equals(results[0])) {
            digitalText.setText(results[0]);
        }
        if (!unitText.getText().equals(results[1])) {
            unitText.setText(results[1]);
        }
    }

    public int getScanType() {
        return scanType;
    }

    /**
     * Uninstalled size is reported only when something was removed; the activity is told to return
     * to its function screen either way.
     */
    public void finishWithResult() {
        if (removedSize > 0) {
            notifyActivityResult(true, removedSize);
        }
        finishActivity();
    }

    /**
     * The last child found in scan_main_list decides: the two selection lists leave directly, the
     * app list leaves and reports removedSize, and anything else, such as a pushed detail page, is
     * popped at once.
     */
    public void onBackPressed() {
        Fragment fragment = null;
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getId() == R.id.scan_main_list) {
                fragment = f;
            }
        }
        if (fragment instanceof WeChatSelectFragment || fragment instanceof SelectListFragment) {
            finishActivity();
        } else if (fragment instanceof AppListFragment) {
            finishWithResult();
        } else {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Fully checked (2) flips to none (0), and none or partial (0 or 1) flips to all (2). The new
     * state is then pushed into whichever list model the scan type uses, and the matching total is
     * recomputed from scratch, not adjusted.
     */
    public final void toggleSelectAll() {
        boolean selected = false;
        if (checkState == 2) {
            allCheckBox.setState(false);
            checkState = 0;
            selected = false;
        } else if (checkState == 1 || checkState == 0) {
            allCheckBox.setState(true);
            checkState = 2;
            selected = true;
        }
        // In a WeChat detail page the child applies the choice itself; on the main WeChat list
        // every secondary and primary item is flagged and checkedSize becomes their full size or
        // zero.
        if (scanType == 0 || scanType == 9) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            Fragment fragment = null;
            for (Fragment f : fragments) {
                if (f.getId() == R.id.scan_main_list) {
                    fragment = f;
                }
            }
            if (fragment instanceof WeChatDetailSelectFragment) {
                WeChatDetailSelectFragment selectFragment = (WeChatDetailSelectFragment) fragment;
                selectFragment.selectAll(selected);
            } else if (fragment instanceof WeChatSelectFragment) {
                long size = 0;
                for (ScanGroup.FileItem item : wechatScanResult.getSecondaryItems()) {
                    item.selected = selected;
                    size += item.size;
                }
                for (ScanGroup.FileItem item : wechatScanResult.getItems()) {
                    item.selected = selected;
                    size += item.size;
                }
                setCheckedSize(selected ? size : 0);
                WeChatSelectFragment selectFragment = (WeChatSelectFragment) fragment;
                selectFragment.refreshItemStates();
            }
        } else if (scanType == 8) {
            // App size is cleaned plus residual plus junk size, the same sum used by showAppList,
            // addScanResult and the removal receiver.
            long totalSize = 0;
            for (AppScanGroup group : appList) {
                group.setChecked(selected);
                totalSize += group.getCleanedSize() + group.getResidualSize() + group.getJunkSize();
            }
            setCheckedSize(selected ? totalSize : 0);
            AppListFragment fragment = findAppListFragment();
            if (fragment != null) {
                fragment.refreshItems(appList);
            }
        } else {
            // Group headers use the same 0/2 codes as checkState, and every item in groupedItems
            // is flagged so headers and rows agree.
            for (GroupInfo info : categoryList) {
                info.state = selected ? 2 : 0;
            }
            long totalSize = 0;
            int totalCount = 0;
            for (List<ScanGroup.FileItem> items : groupedItems) {
                for (ScanGroup.FileItem item : items) {
                    item.selected = selected;
                    totalSize = totalSize + item.size;
                    totalCount = totalCount + 1;
                }
            }
            // Types 1 and 2 total items, others bytes; selecting all over three groups of four
            // files gives a count of 12.
            if (scanType == 1 || scanType == 2) {
                setSelectedCount(selected ? totalCount : 0);
            } else {
                setCheckedSize(selected ? totalSize : 0);
            }
            SelectListFragment fragment = findSelectListFragment();
            if (fragment != null) {
                fragment.notifyDataChanged();
            }
        }
    }

    /**
     * Undoes showImagePager: the finished layout returns, the page listener added there is
     * removed, and the adapter is released before the pager is notified.
     */
    public void closeImagePager() {
        pagerShown = false;
        ongoingLayout.setVisibility(View.GONE);
        finishedLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        imagePager.removeOnPageChangeListener(pageChangeListener);
        pagerAdapter.release();
        pagerAdapter.notifyDataSetChanged();
        AppUtils.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public boolean isPagerShown() {
        return pagerShown;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Interpolates between two Long values for ValueAnimator.ofObject as start + (end - start) *
     * fraction, with any result above end cut back to end. For 1000 to 5000 at fraction 0.25 it
     * gives 2000. The casts rely on the animator being given Long values, which the autoboxed
     * longs from startSizeAnimation are.
     */
    private class LongEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            long startLong = (long) startValue;
            long endLong = (long) endValue;
            long curLong = startLong + (long) ((endLong - startLong) * fraction);
            return curLong > endLong ? endLong : curLong;
        }
    }

    /**
     * Also puts both path throttles back to -1 so the next path shows immediately.
     */
    public final void resetCounters() {
        digitalText.setText("0");
        unitText.setText("B");
        nameShownCount = -1;
        itemShownCount = -1;
    }

    /**
     * Swaps the scan display for the tick and finished tip; removing before posting leaves only
     * one pending finish even if this runs twice.
     */
    public final void showCleanDone() {
        AppUtils.recordCleanDone(getContext(), scanType);
        scanTipText.setVisibility(View.GONE);
        scanPathText.setVisibility(View.GONE);
        digitalLayout.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        tickView.setVisibility(View.VISIBLE);
        cleaningTipText.setVisibility(View.VISIBLE);
        tickView.setChecked(true);
        cleaningTipText.setText(R.string.clean_finished);

        handler.removeCallbacks(cleanFinishRunnable);
        handler.postDelayed(cleanFinishRunnable, DELAY_FINISH);
    }

    /**
     * Guarded because unbinding a connection that is not bound throws; serviceBound is cleared so
     * a second call does nothing.
     */
    public final void unbindStorageService() {
        Log.d(TAG, "unbindStorageService serviceBound =" + serviceBound);
        if (serviceBound && getContext() != null) {
            getContext().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Does nothing until the service is set. Flags and layouts change first, an empty selection
     * ends at once with a zero result, otherwise the service receives the data, and only then are
     * step values computed and the first tick posted.
     */
    public void startClean() {
        if (cleanService == null) {
            return;
        }
        AppUtils.recordCleanStart(getContext(), scanType);
        cleaning = true;
        // Only scan type 3 records the clean time.
        if (scanType == 3) {
            AppUtils.saveLastCleanTime(getContext(), System.currentTimeMillis());
        }
        cleaningTipText.setVisibility(View.VISIBLE);
        scanTipText.setVisibility(View.GONE);
        scanPathText.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        ongoingLayout.setVisibility(View.VISIBLE);
        finishedLayout.setVisibility(View.GONE);
        //如果为空文件或空大小则返回结果
        if (selectedCount == 0 && (scanType == 1 || scanType == 2)) {
            cleaning = false;
            showCount(0);
            notifyActivityResult(true, selectedCount);
            showCleanDone();
            return;
        } else if (checkedSize == 0 &&
                scanType != 1
                && scanType != 2) {
            cleaning = false;
            showSize(0);
            notifyActivityResult(true, checkedSize);
            showCleanDone();
            return;
        } else {
            // Types 0 and 9 send the single WeChat result; all others send groupedItems as built
            // by addCategories.
            if (scanType == 0 || scanType == 9) {
                if (wechatScanResult != null) {
                    cleanService.startDeleteResult(wechatScanResult, this);
                }
            } else {
                cleanService.startDeleteLists(groupedItems, this);
            }
        }
        // totalSteps is the TimeoutCalculator delay in milliseconds divided by 100, one step per
        // tick; if getDelayByStorage gave 3000 for 300 MB checked, that is 30 steps of 10 MB each.
        stepIndex = 0;
        //显示进度
        if (scanType == 1 || scanType == 2) {
            totalSteps = (int) (TimeoutCalculator.getDelayByCount(selectedCount) / 100);
            showCount(selectedCount);
            countStep = (float) selectedCount / totalSteps;
        } else {
            totalSteps = (int) (TimeoutCalculator.getDelayByStorage(checkedSize) / 100);
            showSize(checkedSize);
            stepSize = checkedSize / totalSteps;
        }
        //定时刷新步骤
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * A call during a running animation is dropped, not queued; the next call after it ends
     * animates from previousSize straight to its own, newer total.
     */
    public final void updateScanDigit(long total) {
        Log.d(TAG, "updateScanDigit total = " + total + " preSize = " + previousSize);
        animating = true;
        if (countAnimator != null && countAnimator.isStarted() && countAnimator.isRunning()) {
            Log.d(TAG, "updateScanDigit running");
            return;
        } else {
            startSizeAnimation(total);
        }
    }

    /**
     * Binding is skipped when already bound or detached, and serviceBound stores bindService's
     * result.
     */
    public final void bindStorageService() {
        if (!serviceBound && getContext() != null) {
            Intent storageIntent = new Intent(getContext(), StorageCleanService.class);
            serviceBound = getContext().bindService(storageIntent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
        Log.d(TAG, "bindStorageService serviceBound =" + serviceBound);
    }

    /**
     * Duration comes from TimeoutCalculator for the jump from previousSize. previousSize moves to
     * the target right after start, so a later animation begins where this one ends, e.g. 0 to 4
     * MB, then 4 MB to 9 MB.
     */
    public final void startSizeAnimation(long size) {
        animating = true;
        countAnimator = ValueAnimator.ofObject(longEvaluator, previousSize, size);
        long duration = TimeoutCalculator.getDelayBySize(size - previousSize);
        countAnimator.setDuration(duration);
        countAnimator.addUpdateListener(animatorUpdateListener);
        countAnimator.addListener(animatorListener);
        countAnimator.start();
        previousSize = size;
    }

    public void showFinishedCount(final int count) {
        if (!finishedDigitalText.getText().equals(String.valueOf(count))) {
            finishedDigitalText.setText(String.valueOf(count));
        }
        if (!finishedUnitText.getText().equals(unit)) {
            finishedUnitText.setText(unit);
        }
    }

    /**
     * Unlike showSize, sets both texts unconditionally.
     */
    public void showFinishedSize(final long size) {
        String[] results = StorageUtil.formatSize(size).split(" ");
        finishedDigitalText.setText(results[0]);
        finishedUnitText.setText(results[1]);
    }

    /**
     * Adds to the running WeChat total; the space is removed from the formatted size before it
     * goes into the label.
     */
    public void addWechatSelected(long size) {
        wechatSelectedSize += size;
        startCleanButton.setText(getString(R.string.wechat_sure,
                StorageUtil.formatSize(wechatSelectedSize).replace(" ", "")));
    }

    /**
     * View fields stay null until this runs; scanType becomes 0 when the extra is missing.
     */
    public final void initViews(View parent) {
        Intent intent = getActivity().getIntent();
        scanType = intent.getIntExtra("scan_type", 0);
        Log.d(TAG, "initViews scanType = " + scanType);
        titleText = parent.findViewById(R.id.scan_title);
        digitalText = parent.findViewById(R.id.scan_digital);
        unitText = parent.findViewById(R.id.scan_unit);
        stopButton = parent.findViewById(R.id.scan_stop);
        stopButton.setOnClickListener(this);
        startCleanButton = parent.findViewById(R.id.start_clean);
        startCleanButton.setOnClickListener(this);
        ongoingLayout = parent.findViewById(R.id.scan_ongoing_layout);
        finishedLayout = parent.findViewById(R.id.scan_finished_layout);
        imageLayout = parent.findViewById(R.id.view_img_layout);
        imagePager = parent.findViewById(R.id.img_pager);
        pagerBackButton = parent.findViewById(R.id.view_pager_back);
        pagerBackButton.setOnClickListener(this);
        pagerIndexText = parent.findViewById(R.id.view_pager_index);
        finishedDigitalText = parent.findViewById(R.id.scan_finished_digital);
        finishedUnitText = parent.findViewById(R.id.scan_finished_unit);
        finishedTitleText = parent.findViewById(R.id.scan_finished_title);
        backImage = parent.findViewById(R.id.back);
        backImage.setOnClickListener(this);
        cleaningTipText = parent.findViewById(R.id.cleaning_tip);
        scanTipText = parent.findViewById(R.id.scan_tip);
        scanPathText = parent.findViewById(R.id.scan_path);
        tickView = parent.findViewById(R.id.tick_view_accent);
        digitalLayout = parent.findViewById(R.id.scan_digital_layout);
        allCheckBox = parent.findViewById(R.id.finished_all_check);
        allCheckBox.setOnClickListener(this);
        permissionGranted = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Type 8 uses the uninstall label, others the clean label; both embed the formatted size
     * without its space.
     */
    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
        if (scanType == 8) {
            startCleanButton.setText(getString(R.string.uninstall_now,
                    StorageUtil.formatSize(checkedSize).replace(" ", "")));
        } else {
            startCleanButton.setText(getString(R.string.start_clean,
                    StorageUtil.formatSize(checkedSize).replace(" ", "")));
        }
    }

    /**
     * Accepts negative deltas, which the removal receiver uses to subtract an uninstalled app.
     */
    public void addCheckedSize(long delta) {
        this.checkedSize += delta;
        if (scanType == 8) {
            startCleanButton.setText(getString(R.string.uninstall_now,
                    StorageUtil.formatSize(this.checkedSize).replace(" ", "")));
        } else {
            startCleanButton.setText(getString(R.string.start_clean,
                    StorageUtil.formatSize(this.checkedSize).replace(" ", "")));
        }
    }

    /**
     * Hands navigation to the activity; has no effect once detached.
     */
    public final void finishActivity() {
        FunctionActivity activity = (FunctionActivity) getActivity();
        if (activity != null) {
            activity.showFunctionFragment();
        }
    }

    public final void notifyActivityResult(boolean withResult, long result) {
        FunctionActivity activity = (FunctionActivity) getActivity();
        if (activity != null) {
            activity.setCleanResult(withResult, result);
        }
    }

    /**
     * The label shows the number followed by the R.string.ge text.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        startCleanButton.setText(getString(R.string.start_clean, String.valueOf(selectedCount) + getString(R.string.ge)));
    }

    /**
     * Every element of results must be an AppScanGroup, as the unchecked cast only fails when the
     * loop reaches another type. The list is sorted with ChildSizeComparator and committed with
     * commitAllowingStateLoss so it can commit after state is saved; the button starts at zero.
     */
    public final void showAppList(List<ScanGroup> results) {
        appList.clear();
        long totalSize = 0;
        for (AppScanGroup info : (List<AppScanGroup>) (List) results) {
            totalSize += info.getCleanedSize() + info.getJunkSize() + info.getResidualSize();
            appList.add(info);
        }
        Collections.sort(appList, new ChildSizeComparator(this));
        AppListFragment fragment = AppListFragment.newInstance();
        fragment.setItems(appList);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scan_main_list, fragment, "AppListFragment")
                .commitAllowingStateLoss();
        showFinishedSize(totalSize);
        setCheckedSize(0);
        scannedSize = 0;
        scanResults.clear();
        ongoingLayout.setVisibility(View.GONE);
        finishedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * startIndex is zero-based while the label is one-based: index 0 of 12 images passes 1 and 12
     * to R.string.pager_title.
     */
    public void showImagePager(List<ScanGroup.FileItem> infos, int startIndex) {
        pagerShown = true;
        ongoingLayout.setVisibility(View.GONE);
        finishedLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new ViewPagerAdapter(imagePager, infos);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setCurrentItem(startIndex);
        pagerIndexText.setText(getString(R.string.pager_title, startIndex + 1,
                pagerAdapter.getCount()));
        //页面滑动事件
        imagePager.addOnPageChangeListener(pageChangeListener);
        imagePager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        AppUtils.setStatusBarColor(getActivity(), R.color.view_pager_bg_color);
    }

    /**
     * Relative form of setSelectedCount, with the same label.
     */
    public void addSelectedCount(int add) {
        this.selectedCount += add;
        startCleanButton.setText(getString(R.string.start_clean, String.valueOf(this.selectedCount) + getString(R.string.ge)));
    }

    public void setWechatSelectedSize(long wechatSelectedSize) {
        this.wechatSelectedSize = wechatSelectedSize;
        startCleanButton.setText(getString(R.string.wechat_sure,
                StorageUtil.formatSize(this.wechatSelectedSize).replace(" ", "")));
    }

    /**
     * First child in scan_main_list of that type, or null when none is there.
     */
    public final SelectListFragment findSelectListFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.scan_main_list
                    && fragment instanceof SelectListFragment) {
                return (SelectListFragment) fragment;
            }
        }
        return null;
    }

    public final AppListFragment findAppListFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.scan_main_list
                    && fragment instanceof AppListFragment) {
                return (AppListFragment) fragment;
            }
        }
        return null;
    }

    public void showTitleAndSize(String text, long totalSize) {
        titleText.setText(text);
        finishedTitleText.setText(text);
        showFinishedSize(totalSize);
    }

    /**
     * The scan starts only when permission is granted and the service reference is already set;
     * otherwise only the flag changes.
     */
    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
        if (permissionGranted && cleanService != null) {
            cleanService.startScan(scanType, ScanFragment.this);
            unit = getString(R.string.ge);
            scanning = true;
        }
    }

    @Override
    public void onPathScanned(final String path) {
        // Throttled by nameShownCount in the same way as itemShownCount.
        if (nameShownCount == -1 || nameShownCount == 10) {
            scanPathText.setText(path);
            nameShownCount = 0;
        } else {
            nameShownCount++;
        }
    }

    @Override
    public void onItemFound(ScanGroup.FileItem item, ScanGroup group) {
        // Type 8 results are whole apps, so the group itself is recorded; other types update the
        // path text, the count or the byte total, then record the group.
        if (scanType == 8) {
            addScanResult((AppScanGroup) group);
        } else {
            if (itemShownCount == -1 || itemShownCount == 10) {
                scanPathText.setText(item.path);
                itemShownCount = 0;
            } else {
                itemShownCount++;
            }
            if (scanType == 1 || scanType == 2) {
                scannedCount = scannedCount + 1;
                showCount(scannedCount);
            } else {
                scannedSize += item.size;
                updateScanDigit(scannedSize);
            }
            // Titles decide duplicates, so two groups sharing a title keep only the first.
            boolean exists = false;
            for (ScanGroup g : scanResults) {
                if (g.getTitle().equals(group.getTitle())) {
                    exists = true;
                    break;
                }
            }
            // A group is kept once per title and only if it has some size; types 1 and 2 skip the
            // size test, as their items are empty files or folders.
            if (!exists && (group.getSecondarySize() > 0 || group.getTotalSize() > 0
                    || scanType == 1 || scanType == 2)) {
                scanResults.add(group);
            }
        }
    }

    public final void addScanResult(AppScanGroup info) {
        scanResults.add(info);
        scannedSize += (info.getCleanedSize() + info.getResidualSize() + info.getJunkSize());
        updateScanDigit(scannedSize);
    }

    @Override
    public void onScanFinished(List<ScanGroup> results) {
        // Early exits in order: null results, nothing counted or sized, fragment not attached, and
        // an animation still running. The first three report zero and show the done screen; the
        // last leaves results in scanResults and returns with scanFinished still true.
        Log.d(TAG, "onScanFinished results = " + results);
        scanFinished = true;
        if (results == null) {
            scanning = false;
            notifyActivityResult(true, 0);
            showCleanDone();
            AppUtils.recordScanFinished(getContext(), scanType);
            return;

        }
        if ((scanType == 1 || scanType == 2) && scannedCount == 0) {
            scanning = false;
            notifyActivityResult(true, 0);
            showCleanDone();
            AppUtils.recordScanFinished(getContext(), scanType);
            return;
        }
        if ((scanType != 1 && scanType != 2) && scannedSize == 0) {
            scanning = false;
            notifyActivityResult(true, 0);
            showCleanDone();
            AppUtils.recordScanFinished(getContext(), scanType);
            return;
        }
        if (!isAdded()) {
            scanning = false;
            finishActivity();
            return;
        }
        if (animating) {
            this.scanResults = results;
            return;
        }
        AppUtils.recordScanResult(getContext(), scanType);
        scanFinished = false;
        scanning = false;
        if (scanType == 8) {
            showAppList(results);
            return;
        } else if (scanType == 0
                || scanType == 9) {
            WeChatSelectFragment fragment = WeChatSelectFragment.newInstance();
            // Types 0 and 9 use only the first group.
            wechatScanResult = results.get(0);
            fragment.setDataSource(results.get(0));
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.scan_main_list, fragment, "WeChatSelectFragment")
                    .commitAllowingStateLoss();
        } else {
            SelectListFragment fragment = SelectListFragment.newInstance();
            // Each group's secondary items are categorized before its primary ones, so their
            // category lists come first.
            for (ScanGroup group : results) {
                addCategories(group.getSecondaryItems(), group);
                addCategories(group.getItems(), group);
            }
            fragment.setData(categoryList, groupedItems);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.scan_main_list, fragment, "SelectListFragment")
                    .commitAllowingStateLoss();
        }
        // The service's scan task is cleared once the list is built.
        if (serviceBound && cleanService != null) {
            cleanService.clearScanTask();
        }
        // Only secondary size starts as checked, while the finished figure covers both: groups of
        // 10 MB secondary plus 5 MB total and 0 plus 20 MB give 10 MB checked and 35 MB shown.
        long totalSize = 0;
        checkedSize = 0;
        for (ScanGroup group : results) {
            checkedSize += group.getSecondarySize();
            totalSize += (group.getSecondarySize() + group.getTotalSize());
        }

        if (scanType == 1 || scanType == 2) {
            // For types 1 and 2 the count comes from the first group's secondary items only.
            selectedCount = results.get(0).getSecondaryItems().size();
            showFinishedCount(selectedCount);
            setSelectedCount(selectedCount);
        } else {
            showFinishedSize(totalSize);
            setCheckedSize(checkedSize);
        }
        // Running scan counters are zeroed for a later scan.
        scannedSize = 0;
        scannedCount = 0;
        scanResults.clear();
        ongoingLayout.setVisibility(View.GONE);
        finishedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps 1 to the box's indeterminate null state; other values store checkState without touching
     * the box.
     */
    public void updateCheckState(int checkState) {
        this.checkState = checkState;
        if (checkState == 1) {
            allCheckBox.setState(null);
        } else if (checkState == 2) {
            allCheckBox.setState(true);
        } else if (checkState == 0) {
            allCheckBox.setState(false);
        }
    }

    /**
     * Sorts items into buckets by category: 1, 2, 3, and 0 or 4 together; other category values
     * are dropped. Each non-empty bucket appends one GroupInfo and its list at the same index, in
     * that bucket order, with the header state taken from the bucket's first item before sorting.
     */
    public final void addCategories(List<ScanGroup.FileItem> items, ScanGroup group) {
        List<ScanGroup.FileItem> other = null;
        List<ScanGroup.FileItem> bigFile = null;
        List<ScanGroup.FileItem> musicFile = null;
        List<ScanGroup.FileItem> videoFile = null;
        boolean isBigFile = scanType == 7;
        //按不同的文件类型加入到不同的GroupInfo中
        for (ScanGroup.FileItem item : items) {
            if (item.category == 1) {
                if (bigFile == null) {
                    bigFile = new ArrayList<>();
                }
                bigFile.add(item);
            } else if (item.category == 2) {
                if (musicFile == null) {
                    musicFile = new ArrayList<>();
                }
                musicFile.add(item);
            } else if (item.category == 3) {
                if (videoFile == null) {
                    videoFile = new ArrayList<>();
                }
                videoFile.add(item);
            } else if (item.category == 0 || item.category == 4) {
                if (other == null) {
                    other = new ArrayList<>();
                }
                other.add(item);
            }
        }
        if (bigFile != null && bigFile.size() > 0) {
            GroupInfo info = new GroupInfo();
            info.state = bigFile.get(0).selected ? 2 : 0;
            info.name = group.getSubtitle();
            info.path = group.getTitle();
            info.type = bigFile.get(0).category;
            categoryList.add(info);
            sortItems(bigFile, isBigFile);
            groupedItems.add(bigFile);
        }
        if (musicFile != null && musicFile.size() > 0) {
            GroupInfo info = new GroupInfo();
            info.state = musicFile.get(0).selected ? 2 : 0;
            info.name = group.getSubtitle();
            info.path = group.getTitle();
            info.type = musicFile.get(0).category;
            categoryList.add(info);
            sortItems(musicFile, isBigFile);
            groupedItems.add(musicFile);
        }
        if (videoFile != null && videoFile.size() > 0) {
            GroupInfo info = new GroupInfo();
            info.state = videoFile.get(0).selected ? 2 : 0;
            info.name = group.getSubtitle();
            info.path = group.getTitle();
            info.type = videoFile.get(0).category;
            categoryList.add(info);
            sortItems(videoFile, isBigFile);
            groupedItems.add(videoFile);
        }
        if (other != null && other.size() > 0) {
            GroupInfo info = new GroupInfo();
            info.state = other.get(0).selected ? 2 : 0;
            info.name = group.getSubtitle();
            info.path = group.getTitle();
            info.type = other.get(0).category;
            categoryList.add(info);
            sortItems(other, isBigFile);
            groupedItems.add(other);
        }
    }

    /**
     * Type 7 sorts by ItemSizeComparator, all other types by ItemTimeComparator; the list is
     * sorted in place.
     */
    public final void sortItems(List<ScanGroup.FileItem> items, boolean isBigFile) {
        if (isBigFile) {
            Collections.sort(items, new ItemSizeComparator(this));
        } else {
            Collections.sort(items, new ItemTimeComparator(this));
        }
    }


    @Override
    public void onProgress(long cleanedSize) {
        Log.d(TAG, "checkedSize = " + checkedSize + " cleanSize = " + cleanedSize);
    }

    @Override
    public void onFinished() {
        // Clears the service's delete task while still bound; the done screen is not shown here.
        Log.d(TAG, "onCleanFinished");
        if (serviceBound && cleanService != null) {
            cleanService.clearDeleteTask();
        }
    }

    /**
     * 监听应用卸载广播
     */
    private class PackageRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the removed package by app title, drops the first match and refreshes the app
            // list even when nothing matched. A checked 30 MB app removed while 50 MB is checked
            // leaves 20 MB checked and adds 30 MB to removedSize.
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                int removePosition = -1;
                for (int i = 0; i < appList.size(); i++) {
                    String title = appList.get(i).getTitle();
                    if (title.equals(packageName)) {
                        removePosition = i;
                        break;
                    }
                }
                //如果在列表中则将其删除
                if (removePosition >= 0 && removePosition < appList.size()) {
                    AppScanGroup group = appList.get(removePosition);
                    // The app's full size leaves the checked total if it was checked, and is added to
                    // removedSize, which is reported when leaving the app list.
                    long size = group.getCleanedSize() + group.getResidualSize() + group.getJunkSize();
                    if (group.isChecked()) {
                        addCheckedSize(-size);
                    }
                    removedSize += size;
                    appList.remove(removePosition);
                }
                AppListFragment fragment = findAppListFragment();
                if (fragment != null) {
                    fragment.refreshItems(appList);
                }
            }
        }
    }

    public static String getKey() {
        return "lh";
    }
}
