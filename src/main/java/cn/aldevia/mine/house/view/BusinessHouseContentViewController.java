package cn.aldevia.mine.house.view;

import android.view.View;
import android.widget.TextView;

import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController;

/**
 * Row of the house picker: the name of an area, building, unit, floor or house; the install
 * badges of the shared row layout stay hidden.
 */
public class BusinessHouseContentViewController extends ContactViewController<BusinessContactEntity> {
    protected TextView tvName;
    protected TextView tvEndNum;
    protected TextView tvEndNumDetail;

    @Override
    public void visit(BusinessContactEntity object) {
        super.visit(object);
        tvName.setText(object.getName());
        tvEndNum.setVisibility(View.GONE);
        tvEndNumDetail.setVisibility(View.GONE);
    }

    @Override
    protected void findViewById(View view) {
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvEndNum = (TextView) view.findViewById(R.id.tv_end_num);
        tvEndNumDetail = (TextView) view.findViewById(R.id.tv_end_num_detail);
    }

    @Override
    public int layout() {
        return R.layout.item_assistant_house;
    }
}
