/*
 * Fragment service that builds a scene log page for one home, optionally with refresh disabled.
 */
package cn.aldevia.component.message;

import androidx.fragment.app.Fragment;

import cn.aldevia.component.base.IFragmentService;

/**
 * 场景日志页
 */
public interface ISceneLogFragmentService extends IFragmentService {

    Fragment newInstance(String homeId, boolean disableRefresh);
}
