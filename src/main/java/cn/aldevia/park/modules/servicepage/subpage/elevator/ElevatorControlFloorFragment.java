/*
 * Shows the floors one elevator may be called to and sends a call when a floor is tapped.
 * newFloorInstance passes the MAC and two parallel lists of floor numbers and names. These are
 * paired and sorted highest floor first. initView then starts an ElevatorHelper operation on that
 * MAC and registers the inner listener, and onDestroyView removes the listener and stops the
 * operation. Tapping a floor calls the elevator through the singleton and shows a loading state,
 * which the listener's success or failure callback clears.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.park.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ElevatorControlFloorFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * These argument keys are written by newFloorInstance and read back in initView.
     */
    private static final String KEY_FLOORS_NUMBER = "KEY_FLOORS";
    private static final String KEY_FLOORS_NAME = "KEY_FLOOR_NAME";
    private static final String KEY_MAC = "KEY_MAC";

    @BindView(R.id.elevator_toolbar)
    CustomerToolBar toolBar;
    @BindView(R.id.rv_elevator)
    RecyclerView rvElevator;
    @BindView(R.id.tv_elevator_state)
    TextView tvElevatorState;

    /**
     * This is the MAC of the elevator this page operates. It is also used to filter state
     * callbacks.
     */
    private String commElevatorMac;
    private ElevatorFloorAdapter floorAdapter;
    /**
     * One instance serves as both operation listener and data listener, so the same object is
     * added and later removed.
     */
    private ElevatorListener listener = new ElevatorListener();

    public static ElevatorControlFloorFragment newFloorInstance(@NonNull String mac, @NonNull List<Integer> floors, @NonNull List<String> floorNames) {
        Bundle bundle = new Bundle();
        // The casts require real ArrayLists; any other List implementation throws
        // ClassCastException here.
        bundle.putIntegerArrayList(KEY_FLOORS_NUMBER, (ArrayList<Integer>) floors);
        bundle.putStringArrayList(KEY_FLOORS_NAME, (ArrayList<String>) floorNames);
        bundle.putString(KEY_MAC, mac);

        ElevatorControlFloorFragment fragment = new ElevatorControlFloorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments nothing is set up, no adapter exists and no elevator operation is
        // started.
        if (getArguments() != null) {
            commElevatorMac = getArguments().getString(KEY_MAC);
            List<Integer> floors = getArguments().getIntegerArrayList(KEY_FLOORS_NUMBER);
            List<String> floorNames = getArguments().getStringArrayList(KEY_FLOORS_NAME);
            List<Pair<Integer, String>> pairs = convertElevatorFloors(floors, floorNames);

            rvElevator.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvElevator.addItemDecoration(new SpaceItemDecoration(20, 0));
            toolBar.setOnLeftItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow pops this fragment off the host activity's back stack.
                    getActivityAsFragmentActivity().popBackStack();
                }
            });

            floorAdapter = new ElevatorFloorAdapter();
            floorAdapter.setOnItemClickListener(this);
            floorAdapter.setNewData(pairs);
            rvElevator.setAdapter(floorAdapter);

            // The operation is started on this MAC first, and then the same listener is registered
            // for data callbacks.
            ElevatorHelper.getInstance().startElevatorOperation(commElevatorMac, listener);
            ElevatorHelper.getInstance().addElevatorListener(listener);
        }
    }

    @Nullable
    @Override
    protected ElevatorPresenterImpl createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bussiness_elevator_floor;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Teardown runs in reverse order of setup, so callbacks stop before the operation ends and
        // do not touch views being destroyed.
        ElevatorHelper.getInstance().removeElevatorListener(listener);
        ElevatorHelper.getInstance().stopElevatorOperation();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Pair<Integer, String> pair = (Pair<Integer, String>) adapter.getItem(position);
        // The floor number is sent, not its name. The loading state stays until
        // onCallElevatorSuccess or onCallElevatorFailed runs.
        ElevatorHelper.getInstance().callElevator(pair.first);
        showLoading();
        tvElevatorState.setVisibility(View.VISIBLE);
        tvElevatorState.setText("正在连接电梯...");
    }

    /**
     * The lists are paired by index, so floorNames must be at least as long as floors or get
     * throws IndexOutOfBoundsException. Extra names are ignored.
     */
    private List<Pair<Integer, String>> convertElevatorFloors(@NonNull List<Integer> floors, @NonNull List<String> floorNames) {
        List<Pair<Integer, String>> allAuthorizedFloors = new ArrayList<>();
        for (int i = 0; i < floors.size(); i++) {
            Pair<Integer, String> pair = new Pair<>(floors.get(i), floorNames.get(i));
            allAuthorizedFloors.add(pair);
        }

        Collections.sort(allAuthorizedFloors, new ElevatorFloorComparator());
        return allAuthorizedFloors;
    }

    private static class ElevatorFloorComparator implements Comparator<Pair<Integer, String>> {
        @Override
        public int compare(Pair<Integer, String> o1, Pair<Integer, String> o2) {
            // Sorts in descending order. For example, floors 3 and 10 give (3 - 10) * -1 = 7,
            // which is positive, so 10 is listed before 3.
            return (o1.first - o2.first) * -1;
        }
    }

    /**
     * Only the state change and call outcome callbacks act; the scan and permission callbacks are
     * left empty.
     */
    private class ElevatorListener implements ElevatorHelper.ElevatorDataListener, ElevatorHelper.ElevatorListener {

        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {

        }

        @Override
        public void onScanResult(String elevatorMac, String deviceId) {

        }

        @Override
        public void onRequestBluetoothPermissionFailed() {

        }

        @Override
        public void onElevatorStateChanged(String commElevatorMac, String deviceId, boolean added) {
            // The parameter shadows the field, so the field is reached through the outer instance.
            // Only an addition for this page's own MAC updates the label.
            if (TextUtils.equals(commElevatorMac, ElevatorControlFloorFragment.this.commElevatorMac) && added) {
                tvElevatorState.setText("正在执行开梯操作...");
            }
        }

        /**
         * Success and failure both hide the label and the loading state, ending what onItemClick
         * started.
         */
        @Override
        public void onCallElevatorSuccess() {
            tvElevatorState.setVisibility(View.GONE);
            showTipMsg("开梯操作成功");
            hideLoading();
        }

        @Override
        public void onCallElevatorFailed(@NonNull String errorMsg) {
            tvElevatorState.setVisibility(View.GONE);
            showTipMsg(errorMsg);
            hideLoading();
        }
    }
}
