package com.pririrex.tailbox.ui.fragment.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvplibrary.mvp.base.BaseFragment;
import com.draratra.mvplibrary.mvp.base.BasePresenter;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.FragmentTools;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.skin.SkinHelper;
import com.pririrex.tailbox.skin.SkinInfo;
import com.pririrex.tailbox.ui.fragment.BottomNavFragment;
import com.pririrex.tailbox.ui.fragment.MenuGroupFragment;
import com.pririrex.tailbox.ui.fragment.TopTitelFragment;

import java.util.List;

/**
 * A page of the main area (fr_main). Pages are stacked in the activity's fragment manager in the
 * container this page sits in: nextFragment hides the top page and adds the next one under a
 * back-stack name; goBack is MenuGroupFragment's. Each page names its step hint (title bar) and
 * its helper text (bottom bar); both are shown when the presenter asks and again whenever the
 * page is shown after another page is closed.
 */
public abstract class BaseMainFragment<P extends BasePresenter> extends BaseFragment<P> {

    private boolean allowRemove;

    protected abstract String getStepHintStr();

    protected abstract String getHelperMessage();

    @Override
    public void initView(View view) {
        setBg(view);
    }

    /** The main background (skin location 9) of the cached UI data, if the server gave one. */
    protected void setBg(View view) {
        ResultUiEntity uiInfo = CacheConfig.getCacheUiInfo();
        if (Obj.isNULL(uiInfo)) {
            return;
        }
        setImageBg(view, SkinHelper.getBg(uiInfo.getSkins(), SkinInfo.Location.uiMainBg, SkinInfo.Oriention.vertical));
    }

    /** Shows the skin's Base64 image: as the image of an ImageView, as the background of any other view. */
    public static void setImageBg(View view, ResultUiEntity.Skin skin) {
        if (view == null || skin == null || Obj.isNULL(skin.getImageData())) {
            return;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Base64.decode(skin.getImageData(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            Logger.e("皮肤图片无法解析 " + skin);
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /** Shows this page's step hint in the title bar. */
    public void changeTopBranch() {
        TopTitelFragment titel = FragmentTools.findFragmentByClass(getActivity(), TopTitelFragment.class);
        if (titel != null) {
            titel.changeStepHint(getStepHintStr());
        }
    }

    /** Shows this page's helper text in the bottom bar. */
    public void setHelperMessage() {
        BottomNavFragment bottom = FragmentTools.findFragmentByClass(getActivity(), BottomNavFragment.class);
        if (bottom != null) {
            bottom.updataHelperMessage(getHelperMessage());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            changeTopBranch();
            setHelperMessage();
        }
    }

    public void goBack() {
        MenuGroupFragment group = FragmentTools.findFragmentByClass(getActivity(), MenuGroupFragment.class);
        if (group != null) {
            group.goBack();
        }
    }

    /** Hides the top page and adds the fragment above it, in this page's container. */
    protected void nextFragment(Fragment fragment, String backStackName, String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment last = getLastFragment();
        if (last != null) {
            transaction.hide(last);
        }
        transaction.add(getId(), fragment, tag)
                .addToBackStack(backStackName)
                .commitAllowingStateLoss();
    }

    /** The top page of this page's container (title and bottom bars sit in other containers). */
    protected Fragment getLastFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getId() == getId() && !fragment.isRemoving()) {
                return fragment;
            }
        }
        return null;
    }

    protected void setAllowRemove(boolean allowRemove) {
        this.allowRemove = allowRemove;
    }
}
