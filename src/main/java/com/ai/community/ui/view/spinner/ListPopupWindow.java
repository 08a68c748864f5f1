/*
 * Wraps the platform ListPopupWindow for a list of ImageInfo items. setData copies the items. show
 * builds a new popup each time from their display names, in the same order as the items, so a
 * tapped position maps straight back to its item.
 */
package com.ai.community.ui.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.image.model.ImageInfo;

/**
 * 下拉选择框: shows the display names of its items under the anchor view; a pick goes to the
 * OnItemSelectListener and closes the popup.
 */
public class ListPopupWindow {

    public final Context context;
    /**
     * The popup's own copy of the data. setData(null) leaves it empty, and show then opens an
     * empty list.
     */
    public final List<ImageInfo> items = new ArrayList<>();
    public OnItemSelectListener listener;
    public android.widget.ListPopupWindow popup;

    public ListPopupWindow(Context context) {
        this.context = context;
    }

    public void setData(List<? extends ImageInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        List<String> names = new ArrayList<>();
        for (ImageInfo item : items) {
            names.add(item.getDisplayName());
        }
        popup = new android.widget.ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Matches the anchor's width. Before the anchor is laid out its width is 0, so the popup
        // wraps its content instead.
        popup.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Dark grey text on the white background set above, whatever the theme's text
                // color is.
                view.setTextColor(Color.DKGRAY);
                return view;
            }
        });
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The click position indexes items directly, which works because the names
                    // were built from items in the same order.
                    listener.onItemSelected(items.get(position));
                }
                // Closes after every pick, whether or not a listener is set.
                popup.dismiss();
            }
        });
        popup.show();
    }

    public interface OnItemSelectListener {
        void onItemSelected(ImageInfo item);
    }
}
