/*
 * Drives a screen where the user picks and orders the services shown in "my services", chosen from
 * a recent list and a full list, each shown as a grid. The presenter loads data and calls back
 * showMyServices, showRecentServices and showAllServices. The first builds the name set the other
 * two use to mark services that are already added, so it must run first. The toolbar's right item
 * enters edit mode through updateUI and, while editing, snapshots the lists and hands them to the
 * presenter to save. Back in edit mode restores those snapshots, and dragging reorders my services
 * in place.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.CloneUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.bridge.IServiceProvider;
import cn.aldevia.park.common.eventbus.H5ServiceChangeEvent;
import cn.aldevia.park.common.helper.BandHelper;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.modules.servicepage.contract.EditServicesContract;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.presenter.EditServicesPresenterImpl;
import cn.aldevia.tools.helper.phone.PhoneHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditServicesActivity extends BaseActivity<EditServicesPresenterImpl> implements EditServicesContract.View {
    @BindView(R.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    @BindView(R.id.rv_my_services)
    RecyclerView mRvMyServices;
    @BindView(R.id.tv_service_type_recent)
    TextView mTvRecentServiceTitle;
    @BindView(R.id.rv_recent_services)
    RecyclerView mRvRecentServices;
    @BindView(R.id.rv_all_services)
    RecyclerView mRvAllServices;

    /**
     * Column count for all three grids, read once in initView from HomePageCommonUtil.
     */
    private int mSpanCount;

    /**
     * May be null; every tap outside edit mode checks it before opening a service.
     */
    private IServiceProvider mServiceProvider;
    private RetailerServiceEditAdapter mMyServicesAdapter;
    private RetailerServiceEditAdapter mRecentServicesAdapter;
    private RetailerServiceEditAdapter mAllServicesAdapter;
    /**
     * Live lists shown and edited by the three adapters; each reassignment in the show methods and
     * onBackPressed is followed by setNewData on the matching adapter.
     */
    private List<ParkService> mMyServiceList = new ArrayList<>();
    private List<ParkService> mRecentServiceList = new ArrayList<>();
    private List<ParkService> mAllServiceList = new ArrayList<>();

    /**
     * Deep-copied snapshots of the state last loaded or saved, which onBackPressed uses to undo
     * edits made since then.
     */
    private List<ParkService> mMyServiceTempList = new ArrayList<>();
    private List<ParkService> mRecentServiceTempList = new ArrayList<>();
    private List<ParkService> mAllServiceTempList = new ArrayList<>();

    /**
     * Names of the services in my services, used to flag matching entries in the recent and all
     * lists as added.
     */
    private Set<String> mMyServiceNameSet;
    /**
     * True while the grids are in edit mode; only updateUI and onBackPressed change it, and every
     * click handler reads it.
     */
    private boolean isEdit = false;

    @Override
    protected int getLayoutId() {
        return HomePageCommonUtil.getLayoutId("LAYOUT_ACTIVITY_EDIT_SERVICE");
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; without it onRefreshServiceEvent would receive
        // nothing.
        EventBus.getDefault().register(this);
        mSpanCount = HomePageCommonUtil.getServiceSpanCount();
        mServiceProvider = MyApp.getHomePageConfig().getServiceProvider();

        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTopToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters edit mode and a tap while editing saves. The copies are
                // taken before saveData so that a later back press restores what was just saved,
                // not the state loaded at start.
                if (isEdit) {
                    showLoading();
                    mMyServiceTempList = CloneUtil.deepCopyParcelable(mMyServiceList);
                    mRecentServiceTempList = CloneUtil.deepCopyParcelable(mRecentServiceList);
                    mAllServiceTempList = CloneUtil.deepCopyParcelable(mAllServiceList);
                    presenter.saveData(mMyServiceList, mRecentServiceList);
                } else {
                    updateUI(true);
                }
            }
        });

        boolean isBusiness = HomePageCommonUtil.isBusiness();
        // The business layout spaces items 25 dp apart against 10 dp otherwise; the value goes
        // through dip2px into the item decoration of each grid.
        int distance = isBusiness ? 25 : 10;
        int padding = isBusiness ? 0 : 1;
        mRvMyServices.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mRvMyServices.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(distance), padding));
        mMyServicesAdapter = new RetailerServiceEditAdapter(mMyServiceList);
        mRvMyServices.setAdapter(mMyServicesAdapter);
        // mItemTouchHelper is a field initializer, so it already exists here even though it is
        // declared further down.
        mItemTouchHelper.attachToRecyclerView(mRvMyServices);
        mMyServicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkService parkService = (ParkService) adapter.getItem(position);
                if (parkService == null) {
                    return;
                }
                // Outside edit mode a tap opens the service; in edit mode it removes it from my
                // services.
                if (!isEdit) {
                    if(mServiceProvider!=null) {
                        mServiceProvider.handleConfigItem(EditServicesActivity.this, null, parkService);
                    }
                } else {
                    // Keeps at least one service: with a single item left, the removal is refused
                    // with a tip and nothing changes.
                    if (adapter.getItemCount() == 1) {
                        showTipMsg(getString(R.string.service_over_min_count));
                        return;
                    }

                    adapter.remove(position);
                    // The flag is cleared after removal and the other two grids are asked to
                    // redraw the item, so their added marker for it changes too.
                    parkService.setAdded(false);
                    mAllServicesAdapter.refreshItem(parkService);
                    mRecentServicesAdapter.refreshItem(parkService);
                }
            }
        });
        mMyServicesAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Dragging only starts in edit mode; the holder is found from the pressed view so
                // the touch helper can pick it up.
                if (isEdit) {
                    if (mRvMyServices.findContainingViewHolder(view) != null) {
                        mItemTouchHelper.startDrag(mRvMyServices.findContainingViewHolder(view));
                    }
                }
                return false;
            }
        });

        mRvRecentServices.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mRvRecentServices.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(distance), padding));
        mRecentServicesAdapter = new RetailerServiceEditAdapter(mRecentServiceList);
        mRvRecentServices.setAdapter(mRecentServicesAdapter);
        mRecentServicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkService parkService = (ParkService) adapter.getItem(position);
                if (parkService == null) {
                    return;
                }
                if (!isEdit) {
                    if(mServiceProvider!=null) {
                        mServiceProvider.handleConfigItem(EditServicesActivity.this, null, parkService);
                    }
                } else {
                    // In edit mode a tap toggles membership. An added service is removed from my
                    // services unless it is the last one; any other is appended only while my
                    // services holds fewer than seven, so with seven already there 7 < 7 fails and
                    // just the tip is shown.
                    if (parkService.isAdded()) {
                        if (mMyServicesAdapter.getItemCount() == 1) {
                            showTipMsg(getString(R.string.service_over_min_count));
                            return;
                        }

                        parkService.setAdded(false);
                        // The position is looked up in the my-services grid, since the tapped item
                        // sits in this grid; -1 means no match, so nothing is removed though the
                        // flag is still cleared.
                        int itemPosition = mMyServicesAdapter.getItemPosition(parkService);
                        if (itemPosition != -1) {
                            mMyServicesAdapter.remove(itemPosition);
                        }
                    } else {
                        if (mMyServicesAdapter.getItemCount() < 7) {
                            parkService.setAdded(true);
                            mMyServicesAdapter.addData(parkService);
                        } else {
                            showTipMsg(getString(R.string.service_over_max_count));
                            return;
                        }
                    }

                    // Both other grids redraw the item so the added markers stay consistent across
                    // all three.
                    mAllServicesAdapter.refreshItem(parkService);
                    mRecentServicesAdapter.refreshItem(parkService);
                }
            }
        });

        mRvAllServices.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mRvAllServices.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dip2px(distance), padding));
        mAllServicesAdapter = new RetailerServiceEditAdapter(mAllServiceList);
        mRvAllServices.setAdapter(mAllServicesAdapter);
        mAllServicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkService parkService = (ParkService) adapter.getItem(position);
                if (parkService == null) {
                    return;
                }
                if (!isEdit) {
                    if(mServiceProvider!=null) {
                        mServiceProvider.handleConfigItem(EditServicesActivity.this, null, parkService);
                    }
                } else {
                    // Same toggle as the recent grid, with the same one-item minimum and
                    // seven-item maximum.
                    if (parkService.isAdded()) {
                        if (mMyServicesAdapter.getItemCount() == 1) {
                            showTipMsg(getString(R.string.service_over_min_count));
                            return;
                        }

                        parkService.setAdded(false);
                        int itemPosition = mMyServicesAdapter.getItemPosition(parkService);
                        if (itemPosition != -1) {
                            mMyServicesAdapter.remove(itemPosition);
                        }
                    } else {
                        if (mMyServicesAdapter.getItemCount() < 7) {
                            parkService.setAdded(true);
                            mMyServicesAdapter.addData(parkService);
                        } else {
                            showTipMsg(getString(R.string.service_over_max_count));
                            return;
                        }
                    }

                    mAllServicesAdapter.refreshItem(parkService);
                    mRecentServicesAdapter.refreshItem(parkService);
                }
            }
        });
        // Starts the load that ends in the show callbacks.
        presenter.getServices();
    }

    @Nullable
    @Override
    protected EditServicesPresenterImpl createPresenter() {
        return new EditServicesPresenterImpl(this);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Dispatches permission results by request code; other codes are ignored.
        switch (requestCode) {
            case 10111:
                PhoneHelper.getInstance().onRequestCallPermissionsResult(requestCode, permissions, grantResults,
                        new OnResultCallback<Boolean>() {

                            @Override
                            public void onResult(final Boolean result) {
                                // The call only goes ahead when the helper reports the permission
                                // granted, and it dials the number the helper kept.
                                if (result) {
                                    PhoneHelper.getInstance().callPhone(EditServicesActivity.this, PhoneHelper.getInstance().getCurrentNumber());
                                }
                            }
                        });
                break;
            case 20001:
                // The band list opens only when the helper reports the result as granted.
                if (BandHelper.onRequestPermissionResultByActivity(this, requestCode, permissions, grantResults)) {
                    BandHelper.startBandListActivity(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyServices(List<ParkService> data) {
        // Null data becomes an empty list, so the loop and the adapter always get a list.
        mMyServiceList = data;
        if (mMyServiceList == null) {
            mMyServiceList = new ArrayList<>();
        }
        mMyServiceNameSet = new HashSet<>();
        // Every service here is marked added and its name recorded; the set is rebuilt from
        // scratch on each load.
        for (ParkService item : mMyServiceList) {
            item.setAdded(true);
            mMyServiceNameSet.add(item.getName());
        }
        // Snapshot of the loaded state, restored by onBackPressed if edits are abandoned.
        mMyServiceTempList = CloneUtil.deepCopyParcelable(mMyServiceList);
        mMyServicesAdapter.setNewData(mMyServiceList);
    }

    @Override
    public void showRecentServices(List<ParkService> data) {
        mRecentServiceList = data;
        if (mRecentServiceList == null) {
            mRecentServiceList = new ArrayList<>();
        }

        // An empty recent list hides both its title and its grid; a non-empty one shows them again
        // after a reload.
        if (mRecentServiceList.size() == 0) {
            mTvRecentServiceTitle.setVisibility(View.GONE);
            mRvRecentServices.setVisibility(View.GONE);
        } else {
            mTvRecentServiceTitle.setVisibility(View.VISIBLE);
            mRvRecentServices.setVisibility(View.VISIBLE);
        }

        // Matching is by name, so an entry counts as added when any my-services item has the same
        // name, even if it is a different object.
        for (ParkService item : mRecentServiceList) {
            if (mMyServiceNameSet.contains(item.getName())) {
                item.setAdded(true);
            }
        }

        mRecentServiceTempList = CloneUtil.deepCopyParcelable(mRecentServiceList);
        mRecentServicesAdapter.setNewData(mRecentServiceList);
    }

    @Override
    public void showAllServices(List<ParkService> data) {
        mAllServiceList = data;
        if (mAllServiceList == null) {
            mAllServiceList = new ArrayList<>();
        }

        // Same name match as the recent list.
        for (ParkService item : mAllServiceList) {
            if (mMyServiceNameSet.contains(item.getName())) {
                item.setAdded(true);
            }
        }

        mAllServiceTempList = CloneUtil.deepCopyParcelable(mAllServiceList);
        mAllServicesAdapter.setNewData(mAllServiceList);
    }

    @Override
    public void onBackPressed() {
        // In edit mode back leaves edit mode and restores the snapshot taken at load or at the
        // last save. Copying again keeps the snapshot itself untouched for the next round of
        // edits. Outside edit mode it closes the screen.
        if (isEdit) {
            isEdit = false;
            mMyServiceList = CloneUtil.deepCopyParcelable(mMyServiceTempList);
            mRecentServiceList = CloneUtil.deepCopyParcelable(mRecentServiceTempList);
            mAllServiceList = CloneUtil.deepCopyParcelable(mAllServiceTempList);
            mMyServicesAdapter.setNewData(mMyServiceList);
            mRecentServicesAdapter.setNewData(mRecentServiceList);
            mAllServicesAdapter.setNewData(mAllServiceList);
            updateUI(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateUI(boolean isEdit) {
        // Stores the mode the click handlers read and passes it to all three adapters.
        this.isEdit = isEdit;
        mMyServicesAdapter.setEdit(isEdit);
        mRecentServicesAdapter.setEdit(isEdit);
        mAllServicesAdapter.setEdit(isEdit);
        // The business layout swaps between a complete text and an icon; otherwise only the text
        // changes, between save and edit.
        if (HomePageCommonUtil.isBusiness()) {
            if (isEdit) {
                mTopToolbar.setRightItemText(R.string.complete);
                mTopToolbar.setRightItemImageVisibility(false);
                mTopToolbar.setRightItemTextVisibility(true);
            } else {
                mTopToolbar.setRightItemImage(R.drawable.icon_business_move_n);
                mTopToolbar.setRightItemImageVisibility(true);
                mTopToolbar.setRightItemTextVisibility(false);
            }
        } else {
            mTopToolbar.setRightItemText(isEdit ? R.string.save : R.string.edit);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshServiceEvent(H5ServiceChangeEvent event) {
        presenter.getServices();
    }

    /**
     * Handles drag reordering for the my-services grid, the only grid it is attached to.
     */
    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed because items move across a grid; swipe flags of 0
            // turn swiping off, so onSwiped has nothing to do.
            int dragFlag = ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlag, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves the item by swapping neighbours so the others keep their order: from 0 to 3
            // swaps (0,1), (1,2) and (2,3), putting the item at 3 and shifting the former items 1
            // to 3 down to 0 to 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mMyServiceList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mMyServiceList, i, i - 1);
                }
            }

            // Returning true tells the helper the move was applied, so it keeps tracking the drag
            // from the new position.
            mMyServicesAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    });
}
