/*
 * Base list adapter for device cards. Subclasses supply the layout, the ids of the icon,
 * status-icon and status-text views, and bind the rest in convertView. After that binding, convert
 * hides both status views and runs the device-rule processing for the card's product id. That
 * processing calls back into one shared RuleParseListenerImpl, which shows the status icon and
 * text and tags the icon with its on/off state. A tap on the status icon reads that tag and asks
 * the OnItemCardClickListener for the opposite state. A tap on the card calls onDeviceClick. The
 * adapter registers itself as the library's click listeners, and the public setters are left empty
 * so that registration stays in place.
 */
package cn.aldevia.smarthome_v2_android.base;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.configs.RuleParseHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class AbsDeviceCardAdapter<T extends SHBaseDevice> extends BaseQuickAdapter<T, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Until setOnItemCardClickListener is called, both kinds of tap are ignored.
     */
    OnItemCardClickListener clickListener;
    /**
     * One listener object serves every row; convert points it at the row being bound just before
     * processRules, so its view fields are valid only during that bind.
     */
    final RuleParseListenerImpl ruleParseListener = new RuleParseListenerImpl();

    public AbsDeviceCardAdapter(@LayoutRes int layoutId) {
        super(layoutId, null);
        super.setOnItemClickListener(this);
        super.setOnItemChildClickListener(this);
        // This override is called while the superclass constructor runs, before subclass field
        // initialisers, so an override must not depend on subclass fields.
        ruleParseListener.setResProvider(getRuleResourceProvider());
    }

    protected abstract void convertView(BaseViewHolder helper, T item, int pos);

    /**
     * Returning 0 means the card has no such view; onCreateViewHolder then skips the icon or click
     * setup.
     */
    protected abstract int getDeviceIconViewId();

    protected abstract int getDeviceIconStatusViewId();

    protected abstract int getDeviceTextStatusViewId();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewId = getDeviceIconStatusViewId();
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewId != 0) {
            // Registering the status icon as a child-click view routes its taps to
            // onItemChildClick instead of onItemClick.
            holder.addOnClickListener(viewId);
        }

        int iconId = getDeviceIconViewId();
        if (iconId != 0) {
            ImageView icon = holder.getView(iconId);
            // Done once per created holder, not on every bind.
            SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(icon);
        }

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Subclass binding runs first, so the rule results below overwrite anything it set on the
        // two status views.
        convertView(helper, item, helper.getAdapterPosition());
        T dev = item;
        if (dev != null) {
            ImageView ivStatus = helper.getView(getDeviceIconStatusViewId());
            TextView tvStatus = helper.getView(getDeviceTextStatusViewId());
            RuleParseHelper.RuleParseResult parseResult = RuleParseHelper.getInstance().processRule(dev.getProductId());
            ruleParseListener.setView(ivStatus, tvStatus);
            // Both views are hidden before the rules run, so a recycled row shows nothing left
            // from its previous device when no rule matches.
            ruleParseListener.hideAllView();
            RuleParseHelper.getInstance().processRules(parseResult, dev, ruleParseListener);
            // The parent's touch delegate is set only once, so rebinding a recycled row does not
            // post another expansion.
            if (ivStatus != null && ivStatus.getParent() != null
                    && ((View) ivStatus.getParent()).getTouchDelegate() == null) {
                View parentView = (View) ivStatus.getParent();
                // Each edge of the icon's hit area grows by the dp_5 dimension converted to
                // pixels.
                int px = CommonUtil.getDimenAsPx(parentView.getContext(), R.dimen.dp_5);
                expandViewTouchDelegate(ivStatus, px, px, px, px);
            }
        } else {
            // With no item, both status views are hidden and no rules run.
            ImageView ivStatus = helper.getView(getDeviceIconStatusViewId());
            TextView tvStatus = helper.getView(getDeviceTextStatusViewId());
            if (ivStatus != null) {
                ivStatus.setVisibility(View.GONE);
            }

            if (tvStatus != null) {
                tvStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重新指定 OnItemClickListener, 拦截原始回调并转发
     */
    @Override
    @Deprecated
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
    }

    /**
     * Left empty, like setOnItemClickListener, so the adapter remains the child-click listener set
     * in the constructor; callers use setOnItemCardClickListener instead.
     */
    @Override
    @Deprecated
    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The tag is the Boolean that setIcon stores; an icon without a tag is ignored.
        if (clickListener != null && view.getTag() != null) {
            boolean isOn = (boolean) view.getTag();
            // Asks for the opposite of the shown state: a tag of true requests false.
            clickListener.setDeviceStatus(this, position, !isOn);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (clickListener != null) {
            clickListener.onDeviceClick(this, position);
        }
    }

    public void setOnItemCardClickListener(OnItemCardClickListener listener) {
        clickListener = listener;
    }

    /**
     * 子类可覆写此方法以提供状态资源
     */
    @Nullable
    protected RuleResourceProvider getRuleResourceProvider() {
        return null;
    }

    /**
     * Posted to the parent so it runs after layout, when getHitRect returns the laid-out bounds.
     */
    private void expandViewTouchDelegate(@NonNull final View view, final int top, final int bottom, final int left,
                                         final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // Top and left shrink and bottom and right grow, so the rectangle widens outward;
                // a hit rect (10,10,34,34) with 5 on each side becomes (5,5,39,39).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Receives card taps and status-icon toggle requests, with the adapter position of the row.
     */
    public interface OnItemCardClickListener {
        void onDeviceClick(AbsDeviceCardAdapter adapter, int pos);

        void setDeviceStatus(AbsDeviceCardAdapter adapter, int pos, boolean isOn);
    }

    /**
     * Lets a subclass replace the built-in tag-to-icon mapping and the built-in "open" test for
     * power state.
     */
    public interface RuleResourceProvider {

        /**
         * 此接口由子类实现并转发给IRuleParseListener处理
         *
         * @param iconTag 用于IRuleParseListener的getStateIcon()
         */
        int getStateIconResource(@NonNull String iconTag);

        /**
         * 此接口由子类实现并转发给IRuleParseListener处理
         *
         * @param iconTag 用于IRuleParseListener的setIcon()中设置tag, 对应的值再用于比对是否为打开状态
         */
        boolean isPowerOn(@NonNull String iconTag);
    }

    /**
     * Bridges rule callbacks to the row views that were last set through setView.
     */
    private static class RuleParseListenerImpl implements RuleParseHelper.IRuleParseListener {
        ImageView ivIcon;
        TextView tvStatus;
        RuleResourceProvider resProvider;

        public void setView(@Nullable ImageView icon, @Nullable TextView status) {
            this.ivIcon = icon;
            this.tvStatus = status;
        }

        public void hideAllView() {
            if (ivIcon != null) {
                ivIcon.setVisibility(View.GONE);
            }

            if (tvStatus != null) {
                tvStatus.setVisibility(View.GONE);
            }
        }

        public void setResProvider(RuleResourceProvider provider) {
            resProvider = provider;
        }

        @Override
        public int getStateIcon(@NonNull String iconTag) {
            int res = 0;
            if (resProvider != null) {
                res = resProvider.getStateIconResource(iconTag);
            }

            if (0 == res) {
                switch (iconTag) {
                    case "low_electricity":
                        res = R.drawable.ic_low_electricity;
                        break;
                    case "high_electricity":
                        res = R.drawable.ic_high_electricity;
                        break;
                    case "open":
                        res = R.drawable.v2_device_on;
                        break;
                    case "close":
                        res = R.drawable.v2_device_off;
                        break;
                    default:
                        break;
                }
            }

            return res;
        }

        @Override
        public void setText(@NonNull SHBaseDevice device, @NonNull DeviceRuleConfig.Rules rules,
                            @NonNull XGDeviceProperty property,
                            @NonNull String text, @Nullable Integer textColor) {

            if (tvStatus != null) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(text);
                if (textColor != null) {
                    // The first custom colour saves the view's original ColorStateList in its tag;
                    // a later rule with no colour restores it, so recycled rows get their default
                    // colour back.
                    if (tvStatus.getTag() == null) {
                        tvStatus.setTag(tvStatus.getTextColors());
                    }
                    tvStatus.setTextColor(textColor);
                } else if (tvStatus.getTag() instanceof ColorStateList) {
                    tvStatus.setTextColor((ColorStateList) tvStatus.getTag());
                }
            }
        }

        @Override
        public void setIcon(@NonNull SHBaseDevice device, @NonNull DeviceRuleConfig.Rules rules,
                            @NonNull XGDeviceProperty property,
                            @NonNull String iconTag, int iconRes) {
            if (ivIcon != null) {
                // Without a provider only the tag "open" counts as on; with a provider, its answer
                // replaces this test.
                boolean isPowerOn = TextUtils.equals("open", iconTag);
                if (resProvider != null) {
                    isPowerOn = resProvider.isPowerOn(iconTag);
                }
                // onItemChildClick reads this Boolean tag to decide which state to request.
                ivIcon.setTag(isPowerOn);
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(iconRes);
            }
        }
    }
}
