/*
 * Settings screen that loads stored network, screen-off, fingerprint, camera, debug, dog and
 * reboot-hour settings from AppConfig into its views, lets the operator edit them, and writes most
 * of them back when the confirm button is pressed. On entry, initData fills the views, asks the
 * presenter to check the network, sends an iso_enter_configure event, and starts a 100-second
 * timer that calls goBack. onDestroy sends the matching iso_exit_configure event. The fingerprint
 * count, both fingerprint time limits and the manager password are changed in separate dialogs,
 * which save straight to AppConfig and then refill the views through setViewData. When confirm
 * changes the device IP or port, or the fingerprint type, it posts EventWebHostChange or
 * EventFingerTypeChange on the default EventBus.
 */
package com.pririrex.tailbox.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.pririrex.isolationgate.R;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.bean.eventbean.EventFingerTypeChange;
import com.pririrex.tailbox.bean.eventbean.EventWebHostChange;
import com.pririrex.tailbox.mvp.persenter.SettingPersenter;
import com.pririrex.tailbox.ui.fragment.base.BaseMainFragment;
import com.pririrex.tailbox.utils.ExitUtils;
import com.pririrex_dog.doglib.DogLauncherHelper;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.event.EventLocalHelper;
import com.draratra.aland_public_module.iso.event.EventPackInfo;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.basic.widget.countdown.CountDownHelper;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utils.SharedUtlis;
import com.draratra.utils.ToastTools;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.os.NetworkInfoUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter is the presenter reached through getP(); the only call made on it here is
 * checkNet in initData.
 */
public class SettingFragment extends BaseMainFragment<SettingPersenter> {

    /**
     * These editable fields are filled by setViewData and read back by bt_confirm. Ports are
     * stored from their text as given, and only the close-screen time is parsed to a number here.
     */
    @BindView(R.id.et_local_port)
    EditText et_local_port;
    @BindView(R.id.et_remote_ip)
    EditText et_remote_ip;
    @BindView(R.id.et_remote_port)
    EditText et_remote_port;
    @BindView(R.id.et_devices_ip)
    EditText et_devices_ip;
    @BindView(R.id.et_devices_port)
    EditText et_devices_port;
    @BindView(R.id.et_close_screen)
    EditText et_close_screen;






    /**
     * Factory used instead of calling the constructor directly; it takes no arguments and sets no
     * state.
     */
    public static Fragment newInstant() {
        return new SettingFragment();
    }

    @BindView(R.id.et_finger_count)
    TextView et_finger_count;
    @BindView(R.id.et_finger_count_time)
    TextView et_finger_count_time;
    @BindView(R.id.et_finger_asctrict_time)
    TextView et_finger_asctrict_time;
    /**
     * Saved only by bt_confirm, not when toggled.
     */
    @BindView(R.id.sh_camera)
    Switch sh_camera;
    @BindView(R.id.tv_changePassword)
    TextView tv_changePassword;

    /**
     * Unlike the other switches, this one is saved at once by the listener set in initData, not by
     * bt_confirm.
     */
    @BindView(R.id.sh_dog)
    Switch sh_dog;
    @BindView(R.id.textView_app_version)
    TextView tv_app_version;

    /**
     * Handle of the pending 100-second auto-close timer. It is set in onSubscribe, and cancelClose
     * clears it back to null.
     */
    Disposable delyCloseDisposable = null;
    @BindView(R.id.tv_local_ip)
    TextView tv_local_ip;
    /**
     * Filled with the hours 0 to 23 in order, so the selected index equals the hour stored as the
     * reboot time.
     */
    @BindView(R.id.np_time)
    NiceSpinner np_time;
    /**
     * The selected index itself is stored as the fingerprint type, so it only has meaning together
     * with the list order built in initFingertype.
     */
    @BindView(R.id.np_Fingler_type)
    NiceSpinner np_Fingler_type;
    @Override
    public void initView(View view) {
        // Passes the base class field mContextView to the base initView instead of the view
        // argument; nothing else is set up here.
        super.initView(mContextView);

    }


    /**
     * Order matters. The views are filled before the dog listener is attached, the enter event and
     * timer follow, and the version text and fingerprint spinner are filled last, after a short
     * delay.
     */
    @Override
    public void initData() {
        setViewData();
        // A failure in checkNet is only printed, so the rest of initData still runs and the screen
        // still opens.
        try {
            getP().checkNet();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_enter_configure));
        // delyClose is called only here in this class, so edits on the screen do not extend the
        // timeout. The screen closes 100 seconds after initData runs, unless the timer is
        // cancelled.
        delyClose();

        // The listener is attached after setViewData has already called setChecked. Loading the
        // stored value therefore does not fire this callback or start or remove the dog check.
        sh_dog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.setDogOpen(isChecked);
                // When App.isTest() is true, only the flag is stored, and the dog check is neither
                // started nor removed.
                if(!App.isTest()){
                    if(isChecked){
                        DogLauncherHelper.getInstance().startCheck();
                    }else{
                        DogLauncherHelper.getInstance().removeCheck();
                    }
                }

            }
        });

        // The version text and fingerprint spinner are filled through RxUtils.delyRun with a 10 ms
        // delay rather than inline.
        RxUtils.delyRun(new Runnable() {
            @Override
            public void run() {
                tv_app_version.setText(App.version());
                initFingertype();
            }
        },10L);
    }
    /**
     * Builds the spinner labels from getDetail in a fixed order: fingler, new_fingler,
     * bio_fingler, sy_fingler, so stored values 0 to 3 map to them in that order. The stored type
     * is used directly as the selected index. bt_confirm saves the selected index back, so
     * reordering this list changes which type a stored number means.
     */
    private void initFingertype(){
        List<FinglerType> finglerTypes = new ArrayList<>();
        finglerTypes.add(FinglerType.fingler);
        finglerTypes.add(FinglerType.new_fingler);
        finglerTypes.add(FinglerType.bio_fingler);
        finglerTypes.add(FinglerType.sy_fingler);

        List<String> strings = new ArrayList<>();
        for(FinglerType finglerType : finglerTypes){
            strings.add(finglerType.getDetail());
        }
        np_Fingler_type.attachDataSource(strings);
        np_Fingler_type.setSelectedIndex(AppConfig.getFinglerType());
    }

    /**
     * 延时关闭,100s后关闭配置界面
     */
    private void delyClose(){
        // Disposes any earlier timer first, so at most one auto-close countdown is pending from
        // this method.
        cancelClose();
        // Observable.timer emits a single value after 100 seconds, and accept then calls goBack.
        RxUtils.toSubscribe(Observable.timer(100, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Keeps the subscription so cancelClose can stop the timer before it fires.
                delyCloseDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {
                goBack();
            }
        },getLifecycle());
    }
    /**
     * Disposes the timer only if one exists and is still live. In every case it leaves
     * delyCloseDisposable null.
     */
    private void cancelClose(){
        if(delyCloseDisposable != null && !delyCloseDisposable.isDisposed()){
            delyCloseDisposable.dispose();
        }
        delyCloseDisposable = null;
    }
    @Override
    public void onDestroy() {
        // Paired with the iso_enter_configure event sent in initData.
        super.onDestroy();
        EventLocalHelper.getInstance().event(new EventPackInfo<>(EventTypeEnum.iso_exit_configure));
    }

    /**
     * Copies stored values into every bound view. It runs at start and again after each dialog
     * saves, so it also resets any unconfirmed edits in the main fields to the stored values.
     */
    private void setViewData(){
        // Prefixing "" turns the number into a String. Without it, setText(int) would treat the
        // value as a string resource id.
        et_local_port.setText("" + AppConfig.getLoaclPort());
        et_remote_ip.setText( AppConfig.getRemoteIp());
        et_remote_port.setText( "" +AppConfig.getRemotePort());
        et_devices_ip.setText(AppConfig.getInOneIp());
        et_devices_port.setText("" + AppConfig.getInOnePort());
        et_close_screen.setText("" + AppConfig.getCloseScreenTime());
        et_finger_count.setText("" + AppConfig.getFinglerAstrictCount());
        // Time limits are kept in milliseconds. Here they are shown formatted, while the dialogs
        // split the same value into hours, minutes and seconds.
        et_finger_asctrict_time.setText(CountDownHelper.formatDurationCha(AppConfig.getFinglerAstrictTime(),false));
        et_finger_count_time.setText(CountDownHelper.formatDurationCha(AppConfig.getFinglerCountTime(),false));
        sh_camera.setChecked(AppConfig.isSwitchCamera());
        sh_debug.setChecked(AppConfig.getDebugMode());
        sh_dog.setChecked(AppConfig.isDogOpen());

        // The list holds the values 0 to 23, so index i is hour i, and the stored reboot time is
        // used as the index directly.
        List<Integer> hours = new ArrayList<>();
        for(int i = 0 ; i < 24 ;i++){
            hours.add(i);
        }

        np_time.attachDataSource(hours);
        np_time.setSelectedIndex(AppConfig.getRebootTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the local address on every resume. If it is empty, a toast is shown and the
        // label falls back to the IP last stored in AppConfig.
        boolean isNull = TextUtils.isEmpty(NetworkInfoUtil.getLocalIpAddress());
        if(isNull){
            ToastTools.showShort(getActivity(),"未获取到本机IP");
        }
        if(Obj.notNULL(tv_local_ip)){
            tv_local_ip.setText(isNull?AppConfig.getLoaclIp():NetworkInfoUtil.getLocalIpAddress());
        }
        Logger.e("onResume "+ getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; the base behaviour is kept through the super call.
        Logger.e("setUserVisibleHint "+ isVisibleToUser);
    }

    @OnClick(R.id.tv_local_ip)
    public void tv_local_ip(){
        // The local IP cannot be edited here. The positive button opens Settings.ACTION_SETTINGS,
        // the general system settings screen, and the negative button only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("修改本机静态IP需到系统设置中进行修改！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }).setNegativeButton("取消",null).create().show();
    }

    /**
     * Bound like the other views; setViewData shows the stored debug mode, and only bt_confirm
     * saves it.
     */
    @BindView(R.id.sh_debug)
    Switch sh_debug;
    @OnClick(R.id.bt_confirm)
    public void bt_confirm(){
       String localIp =  tv_local_ip.getText().toString();
       textHint(localIp,"未获取到本机IP");
       String httpPort =  et_local_port.getText().toString();
       if(textHint(httpPort,"请输入本机端口"))return;
       String remoteIp =  et_remote_ip.getText().toString();
       if(textHint(remoteIp,"请输入服务端ip"))return;
       String remotePort =  et_remote_port.getText().toString();
       if(textHint(remotePort,"请输入服务端端口"))return;
       String remoteDevicesIp =  et_devices_ip.getText().toString();
       if(textHint(remoteDevicesIp,"请输入一体机ip"))return;
       String remoteDevicesPort =  et_devices_port.getText().toString();
        if(textHint(remoteDevicesPort,"请输入一体机端口"))return;
        String closeScreenTime =  et_close_screen.getText().toString();
        if(textHint(closeScreenTime,"误操作息屏时长"))return;

        // If the input is not a number, it is refused like an empty field and nothing is saved.
        try {
            AppConfig.setCloseScreenTime(Long.parseLong(closeScreenTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastTools.showShort(getActivity(),"误操作息屏时长",Gravity.CENTER);
            return;
        }
        // The device IP and port are compared with the stored values before being overwritten, so
        // changeHost is true only on a real change. The port is compared as text against
        // String.valueOf of the stored number: with 8080 stored, typing "08080" counts as changed.
        Boolean changeHost = false;
        if(!remoteDevicesIp.equals(AppConfig.getInOneIp()) || !remoteDevicesPort.equals(String.valueOf(AppConfig.getInOnePort()))){
            changeHost = true;
            AppConfig.putInOneIp(remoteDevicesIp);
            AppConfig.putInOnePort(remoteDevicesPort);

        }
        Boolean changeFingerType = false;

        // Compares the stored type with the spinner index. Only a difference writes the new type
        // and later posts EventFingerTypeChange.
        if(AppConfig.getFinglerType() != np_Fingler_type.getSelectedIndex()){
            changeFingerType = true;
            AppConfig.setFinglerType(np_Fingler_type.getSelectedIndex());
        }
        try {
            AppConfig.putLocalIp(localIp);
            AppConfig.putLocalPort(httpPort);
            AppConfig.putRemoteIp(remoteIp);
            AppConfig.putRemotePort(remotePort);
            AppConfig.setDebugMode(sh_debug.isChecked());
            AppConfig.setSwitchCamera(sh_camera.isChecked());

           // The reboot hour is written only when it differs. Whenever it changes, the long
           // last_reboot_time in the config preferences is reset to 0.
           if(AppConfig.getRebootTime() != np_time.getSelectedIndex()){
               AppConfig.setRebootTime(np_time.getSelectedIndex());
               SharedUtlis.putLong(getActivity(),"config","last_reboot_time",0L);
           }
            ToastTools.showShort(getActivity(),"设置成功！",Gravity.CENTER);


        } catch (Exception e) {
            e.printStackTrace();
            ToastTools.showShort(getActivity(),"设置失败",Gravity.CENTER);
        }
        // The events are posted after the try block, so they are still sent if a save inside it
        // throws. The device address and fingerprint type were already written before that block.
        if(changeHost){
            EventBus.getDefault().post(new EventWebHostChange());
        }
        if(changeFingerType){
            EventBus.getDefault().post(new EventFingerTypeChange());
        }

    }

    /**
     * Returns true, after a centred toast with the hint, when src is empty, so callers can return
     * early. Any non-empty text returns false with no toast. A text of spaces only counts as
     * non-empty, because TextUtils.isEmpty checks only for null or zero length.
     */
    private boolean textHint(String src,String hint){
        if(TextUtils.isEmpty(src)){
            ToastTools.showShort(getActivity(),hint,Gravity.CENTER);
            return true;
        }
        return false;
    }

    @Override
    protected String getStepHintStr() {
        // Step hint text taken from the string resource menu_devices_manager.
        return getString(R.string.menu_devices_manager);
    }


    /**
     * Always shows the current address, even an empty one, but stores it only when it is
     * non-empty. A failed lookup therefore blanks the label while AppConfig keeps the previous IP.
     */
    public void onNetConnect() {
        tv_local_ip.setText(NetworkInfoUtil.getLocalIpAddress());
        String ip = NetworkInfoUtil.getLocalIpAddress();
        if(!TextUtils.isEmpty(ip)){
            AppConfig.putLocalIp(ip);
        }
    }
    @OnClick(R.id.et_finger_count)
    public void et_finger_count(){
        showChangeCountDialog();
    }
    @OnClick(R.id.et_finger_count_time)
    public void et_finger_count_time(){
        showCountTimeDialog();
    }
    @OnClick(R.id.et_finger_asctrict_time)
    public void et_finger_asctrict_time(){
        showAsctrictTimeDialog();
    }
    /**
     * Splits the stored count time into hour, minute and second fields with CountDownHelper. On
     * confirm, it rebuilds milliseconds from the fields for which Obj.notNULL is true. For
     * example, h=1 and s=30 with m left out give 3600000 + 30000 = 3630000 ms. A total of 0 or a
     * field that is not a number is rejected and the dialog stays open. On success the value is
     * saved, the dialog closes and the views are refreshed.
     */
    private void showCountTimeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contenView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_in_put_time_,null);
        AlertDialog alertDialog = builder.setView(contenView).setCancelable(true).create();
        alertDialog.show();
        EditText et_hour = contenView.findViewById(R.id.et_hour);
        EditText et_minum = contenView.findViewById(R.id.et_minum);
        EditText et_second = contenView.findViewById(R.id.et_second);

        et_hour.setText(""+ CountDownHelper.getH(AppConfig.getFinglerCountTime()));
        et_minum.setText(""+ CountDownHelper.getM(AppConfig.getFinglerCountTime()));
        et_second.setText(""+ CountDownHelper.getS(AppConfig.getFinglerCountTime()));

        contenView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String h = et_hour.getText().toString();
                String m = et_minum.getText().toString();
                String s = et_second.getText().toString();
                if(Obj.isNULL(h)&&Obj.isNULL(m)&&Obj.isNULL(s)){
                    ToastTools.showShort(getActivity(),"请输入时间");
                    return;
                }
                long timeLong = 0;
                try {
                    if(Obj.notNULL(h)){
                        int hh = Integer.parseInt(h);
                        // The trailing L makes this product long-valued.
                        timeLong = timeLong + hh*60*60*1000L;
                    }
                    if(Obj.notNULL(m)){
                        int mm = Integer.parseInt(m);
                        timeLong = timeLong + mm*60*1000;
                    }
                    if(Obj.notNULL(s)){
                        int ss = Integer.parseInt(s);
                        timeLong = timeLong + ss*1000;
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    ToastTools.showShort(getActivity(),"输入的时间有误,请重新输入");
                    return;
                }
                // Entries that add up to zero, such as 0, 0 and 0, are refused like a bad entry.
                if(timeLong == 0){
                    ToastTools.showShort(getActivity(),"输入的时间有误,请重新输入");
                    return;
                }

                AppConfig.setFinglerCountTime(timeLong);
                ToastTools.showShort(getActivity(),"设置成功");
                alertDialog.dismiss();
                setViewData();

            }
        });

        contenView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as showCountTimeDialog, but it uses the dialog_in_put_asc_time_ layout and reads
     * and writes the fingerprint astrict time. For example, m=2 alone gives 2*60*1000 = 120000 ms.
     */
    private void showAsctrictTimeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contenView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_in_put_asc_time_,null);
        AlertDialog alertDialog = builder.setView(contenView).setCancelable(true).create();
        alertDialog.show();
        EditText et_hour = contenView.findViewById(R.id.et_hour);
        EditText et_minum = contenView.findViewById(R.id.et_minum);
        EditText et_second = contenView.findViewById(R.id.et_second);
        et_hour.setText(""+ CountDownHelper.getH(AppConfig.getFinglerAstrictTime()));
        et_minum.setText(""+ CountDownHelper.getM(AppConfig.getFinglerAstrictTime()));
        et_second.setText(""+ CountDownHelper.getS(AppConfig.getFinglerAstrictTime()));


        contenView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String h = et_hour.getText().toString();
                String m = et_minum.getText().toString();
                String s = et_second.getText().toString();
                if(Obj.isNULL(h)&&Obj.isNULL(m)&&Obj.isNULL(s)){
                    ToastTools.showShort(getActivity(),"请输入时间");
                    return;
                }
                long timeLong = 0;
                try {
                    if(Obj.notNULL(h)){
                        int hh = Integer.parseInt(h);
                        timeLong = timeLong + hh*60*60*1000L;
                    }
                    if(Obj.notNULL(m)){
                        int mm = Integer.parseInt(m);
                        timeLong = timeLong + mm*60*1000;
                    }
                    if(Obj.notNULL(s)){
                        int ss = Integer.parseInt(s);
                        timeLong = timeLong + ss*1000;
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    ToastTools.showShort(getActivity(),"输入的时间有误,请重新输入");
                    return;
                }
                if(timeLong == 0){
                    ToastTools.showShort(getActivity(),"输入的时间有误,请重新输入");
                    return;
                }

                AppConfig.setFinglerAstrictTime(timeLong);
                ToastTools.showShort(getActivity(),"设置成功");
                alertDialog.dismiss();
                setViewData();
            }
        });

        contenView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @OnClick(R.id.tv_changePassword)
    public void tv_changePassword(){
        showPasswordDialog();
    }

    /**
     * Only one password dialog is tracked; showPasswordDialog closes the previous one before
     * building a new one. passwordDialogView holds the inflated layout so the confirm listener can
     * read its three inputs.
     */
    Dialog changePasswordDialog;
    View passwordDialogView;

    /**
     * Dismisses the dialog only if it exists and is showing, and always clears the reference.
     */
    public void cancelPasswordDialog(){
        if(changePasswordDialog != null && changePasswordDialog.isShowing()){
            changePasswordDialog.dismiss();
        }
        changePasswordDialog = null;
    }
    public void showPasswordDialog(){
       cancelPasswordDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        passwordDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_password,null);
        // Not cancelable, so the back key and outside taps do not close it. Only a successful
        // change or the cancel button closes it.
        changePasswordDialog = builder.setView(passwordDialogView).setCancelable(false).create();
        changePasswordDialog.show();

        passwordDialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPass = ((EditText)passwordDialogView.findViewById(R.id.et_password)).getText().toString();
                String newPass = ((EditText)passwordDialogView.findViewById(R.id.et_password_new)).getText().toString();
                String newPassTwo = ((EditText)passwordDialogView.findViewById(R.id.et_password_new_again)).getText().toString();

                // Checks run in this order: the three inputs are non-empty, the two new entries
                // match, the new password is at least 8 characters, the optional checkPass rule
                // passes, and finally the old password matches the stored one. A wrong old
                // password is therefore reported only after the new password passes every rule.
                // For example, "abcd1234" typed twice passes the length check, since it has 8
                // characters.
                if(Obj.isNULL(oldPass)){
                    ToastTools.showShort(getActivity(),getString(R.string.please_input_p_old),Gravity.CENTER);
                    return;
                }
                if(Obj.isNULL(newPass)){
                    ToastTools.showShort(getActivity(),getString(R.string.please_input_p_new),Gravity.CENTER);
                    return;
                }
                if(Obj.isNULL(newPassTwo)){
                    ToastTools.showShort(getActivity(),getString(R.string.please_input_p_new_again),Gravity.CENTER);
                    return;
                }
                if(!newPass.equals(newPassTwo)){
                    ToastTools.showShort(getActivity(),getString(R.string.please_input_p_two_n),Gravity.CENTER);
                    return;
                }
                if(newPass.length() <8){
                    ToastTools.showShort(getActivity(),getString(R.string.please_change_pass_lenth),Gravity.CENTER);
                    return;
                }
                if(AppConfig.usePassCheck() && !checkPass(newPass)){
                    ToastTools.showLong(getActivity(),getString(R.string.check_pass_),Gravity.CENTER);
                    return;
                }

                if(!oldPass.equals(AppConfig.getManagerPassword())){
                    ToastTools.showShort(getActivity(), getString(R.string.please_change_old_error),Gravity.CENTER);
                    return;
                }
                // newPassTwo equals newPass at this point, so either value could be stored.
                AppConfig.putManagerPassword(newPassTwo);
                ToastTools.showShort(getActivity(), getString(R.string.please_change_success),Gravity.CENTER);
                cancelPasswordDialog();
            }
        });
        passwordDialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPasswordDialog();
            }
        });
    }

    /**
     * Character sets for checkPass. Membership is tested with String.contains on a one-character
     * string, so only these lowercase letters and the digits 0 to 9 count.
     */
    String letters = "qwertyuiopasdfghjklzxcvbnnm";
    String number = "0123456789";
    /**
     * Prints false, because the sample has no character from letters.
     */
    public static void main(String[] args){
        // Builds the fragment only to reach the instance method checkPass, then prints its result
        // to standard error.
        SettingFragment settingFragment = new SettingFragment();
        System.err.println(  settingFragment.checkPass("1234654"));
    }

    /**
     * Accepts a password only if it has at least one character from letters and one from number, does
     * not rise or fall across its entire length, and uses no character more than twice. Uppercase
     * letters and symbols count toward neither class. For example "1234abcd" has both classes, but
     * every char code is higher than the one before it ('4' is 52, 'a' is 97), so it is rejected.
     * "a1b2a3c4" passes.
     */
    private boolean checkPass(String pass){
        char[] chars = pass.toCharArray();

        // check[0] is set to 1 when a letter is seen and check[1] when a digit is seen. If either
        // is still 0, the password is rejected.
        int[] check = {0,0};
        for(char b: chars){
            String m = b + "";
            if(letters.contains(m)){
                //是abc
                check[0] = 1;
            }else if(number.contains(m)){
                check[1] = 1;
                //是数字
            }
        }
        for(int i : check){
            if(i == 0){
                return false;
            }
        }

        //不允许连续的升降序
        boolean isRising = true;
        // isRising stays true only if every char code is strictly higher than the one before. One
        // equal or lower pair clears it: in "a1b2", 'a' (97) is followed by '1' (49). With fewer
        // than two characters the loop does not run, so the password is rejected as rising.
        for(int i =0; i< chars.length-1; i++){
            if(chars[i] >= chars[i+1]){
                isRising = false;
            }
        }
        if(isRising){
            return false;
        }
        boolean isFalling = true;
        for(int i =0; i< chars.length-1; i++){
            if(chars[i] <= chars[i+1]){
                isFalling = false;
            }
        }
        if(isFalling){
            return false;
        }
        //不能有超过两个的重复数字或者字母

        for(int i =0; i< chars.length-1; i++){
            char c = chars[i];
            int n = 0;
            for(int j =0; j< chars.length; j++){
                if(chars[j] == c){
                    n++;
                }
                if(n>2){
                    return false;
                }
            }

        }

        return true;
    }
    /**
     * The count input uses the id et_password inside dialog_change_count. Only positive integers
     * are saved. Zero or a negative number gets a toast, and text that Integer.parseInt cannot
     * read, such as "3a" or a value beyond the int range, gets the digits-only toast. In both
     * cases the dialog stays open.
     */
    private void showChangeCountDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contenView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_count,null);
        AlertDialog alertDialog = builder.setView(contenView).setCancelable(true).create();
        alertDialog.show();
        EditText et_count = contenView.findViewById(R.id.et_password);
        et_count.setText(""+ AppConfig.getFinglerAstrictCount());
        contenView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = et_count.getText().toString();
                if(Obj.isNULL(count)){
                    ToastTools.showShort(getActivity(),"请输入次数");
                    return;
                }
                try {
                    int astrictCount = Integer.parseInt(count);
                    if(astrictCount <= 0 ){
                        ToastTools.showShort(getActivity(),"次数必须大于0。");
                        return;
                    }else{
                        AppConfig.setFinglerAstrictCount(astrictCount);
                        ToastTools.showShort(getActivity(),"设置成功。");
                        alertDialog.dismiss();
                        setViewData();
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    ToastTools.showShort(getActivity(),"请输入阿拉伯数字");
                }
            }
        });

        contenView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    @OnClick(R.id.bt_event_list)
    public void bt_event_list(){

        // Opens DevicesEventListFragment, passing its simple class name as both string arguments
        // of nextFragment.
        nextFragment(DevicesEventListFragment.newInstance(),DevicesEventListFragment.class.getSimpleName(),DevicesEventListFragment.class.getSimpleName());

    }
    @OnClick(R.id.exeit_app)
   public void exeit_app(){
        // Any exception from ExitUtils.exitApp is discarded without a log or toast.
        try {
            ExitUtils.exitApp(getContext());
        }catch (Exception e){

       }

    }

    @Override
    protected String getHelperMessage() {
        // Fixed helper text about setting the local and server IPs and ports.
        return "设置本机及服务端ip和端口";
    }

    @Override
    public int getLayoutId() {
        // Layout resource this fragment reports for its screen.
        return R.layout.fragment_setting;
    }
}
