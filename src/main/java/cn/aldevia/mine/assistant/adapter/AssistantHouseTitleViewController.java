package cn.aldevia.mine.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController;

/**
 * Breadcrumb title of the installer's house browser: the name of the project, area, building, unit
 * or floor. The root (project) has no leading arrow.
 */
public class AssistantHouseTitleViewController extends ContactViewController<BusinessContactEntity> {
    protected TextView tvTitle;

    @Override
    public void visit(BusinessContactEntity object) {
        super.visit(object);
        tvTitle.setText(object.isFirst ? object.getName() : " > " + object.getName());
    }

    @Override
    protected void findViewById(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_folding_title);
    }

    @Override
    public int layout() {
        return R.layout.item_folding_title;
    }
}
