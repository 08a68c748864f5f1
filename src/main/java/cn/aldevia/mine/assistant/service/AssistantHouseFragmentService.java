/*
 * Component service that supplies the assistant house screen: getFragment ignores its msg argument
 * and builds a new AssistantHouseFragment on every call, while init and newFragment have empty
 * bodies.
 */
package cn.aldevia.mine.assistant.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.base.IAssistantHouseFragmentService;
import cn.aldevia.mine.assistant.view.AssistantHouseFragment;

public class AssistantHouseFragmentService implements IAssistantHouseFragmentService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getFragment(String msg) {
        return AssistantHouseFragment.newInstance();
    }

    @Override
    public void newFragment(Activity context, int container, FragmentManager manager, Bundle bundle, String tag) {

    }
}
