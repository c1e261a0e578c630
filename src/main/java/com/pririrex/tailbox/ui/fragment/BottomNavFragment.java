/*
 * Drives a bottom status bar that shows network, connection, door and lock icons, the time,
 * temperature and humidity, a warning strip and an arm/disarm button. BottomNavPersenter pushes
 * updates through the inner MyView, which getAttachView creates and which forwards each callback
 * to the fragment's setters. initData starts the presenter's jobs and posts a sticky
 * EventBottomPrapare, which onDestroy removes. Lockout dialogs for fingler and PIN errors are
 * auto-dismissed by AutoDismissDialogHelper, and their countdown text is refreshed on every time
 * callback.
 */
package com.pririrex.tailbox.ui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.bean.eventbean.EventAuthDefend;
import com.pririrex.tailbox.bean.eventbean.EventBottomPrapare;
import com.pririrex.tailbox.helper.FinglerCountHelper;
import com.pririrex.tailbox.mvp.contract.BottomNavContract;
import com.pririrex.tailbox.mvp.persenter.BottomNavPersenter;
import com.pririrex.tailbox.skin.SkinHelper;
import com.pririrex.tailbox.ui.custom.AutoDismissDialogHelper;
import com.pririrex.tailbox.ui.custom.SlideTextView;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.pririrex.tailbox.utils.DialogHelper;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.mvpbaselibrary.basic.widget.countdown.CountDownHelper;
import com.draratra.mvplibrary.mvp.IView;
import com.draratra.mvplibrary.mvp.base.BaseFragment;
import com.draratra.utils.SharedUtlis;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.FragmentTools;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class BottomNavFragment extends BaseFragment<BottomNavPersenter> {


    /**
     * Views injected by ButterKnife; the null checks in the public setters below cover calls made
     * while a view is not bound.
     */
    @BindView(R.id.iv_bottom_bg)
    ImageView iv_bottom_bg;
    @BindView(R.id.iv_land)
    ImageView iv_land;
    @BindView(R.id.iv_cloud)
    ImageView iv_cloud;
    @BindView(R.id.iv_wring_01)
    ImageView iv_wring_01;
    @BindView(R.id.ll_wring_contaner)
    View ll_wring_contaner;
    @BindView(R.id.tv_wring_text)
    SlideTextView tv_wring_text;
    @BindView(R.id.tv_hint_timer_type)
    TextView tv_hint_timer_type;
    @BindView(R.id.sv_helper)
    View sv_helper;
    @BindView(R.id.iv_net_statue)
    ImageView iv_net_statue;
    @BindView(R.id.iv_door_luck_statue)
    ImageView iv_door_luck_statue;
    @BindView(R.id.tv_hint_date_time)
    TextView tv_hint_date_time;
    @BindView(R.id.tv_temp_hum)
    TextView tv_temp_hum;
    @BindView(R.id.ll_info_contaner)
    View ll_info_contaner;
    @BindView(R.id.iv_door_status)
    ImageView iv_door_status;
    @BindView(R.id.iv_luck_status)
    ImageView iv_luck_status;
    @BindView(R.id.rl_menue_contaner)
    View rl_menue_contaner;
    @BindView(R.id.tv_defend)
    TextView tv_defend;
    @BindView(R.id.ll_helper_bt)
    View ll_helper_bt;
    @BindView(R.id.iv_defend)
    ImageView iv_defend;
    @BindView(R.id.tv_technical)
    TextView tv_technical;
    @BindView(R.id.tv_bottom_helper)
    TextView tv_bottom_helper;
    /**
     * Assigned in getAttachView; initData dereferences it, so getAttachView must have run before
     * initData.
     */
    private MyView myView;
    //显示弹窗
    private AlertDialog finglerMoreDialog;
    /**
     * Set by onPinError and cleared by its dismiss listener; changeFinglerDialog rewrites its
     * message while it is showing.
     */
    private AlertDialog pinDialog;

    public void wrangIc(boolean isWrang) {
        if (Obj.notNULL(iv_wring_01)) {
            // true shows the wring image, false shows early_warning.
            iv_wring_01.setImageResource(isWrang ? R.mipmap.wring : R.mipmap.early_warning);
        }
    }

    public void connectService(boolean isConnect) {
        if (Obj.notNULL(iv_net_statue)) {
            // true maps to the net_unused image and false to net_used.
            iv_net_statue.setImageResource(isConnect ? R.mipmap.net_unused : R.mipmap.net_used);

        }
    }

    public void connectInone(boolean isConnect) {
        if (Obj.notNULL(iv_door_luck_statue)) {
            iv_door_luck_statue.setImageResource(isConnect ? R.mipmap.connect_ic : R.mipmap.unconnect_ic);
        }
    }

    public static BottomNavFragment newInstant() {
        return new BottomNavFragment();
    }


    @Override
    public void initData() {
        // The warning strip starts hidden with its scrolling stopped, until showWarinng is called.
        ll_wring_contaner.setVisibility(View.GONE);
        tv_wring_text.stopScroll();
        // All four presenter calls share one try, so an exception in an early call skips the later
        // ones.
        try {
            getP().startNetChack();
            getP().startTime();
            getP().subData();
            getP().uiCacheData();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Sticky, so subscribers that register after this post still receive bottomPrapare.
        EventBus.getDefault().postSticky(bottomPrapare);
        //设置是否被使用
        connectInone(AppConfig.isUse());
        // When FinglerCountHelper reports it is not usable at startup, the lockout dialog is shown
        // at once.
        if (!FinglerCountHelper.getInstance().isUse()) {
            myView.onFinglerMoreError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bottomPrapare is created with the field, so this check always passes; the sticky event
        // is removed so it is not delivered after the fragment is gone.
        if (Obj.notNULL(bottomPrapare)) {
            EventBus.getDefault().removeStickyEvent(bottomPrapare);
        }
    }

    @OnClick(R.id.tv_defend)
    public void tv_defend() {
        // The top page (the last fragment added) is checked. If it is MainAuthFragment, the action
        // is refused with a spoken prompt.
        if (getFragmentManager().getFragments().get(getFragmentManager().getFragments().size() - 1) instanceof MainAuthFragment) {
            MyLocalTTSUtils.speakF("请退出验证界面重试");
            return;
        }
        try {
            // Any exception from getP() or defend() is printed and swallowed, so the click then
            // has no effect.
            getP().defend();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @OnClick(R.id.rl_bt_home)
    public void rl_bt_home() {
        try {
            // Any exception from the lookup or from goHome is printed and swallowed, so the click
            // does nothing.
            FragmentTools.findFragmentByClass(getActivity(), MenuGroupFragment.class).goHome();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @OnClick(R.id.rl_bt_back)
    public void rl_bt_back() {
        try {
            FragmentTools.findFragmentByClass(getActivity(), MenuGroupFragment.class).goBack();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Default text, replaced through updataHelperMessage.
     */
    String helperMessage = "我是默认的helper内容";

    @OnClick(R.id.ll_helper_bt)
    public void ll_helper_bt() {
        // Each click toggles the helper panel between VISIBLE and GONE.
        if (sv_helper.getVisibility() == View.VISIBLE) {
            sv_helper.setVisibility(View.GONE);
        } else {
            sv_helper.setVisibility(View.VISIBLE);
        }
    }

    private void goToRelieve() {
        switchWrang(false, "");
    }

    public void showWarinng(String message) {
        // Only the container is null-checked; tv_wring_text is taken to be bound whenever the
        // container is.
        if (ll_wring_contaner == null) return;
        ll_wring_contaner.setVisibility(View.VISIBLE);
        tv_wring_text.setText(message);
        // Starts the scroll after the text is set, so the new message is the one that scrolls.
        tv_wring_text.startFor0();
    }

    public void hideWaring() {
        if (ll_wring_contaner == null) return;
        ll_wring_contaner.setVisibility(View.GONE);
        tv_wring_text.setText("");
        tv_wring_text.stopScroll();
    }

    /**
     * Never reassigned, so the same instance is posted in initData and removed in onDestroy.
     */
    private EventBottomPrapare bottomPrapare = new EventBottomPrapare();

    public void setTimeUse(String text) {
        if (tv_hint_timer_type == null) return;
        tv_hint_timer_type.setText(text);
    }

    public void setTempAndHumidity(String temp, String hum) {
        if (tv_temp_hum == null) return;
        // For example, temp "23" and hum "45" give "23℃/45%".
        tv_temp_hum.setText(temp + "℃/" + hum + "%");
    }

    public void setTime(String timeString) {
        if (tv_hint_date_time == null) return;
        tv_hint_date_time.setText(timeString);
    }


    public void changeNetStatue(boolean used) {
        connectService(used);

    }

    private void switchWrang(boolean isWring, String message) {
        // Only the warning icon changes; the message argument does not reach any view here.
        wrangIc(isWring);
    }

    @Override
    public IView getAttachView() {
        // Each call builds a new MyView and replaces the previous one in myView.
        myView = new MyView();
        return myView;
    }

    /**
     * The view the presenter talks to; getP and getLifecycle delegate to the fragment, so the
     * presenter sees the fragment's lifecycle.
     */
    class MyView implements BottomNavContract.IBottomNavView {
        private MessageDialog messageDialog;

        @Override
        public void cancelMessageDialog() {
            if (Obj.notNULL(messageDialog)) {
                messageDialog.doDismiss();
            }
            messageDialog = null;
        }

        @Override
        public BottomNavPersenter getP() throws Exception {
            return BottomNavFragment.this.getP();
        }

        @Override
        public BottomNavPersenter getP(IView view) throws Exception {
            return BottomNavFragment.this.getP(view);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return BottomNavFragment.this.getLifecycle();
        }


        @Override
        public void onNetUsed(boolean onUsed) {
            changeNetStatue(onUsed);
        }

        @Override
        public void onTime(String timeString) {
            setTime(timeString);
            // Each time callback also refreshes the countdown in any open lockout dialog, so the
            // countdown updates exactly as often as the presenter sends the time.
            changeFinglerDialog();
        }

        @Override
        public void onDeploymentStatus(boolean isDef) {
            try {
                // true shows the text 撤防 with shap_defend_bg, false shows 布防 with shap_wring_bg;
                // each view is updated in its own try so one failure does not block the other.
                tv_defend.setText(isDef ? "撤防" : "布防");

                tv_defend.setBackgroundResource(isDef ? R.drawable.shap_defend_bg : R.drawable.shap_wring_bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                iv_defend.setImageResource(isDef ? R.mipmap.shield_open : R.mipmap.shield_close);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void showDefendTimeSelect() {
            try {
                // The chosen time is always the end of today, as computed by getTodayDef.
                getP().startDefend(getTodayDef());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void goAuthDefend(int defendOrRelieve) {
            // Value 1 asks for confirmation by speech and a MessageDialog; confirming sends
            // EventAuthDefend(1) to the presenter.
            if (defendOrRelieve == 1) {
                MyLocalTTSUtils.speakF("请选择是否布防");
                MessageDialog.show((AppCompatActivity) getActivity(), "提示", "是否进行布防操作", "确定", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        try {
                            getP().defendAuth(new EventAuthDefend(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            } else {
                // Requires a MainMenuFragment added under tag "0"; a fragment of another type
                // makes the cast throw. defendOrRelieve is never 1 in this branch, so
                // reset_defend_auth is always passed.
                MainMenuFragment fragment = (MainMenuFragment) getActivity().getSupportFragmentManager().findFragmentByTag("0");
                fragment.goAuthFragment(defendOrRelieve == 1 ? MainAuthFragment.defend_auth : MainAuthFragment.reset_defend_auth);
            }

        }

        @Override
        public void onInOneConnect(boolean onConnect) {
            connectInone(onConnect);
        }

        @Override
        public void showWaitDefend(int howTimeShow) {
        }


        @Override
        public void onRule(ResultDoorOpenRule.OpenRule rule) {
            if (Obj.isNULL(rule)) {
                setTimeUse("");
            } else {
                // openModeStr takes priority; for example, a null openModeStr with openMode 2
                // shows the open_center string.
                setTimeUse(Obj.isNULL(rule.getOpenModeStr()) ? getRuleStr(rule.getOpenMode()) : rule.getOpenModeStr());
            }
        }

        @Override
        public void onDoorStatus(int doorStatus) {
            //门状态
            if (Obj.notNULL(iv_door_status)) {
                // Only status 2 shows door_open; every other value shows door_close.
                iv_door_status.setImageResource(doorStatus == 2 ? R.mipmap.door_open : R.mipmap.door_close);
            }


        }

        @Override
        public void onLuckStatus(int lockStatus) {
            if (Obj.notNULL(iv_luck_status)) {
                // 5 shows luck_open, 4 shows luck_luck, and any other value shows luck_close.
                iv_luck_status.setImageResource(lockStatus == 5 ? R.mipmap.luck_open : (lockStatus == 4 ? R.mipmap.luck_luck : R.mipmap.luck_close));
            }
        }

        @Override
        public void onPinError() {
            pinDialog = DialogHelper.showPinMoreError(getActivity());
            // The listener is attached after start, which still works because the delayed
            // dismissal runs later on the main looper.
            AutoDismissDialogHelper.getInstance().autoDismissDialog(pinDialog).start(AppConfig.getFinglerAstrictTime()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pinDialog = null;
                }
            });
        }

        @Override
        public void uiDataChange(ResultUiEntity entity) {
            // A null entity leaves every view unchanged.
            if (Obj.isNULL(entity)) return;
            // Each view takes the skin entry picked by its own index from entity.getSkins().
            BaseMainFragment.setImageBg(iv_bottom_bg, SkinHelper.getBg(entity.getSkins(), 1, 0));
            BaseMainFragment.setImageBg(iv_land, SkinHelper.getBg(entity.getSkins(), 3, 0));
            BaseMainFragment.setImageBg(iv_cloud, SkinHelper.getBg(entity.getSkins(), 2, 0));
            switchWrang(entity.getWrangStatus() == 1, entity.getWrangMessage());
            BaseMainFragment.setImageBg(ll_info_contaner, SkinHelper.getBg(entity.getSkins(), 7, 0));
            BaseMainFragment.setImageBg(ll_wring_contaner, SkinHelper.getBg(entity.getSkins(), 6, 0));
            BaseMainFragment.setImageBg(rl_menue_contaner, SkinHelper.getBg(entity.getSkins(), 8, 0));
            tv_technical.setText(entity.getCompamyInfomation());
            // A color of 0 leaves the current text color; any nonzero ARGB value, such as
            // 0xFF000000 for opaque black, is applied.
            if (entity.getCompamyInfomationColor() != 0)
                tv_technical.setTextColor(entity.getCompamyInfomationColor());
        }

        /**
         * Set in onFinglerMoreError; it is the fallback start time for the PIN countdown when
         * "pingAstrictStartTime" is not stored, and it starts at 0.
         */
        long passwordErrorTime = 0;


        private void changeFinglerDialog() {
            if (Obj.notNULL(finglerMoreDialog) && finglerMoreDialog.isShowing()) {
                // Remaining time comes straight from FinglerCountHelper.surplusTime().
                finglerMoreDialog.setMessage(getActivity().getString(R.string.fingler_error_more_forbid) + "\n"
                        + CountDownHelper.formatDuration(FinglerCountHelper.getInstance().surplusTime()));
            }
            if (Obj.notNULL(pinDialog) && pinDialog.isShowing()) {
                long allTime = AppConfig.getFinglerAstrictTime();
                // The stored start time wins; passwordErrorTime is used only when the key is
                // absent.
                long startTime = SharedUtlis.getLong(getContext(), "config", "pingAstrictStartTime", passwordErrorTime);
                startTime = System.currentTimeMillis() - startTime;
                // Remaining time is the total minus the elapsed time; for example, a total of
                // 300000 ms with a start 60000 ms ago shows 240000 ms. A fallback of 0 makes the
                // elapsed time equal to the current epoch time, which gives a negative result.
                allTime -= startTime;
                pinDialog.setMessage(getActivity().getString(R.string.ping_error_more_forbid) + "\n" + CountDownHelper.formatDuration(allTime));
            }
        }

        private String getRuleStr(int openMode) {
            String str = "";
            // Any openMode other than 0, 2 or 100 gives an empty string.
            switch (openMode) {
                case 0:
                    str = getString(R.string.open_local);
                    break;
                case 2:
                    str = getString(R.string.open_center);
                    break;
                case 100:
                    str = getString(R.string.open_un_use);
                    break;

            }
            return str;
        }

        @Override
        public void onFinglerMoreError() {
            // Records when the lockout started, which also serves as the PIN countdown fallback.
            passwordErrorTime = System.currentTimeMillis();
            finglerMoreDialog = DialogHelper.showFinglerMoreError(getActivity());
            // Dismissal, whether by the timer after surplusTime() or by any other close, clears
            // the field and calls resetCount.
            AutoDismissDialogHelper.getInstance().autoDismissDialog(finglerMoreDialog).start(FinglerCountHelper.getInstance().surplusTime()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finglerMoreDialog = null;
                    FinglerCountHelper.getInstance().resetCount();
                }
            });
        }
    }

    public long getTodayDef() {
        // Keeps today's date and milliseconds and changes only the time of day; for example,
        // 10:15:30.250 becomes 23:59:59.250 of the same day in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    public void updataHelperMessage(String message) {
        // The message is stored even when the view is unbound, although it is only shown here if
        // tv_bottom_helper is bound.
        helperMessage = message;
        if (tv_bottom_helper != null) {
            tv_bottom_helper.setText(helperMessage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottom;
    }
}
