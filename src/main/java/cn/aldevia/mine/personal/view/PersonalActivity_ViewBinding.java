/*
 * Looks up PersonalActivity's views in the decor view or a given root and assigns seven of them to
 * its fields. One debouncing listener instance is shared by all nine clickable views. It passes
 * the clicked view to onViewClicked, which must tell the rows apart by id. The three title views
 * are clickable but have no field, so only this class holds them. unbind clears the seven fields,
 * detaches the nine listeners, and may run only once.
 */
package cn.aldevia.mine.personal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

/**
 * Binds PersonalActivity's views. The avatar, each row's title and content and the submit button
 * all route their clicks to onViewClicked.
 */
public class PersonalActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null means the bindings are already cleared.
   */
  private PersonalActivity target;

  /**
   * Each of the nine views below is kept only so unbind can detach its listener.
   */
  private View ivPersonalAvatarView;
  private View tvPersonalChangeAvatarView;
  private View tvPersonalNicknameTitleView;
  private View tvPersonalNicknameContentView;
  private View tvPersonalGenderTitleView;
  private View tvPersonalGenderContentView;
  private View tvPersonalBirthdayView;
  private View tvPersonalBirthdayContentView;
  private View btnPersonalSubmitView;

  /**
   * Uses the window's decor view as the root, so any id in the content layout can be found.
   */
  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    View view;
    // One instance is enough because it only forwards its argument; which view fired is known from
    // the view passed in.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // findRequiredView raises an error with this description when the id is absent. castView then
    // checks the type the field expects.
    view = Utils.findRequiredView(source, R.id.iv_personal_avatar, "field 'mIvAvatar' and method 'onViewClicked'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_personal_avatar, "field 'mIvAvatar'", ImageView.class);
    ivPersonalAvatarView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.btn_personal_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_personal_submit, "field 'mBtnSubmit'", Button.class);
    btnPersonalSubmitView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_change_avatar, "field 'mTvChangeAvatar' and method 'onViewClicked'");
    target.mTvChangeAvatar = Utils.castView(view, R.id.tv_personal_change_avatar, "field 'mTvChangeAvatar'", TextView.class);
    tvPersonalChangeAvatarView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_nickname_content, "field 'mTvNickname' and method 'onViewClicked'");
    target.mTvNickname = Utils.castView(view, R.id.tv_personal_nickname_content, "field 'mTvNickname'", TextView.class);
    tvPersonalNicknameContentView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_gender_content, "field 'mTvGender' and method 'onViewClicked'");
    target.mTvGender = Utils.castView(view, R.id.tv_personal_gender_content, "field 'mTvGender'", TextView.class);
    tvPersonalGenderContentView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_birthday_content, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday = Utils.castView(view, R.id.tv_personal_birthday_content, "field 'mTvBirthday'", TextView.class);
    tvPersonalBirthdayContentView = view;
    view.setOnClickListener(listener);
    // The toolbar is bound as a field only, with no click handler.
    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    // The title views are looked up for their click alone; onViewClicked decides what each one
    // does by id.
    view = Utils.findRequiredView(source, R.id.tv_personal_nickname_title, "method 'onViewClicked'");
    tvPersonalNicknameTitleView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_gender_title, "method 'onViewClicked'");
    tvPersonalGenderTitleView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.tv_personal_birthday, "method 'onViewClicked'");
    tvPersonalBirthdayView = view;
    view.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalActivity target = this.target;
    // A second unbind fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mBtnSubmit = null;
    target.mTvChangeAvatar = null;
    target.mTvNickname = null;
    target.mTvGender = null;
    target.mTvBirthday = null;
    target.mTopToolbar = null;

    // Listeners are detached so these views no longer reference the activity after unbind.
    ivPersonalAvatarView.setOnClickListener(null);
    ivPersonalAvatarView = null;
    tvPersonalChangeAvatarView.setOnClickListener(null);
    tvPersonalChangeAvatarView = null;
    tvPersonalNicknameTitleView.setOnClickListener(null);
    tvPersonalNicknameTitleView = null;
    tvPersonalNicknameContentView.setOnClickListener(null);
    tvPersonalNicknameContentView = null;
    tvPersonalGenderTitleView.setOnClickListener(null);
    tvPersonalGenderTitleView = null;
    tvPersonalGenderContentView.setOnClickListener(null);
    tvPersonalGenderContentView = null;
    tvPersonalBirthdayView.setOnClickListener(null);
    tvPersonalBirthdayView = null;
    tvPersonalBirthdayContentView.setOnClickListener(null);
    tvPersonalBirthdayContentView = null;
    btnPersonalSubmitView.setOnClickListener(null);
    btnPersonalSubmitView = null;
  }
}
