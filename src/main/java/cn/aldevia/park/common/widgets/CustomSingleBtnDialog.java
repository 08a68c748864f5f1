/*
 * Shows a single-button CocoaDialog whose title, message and button text all come from string
 * resource ids. The constructor stores the context, and init() inflates the layout, fills it,
 * wires the button and builds the dialog that show() displays.
 */
package cn.aldevia.park.common.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cn.aldevia.park.R;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogStyle;

public class CustomSingleBtnDialog {


    private Context mContext;
    private CocoaDialog dialog;

    public CustomSingleBtnDialog(Context context, @StringRes int titleMsg, @StringRes int msg, @StringRes int buttonMsg, @NonNull View.OnClickListener onClickListener) {
        mContext = context;

        init(titleMsg, msg, buttonMsg, onClickListener);
    }

    private void init(int titleMsg, int msg, int buttonMsg, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_house_identify, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        Button btnGo = view.findViewById(R.id.btn_go);
        tvTitle.setText(titleMsg);
        tvContent.setText(msg);
        btnGo.setText(buttonMsg);
        // The caller's listener runs first and the dialog is dismissed right after it, so a normal
        // click always closes the dialog.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        // Both width and height wrap the content, unlike AlertDialog, which uses a fixed
        // three-quarter screen width.
        dialog = new CocoaDialog.Builder(mContext, CocoaDialogStyle.custom)
                .setCustomWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCustomContentView(view)
                .build();
    }

    public void show() {
        dialog.show();
    }
}
