/*
 * Shows the top header, made up of skin backgrounds, a center hint line and a device name, all
 * filled from ResultUiEntity messages on the RxBus. On start it subscribes on the UI thread and
 * re-posts any cached entity so that cached data fills the header. It then clears the hint and
 * posts a sticky EventBus marker, which onDestroy removes along with the subscription. Other code
 * can also change the background, icon, device name and hint through the public change methods.
 */
package com.pririrex.tailbox.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.bean.eventbean.EventTiTelPrapare;
import com.pririrex.tailbox.skin.SkinHelper;
import com.pririrex.tailbox.ui.custom.ExitPassWordDialog;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.draratra.aland_public_module.plugs.back.ClickUtils;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.draratra.mvplibrary.mvp.base.BaseFragment;
import com.draratra.utilslib.data.Obj;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 提示语句
 */
public class TopTitelFragment extends BaseFragment {
    @BindView(R.id.tv_hint_center)
    TextView tv_hint_center;
    @BindView(R.id.top_titel_contaner)
    View top_titel_contaner;
    @BindView(R.id.iv_company_icon)
    ImageView iv_company_icon;
    @BindView(R.id.iv_top_bg)
    ImageView iv_top_bg;
    @BindView(R.id.tv_branch_name)
    TextView tv_branch_name;
    /**
     * One instance is posted and later removed, so removeStickyEvent must receive this same
     * object.
     */
    private EventTiTelPrapare tiTelPrapare = new EventTiTelPrapare();

    public static TopTitelFragment newInstant() {
        return new TopTitelFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_titel;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initData() {
        // Subscribing first lets the cached entity posted by cache() reach the handler registered
        // in subBus().
        subBus();
        cache();
        changeStepHint("");//默认无提示
        // Sticky, so subscribers that register later still receive it until onDestroy removes it.
        EventBus.getDefault().postSticky(tiTelPrapare);
    }

    private void subBus() {
        //接受消息
        RxBus.getInstanceBus().registerBusOnUi(this, ResultUiEntity.class, new Consumer<ResultUiEntity>() {
            @Override
            public void accept(ResultUiEntity entity) throws Exception {
                // A null entity changes nothing, so the header keeps its previous skins and texts.
                if (Obj.isNULL(entity)) {
                    return;
                }
                //设置皮肤
                setTopBg(SkinHelper.getBg(entity.getSkins(), 0, 0), iv_top_bg);
                setTopBg(SkinHelper.getBg(entity.getSkins(), 4, 0), iv_company_icon);
                setTopBg(SkinHelper.getBg(entity.getSkins(), 5, 0), top_titel_contaner);
                //设置文字及颜色
                tv_branch_name.setText(entity.getDeviceName());
                tv_hint_center.setText(entity.getBannerTitle());
                // A color of 0 is skipped, which leaves the text color already set on the view.
                if (entity.getBannerTitleColor() != 0)
                    tv_hint_center.setTextColor(entity.getBannerTitleColor());
                if (entity.getDeviceNameColor() != 0)
                    tv_branch_name.setTextColor(entity.getDeviceNameColor());
            }
        });
    }

    private void cache() {
        ResultUiEntity cacheUiInfo = CacheConfig.getCacheUiInfo();
        if (Obj.isNULL(cacheUiInfo)) {
            return;
        }
        // The cached entity travels the same bus path as a live one, so one handler covers both.
        RxBus.post(cacheUiInfo);
    }

    private void setText(ResultUiEntity entity) {

    }

    private void setTopBg(ResultUiEntity.Skin skin, View v) {
        // A missing skin for a slot leaves that view's current background unchanged.
        if (Obj.isNULL(skin)) {
            return;
        }
        BaseMainFragment.setImageBg(v, skin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(tiTelPrapare);
        // Unsubscribing here stops bus messages from reaching this fragment's views after it is
        // destroyed.
        RxBus.getInstanceBus().unSubscribe(this);
    }

    @OnClick(R.id.iv_company_icon)
    public void onClickIcon() {
        // The exit password dialog opens from the ClickUtils callback rather than directly on the
        // click.
        ClickUtils.click(iv_company_icon, 10, 300, new ClickUtils.OnClickCall() {
            @Override
            public void onClickd() {
                ExitPassWordDialog passWordDialog = new ExitPassWordDialog(TopTitelFragment.this.getContext());
                passWordDialog.show();
            }
        });
    }

    public void changeTopBg(Bitmap blur) {
        // These null checks make the setters do nothing when they are called while the fragment's
        // views are not bound.
        if (Obj.isNULL(blur) || Obj.isNULL(iv_top_bg))
            return;
        iv_top_bg.setImageBitmap(blur);
    }

    public void changeCompanyIcon(int companyLogo) {
        if (Obj.isNULL(iv_company_icon)) {
            return;
        }
        iv_company_icon.setImageResource(companyLogo);
    }

    public void changeCompanyIcon(Bitmap bitmap) {
        if (Obj.isNULL(iv_company_icon)) {
            return;
        }
        iv_company_icon.setImageBitmap(bitmap);
    }

    public void changeBranch(String name) {
        if (Obj.isNULL(tv_branch_name)) {
            return;
        }
        tv_branch_name.setText(name);
    }

    public void changeStepHint(String hintCallMsg) {
        tv_hint_center.setText(hintCallMsg);
    }
}
