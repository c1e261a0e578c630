/*
 * Hosts the menu screens: it supplies an empty full-size FrameLayout as its view, opens
 * MainMenuFragment on start, and steers back navigation on the activity's back stack. goBack()
 * never pops past the main menu. It sends the settings and call-center screens back past the
 * authorization screen when one is present, and otherwise pops one entry synchronously. Each time
 * the fragment is shown again, it asks WebMessageHelper to reload the door-opening rule.
 */
package com.pririrex.tailbox.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.draratra.utilslib.data.Obj;

import java.util.List;
import java.util.Random;

public class MenuGroupFragment extends BaseMainFragment {
    public static MenuGroupFragment newInstant() {
        return new MenuGroupFragment();
    }

    /**
     * Private, so instances come only from newInstant().
     */
    private MenuGroupFragment() {
    }


    @Override
    protected String getHelperMessage() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected String getStepHintStr() {
        return null;
    }

    @Override
    protected View bindView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        frameLayout.setLayoutParams(frameLayoutParams);
        // The id is a random value from 0 to 9999, drawn anew each time the view is built.
        frameLayout.setId(new Random().nextInt(10000));
        return frameLayout;
    }

    @Override
    public void initData() {
        nextFragment(MainMenuFragment.newInstant(), MainMenuFragment.class.getSimpleName(), "0");
    }

    public void goHome() {//返回首页
        // Flag 0 pops every entry above the one named after MainMenuFragment and keeps that entry,
        // so the menu becomes the top screen; the pop is queued, not run immediately.
        getActivity().getSupportFragmentManager().popBackStack(MainMenuFragment.class.getSimpleName(), 0);
    }

    @Override
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Fragment lastFragment = getLastFragment();
        if (Obj.isNULL(lastFragment)) {
            return;
        }
        // At the main menu there is nothing further back, so a back request is ignored.
        if (lastFragment instanceof MainMenuFragment) {
            return;
        }
        //如果当前是设置 通话 状态 ，则返回到授权页面
        if (lastFragment instanceof SettingFragment || lastFragment instanceof CallCenterFragment) {
            Fragment authFragment = null;
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof MainAuthFragment) {
                    authFragment = fragments.get(i);
                }
            }
            // The inclusive pop also removes the authorization entry itself and lands on whatever
            // was below it; with no MainAuthFragment present, control falls through to a single
            // pop.
            if (authFragment != null) {
                activity.getSupportFragmentManager().popBackStack(MainAuthFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        try {
            activity.getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment does nothing; only becoming visible triggers the refresh below.
            return;
        }
        //返回菜单界面时 更新开门规则
        WebMessageHelper.getInstance().pullDoorOpenRule();
    }
}
