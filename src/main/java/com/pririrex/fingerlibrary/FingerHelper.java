/*
 * Wraps one USB fingerprint sensor per device index: it finds the sensor among attached USB
 * devices, requests USB permission, opens the sensor and keeps a capture listener running. Each
 * captured template goes either to a three-press enrollment or to identification against the
 * templates held by FingerDataHelper, and results reach the app through a FingerCallBack. Enrolled
 * templates are also kept Base64-encoded in a local database through DBManager, which is read back
 * to load the matcher when the device opens. The expected order is getInstance, setFingerCallBack,
 * Start, then register or identify; the bRegister flag, shared with the capture listener, decides
 * which path each capture takes.
 */
package com.pririrex.fingerlibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pririrex.fingerlibrary.ZKUSBManager.ZKUSBManager;
import com.pririrex.fingerlibrary.ZKUSBManager.ZKUSBManagerListener;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;
import com.quanetia.android.biometric.module.fingerprint.FingerprintCaptureListener;
import com.quanetia.android.biometric.module.fingerprint.FingerprintExceptionListener;
import com.quanetia.android.biometric.module.fingerprint.FingerprintFactory;
import com.quanetia.android.biometric.module.fingerprint.FingerprintSensor;
import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FingerHelper {

    /////// 常量区
    private static final int QUANETIA_VID = 6997;
    /**
     * Checked together with the vendor id in enumSensor and passed to the sensor factory and to
     * the USB permission request.
     */
    private static final int LIVE20M_PID = 0x121;
    private static final int ENROLL_COUNT = 3;
    /**
     * One helper per device index; close() removes the entry, so a later getInstance with that
     * index builds a fresh helper.
     */
    private static Map<Integer, FingerHelper> fingerHelperMap = new HashMap<>();
    /////// 设备变量区
    private FingerprintSensor fingerprintSensor = null;
    /**
     * Set only by Start() and cleared by close(); the USB listener opens the sensor after a
     * permission grant or re-plug only while it is true.
     */
    public boolean openDevice = false;
    // 指纹设备索引，默认为0
    private int deviceIndex = 0;
    private ZKUSBManager zkusbManager = null;
    private int usb_vid = QUANETIA_VID;
    private int usb_pid = LIVE20M_PID;

    /////// 其他变量区
    private final int REQUEST_PERMISSION_CODE = 9;
    private DBManager dbManager;
    private String dbFileName;
    private Context context;
    private String tag = getClass().getSimpleName();
    /////// 指纹数据录入相关
    private String strUid = null;
    /**
     * Number of presses collected so far in the current enrollment, 0 to defaultPressCount - 1; it
     * is reset to 0 whenever enrollment ends or is cancelled.
     */
    private int enroll_index = 0;
    private final int defaultPressCount = 3;

    public int getThreshold() {
        return threshold;
    }

    public int getCount() {
        return count;
    }

    /**
     * One 2048-byte slot per enrollment press; doRegister copies exactly 2048 bytes of each
     * template into the slot at enroll_index.
     */
    private byte[][] regtemparray = new byte[defaultPressCount][2048];  //register template buffer array
    /**
     * When true the capture listener routes templates to doRegister, otherwise to doIdentify.
     */
    private boolean bRegister = false;  //the flag of fingerprint enroll
    /**
     * Kept in 0..100 by setThreshold; used as the matching threshold and as the bound a score must
     * exceed for a positive identification.
     */
    private int threshold = 70; //the threshold of fingerprint verification
    /**
     * Passed as the last argument to identify during identification; enrollment's duplicate check
     * passes 1 instead.
     */
    private int count = 1;
    private boolean isReseted = false;

    private FingerCallBack fingerCallBack; //供其他地方实现，注册事件

    /***************************************抓取指纹事件监听********************************************/
    /***************************************抓取指纹事件监听********************************************/
    /***************************************抓取指纹事件监听********************************************/
    private FingerprintCaptureListener fingerprintCaptureListener = new FingerprintCaptureListener() {
        //参数代表如下：
        //1 resultCode:返回结果
        //2 fpImage: 根据设备获取的图片数据
        //3 imageSize: 图片宽高
        //4 template: 根据设备获取的特征码
        public void captureOK(int resultCode, byte[] fpImage, int[] imageSize, final byte[] template) {
            // The image is rendered only when resultCode is 1, but the template below is processed
            // whatever the result code is.
            if (1 == resultCode) {
                //校验时传递给设备的图片数据
                //你可以在这里获取用来显示的图片数据或者是否输出到文件
                Bitmap bitmap = ToolUtils.renderCroppedGreyScaleBitmap(fpImage, imageSize[0], imageSize[1]);
                if (bitmap != null) {
                    if (!ObjIsNULL(fingerCallBack))
                        fingerCallBack.onCaptureImage(bitmap);
                }
            }
            fingerprintSensor.getLastTempLen();
            // Any exception from the enrollment or identification path is caught here and reported
            // as -8, so a bad template never escapes into the sensor SDK's callback thread.
            if (bRegister) {
                //call the interface enroll can get the result of the three fingerprint enrollment
                try {
                    doRegister(template);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancelling enrollment on error clears both the mode flag and the press
                    // counter so the next register() starts from the first press.
                    bRegister = false;
                    enroll_index = 0;
                    if (!ObjIsNULL(fingerCallBack))
                        fingerCallBack.onEnroll(strUid, -8, defaultPressCount, "");
                }
            } else {
                try {
                    doIdentify(template);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!ObjIsNULL(fingerCallBack))
                        fingerCallBack.onIdentifyState(false, null, null, 0, -8);
                }
            }
        }

        //该回调函数可返回异常与问题信息
        public void captureError(FingerprintSensorException e) {
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onCaptureError(e);
        }
    };

    /***************************************硬件相应事件********************************************/
    /***************************************硬件相应事件********************************************/
    /***************************************硬件相应事件********************************************/
    private FingerprintExceptionListener fingerprintExceptionListener = new FingerprintExceptionListener() {
        @Override
        public void OnException() {

        }
    };

    /***************************************USB权限事件********************************************/
    /***************************************USB权限事件********************************************/
    /***************************************USB权限事件********************************************/
    private ZKUSBManagerListener zkusbManagerListener = new ZKUSBManagerListener() {
        @Override
        public void onCheckPermission(int ret) {
            Log.e(tag, "onCheckPermission "+ret);
            // 如果获取权限成功了则ret为0，否则为错误信息对应的返回值
            if (ret == 0) {
                //get usb permission success
                if (openDevice) afterGetUsbPermission();
            } else {
                //get usb permission failed
                if (!ObjIsNULL(fingerCallBack))
                    fingerCallBack.onUsbPermissionFailed();
            }
        }

        @Override
        //当USB接入后会执行以下操作
        public void onUSBArrived(UsbDevice device) {
            // A re-plugged sensor is restarted only if the app had asked for it with Start();
            // otherwise any leftover sensor object is released.
            if (openDevice) Start();
            else closeDevice();
        }

        @Override
        //当USB拔出后会执行以下操作
        public void onUSBRemoved(UsbDevice device) {
            //call disconnect when the usb device is removed
            stop();
            LogHelper.d("usb removed!");
        }
    };

    public FingerHelper(Context context, int deviceIndex) {
        // The application context is kept so the cached helper does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.deviceIndex = deviceIndex;
        init();
    }

    public static synchronized FingerHelper getInstance(Context context) {
        return getInstance(context, 0);
    }

    /**
     * Helpers are cached by device index, so two calls with the same index return the same object
     * and its open database and USB receiver.
     */
    public static synchronized FingerHelper getInstance(Context context, int deviceIndex) {
        if (!fingerHelperMap.containsKey(deviceIndex)) {
            synchronized (FingerHelper.class) {
                fingerHelperMap.put(deviceIndex, new FingerHelper(context, deviceIndex));
            }
        }
        return fingerHelperMap.get(deviceIndex);
    }

    public void setThreshold(int threshold) {
        // Out-of-range values are clamped: 150 becomes 100, and any negative value such as -5
        // becomes 1, not 0.
        if (threshold > 100)
            threshold = 100;
        else if (threshold < 0)
            threshold = 1;
        this.threshold = threshold;
    }

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public FingerHelper setFingerCallBack(FingerCallBack fingerCallBack) {
        this.fingerCallBack = fingerCallBack;
        // The check in init() runs before any callback is set, so it is asked again here.
        checkStoragePermission();
        return this;
    }

    public DBManager getDbManager() {
        return dbManager;
    }

    /**
     * 初始化
     */
    private FingerHelper init() {
        Log.e(tag, "init");
        // The database file finger.db lives in the app's internal files directory and is opened
        // once here; getDbUser opens it again before reading.
        dbManager = new DBManager();
        dbFileName = context.getFilesDir().getAbsolutePath() + "/finger.db";
        dbManager.opendb(dbFileName);
        checkStoragePermission();

        // Unregisters a previous permission receiver before a new manager replaces it, so two
        // receivers are not left listening.
        if (zkusbManager != null) {
            zkusbManager.unRegisterUSBPermissionReceiver();
        }
        zkusbManager = new ZKUSBManager(context, zkusbManagerListener);
        tryGetUSBPermission();
        return this;
    }

    /**
     * Result codes sent to onEnroll: -1 finger already enrolled, -4 press did not match the
     * previous one, -3 more presses needed, -2 merge failed, -5 matcher save failed, 0 success.
     * For example, after the first accepted press enroll_index is 1 and onEnroll reports -3 with 2
     * presses left.
     */
    void doRegister(byte[] template) throws Exception {
        byte[] bufids = new byte[256];
        // Each press is first checked against all stored templates, so a finger already enrolled
        // under any id cancels the enrollment.
        int ret = FingerDataHelper.getInstance().identify(template, bufids, threshold, 1);
        String strRes[] = new String[2];
        String strTmp = "";
        if (ret > 0) {
            strRes = new String(bufids).split("\t");
            setResult("the finger already enroll by " + strRes[0] + ",cancel enroll");
            bRegister = false;
            enroll_index = 0;
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onEnroll(strUid, -1, defaultPressCount, "");
            return;
        }
        // From the second press on, the template must match the previous press (verify score above
        // 0), so all three presses come from the same finger.
        if (enroll_index > 0 && (ret = FingerDataHelper.getInstance().verify(regtemparray[enroll_index - 1], template)) <= 0) {
            setResult("please press the same finger 3 times for the enrollment, cancel enroll, socre=" + ret);
            bRegister = false;
            enroll_index = 0;
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onEnroll(strUid, -4, defaultPressCount, "");
            return;
        }
        // A template shorter than 2048 bytes throws here, which captureOK turns into onEnroll -8.
        System.arraycopy(template, 0, regtemparray[enroll_index], 0, 2048);
        enroll_index++;
        if (enroll_index == defaultPressCount) {
            bRegister = false;
            enroll_index = 0;
            byte[] regTemp = new byte[2048];
            // merge 返回合并后模板的长度
            int mergeLen = FingerDataHelper.getInstance().merge(regtemparray[0], regtemparray[1], regtemparray[2], regTemp);
            if (mergeLen > 0) {
                // The merged template goes into the matcher first; the database row is written
                // only when that save returns 0.
                ret = FingerDataHelper.getInstance().save(regTemp, strUid);
                if (0 == ret) {
                    // Only the first mergeLen bytes are encoded, not the whole 2048-byte buffer;
                    // the same string is handed to onEnroll.
                    strTmp = Base64.encodeToString(regTemp, 0, mergeLen, Base64.NO_WRAP);
                    dbManager.insertUser(strUid, strTmp);
                    setResult("enroll succ");
                } else {
                    setResult("enroll fail, add template fail, ret=" + ret);
                    ret = -5;
                }
            } else {
                setResult("enroll fail");
                ret = -2;
            }
            bRegister = false;
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onEnroll(strUid, ret, defaultPressCount, strTmp);
        } else {
            setResult("You need to press the " + (defaultPressCount - enroll_index) + " times fingerprint");
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onEnroll(strUid, -3, defaultPressCount - enroll_index, "");
        }
    }

    private void doIdentify(byte[] template) throws Exception {
        byte[] bufids = new byte[256];
        // On a match bufids holds the id and the score separated by a tab, padded with zero bytes
        // up to 256.
        int ret = FingerDataHelper.getInstance().identify(template, bufids, threshold, count);
        if (ret > 0) {
            String strRes[] = new String(bufids).split("\t");
            // trim() also strips the trailing zero bytes, since they are below the space
            // character. For example "42\t85" with threshold 70 gives id 42, score 85 and a
            // positive result.
            String id = strRes[0].trim();
            String score = strRes[1].trim();
            setResult("identify succ, userid:" + id + ", score:" + score);
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onIdentifyState(Integer.parseInt(score) > threshold, template, id, Integer.parseInt(score), ret);
        } else {
            setResult("identify fail, ret=" + ret);
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onIdentifyState(false, template, null, 0, ret);
        }
    }

    //检查存储权限，未授权时交由回调申请
    private void checkStoragePermission() {

        //扫描文件写入权限验证
        String[] PERMISSIONS_READ_ACCOUNTS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Both permissions are requested together at most once per check; the loop stops at the
        // first one not granted.
        for (String permission : PERMISSIONS_READ_ACCOUNTS) {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (!ObjIsNULL(fingerCallBack))
                    fingerCallBack.requestStoragePermission(PERMISSIONS_READ_ACCOUNTS);
                break;
            }
        }
    }

    /**
     * 创建指纹设备
     */
    private void createFingerprintSensor() {
        // Any previous sensor is destroyed and closed first so only one sensor object exists for
        // this helper.
        if (!ObjIsNULL(fingerprintSensor)) {
            FingerprintFactory.destroy(fingerprintSensor);
            try {
                fingerprintSensor.close(deviceIndex);
            } catch (FingerprintSensorException e) {
                e.printStackTrace();
            }
            fingerprintSensor = null;
        }
        //Define output log level
        LogHelper.setLevel(Log.VERBOSE);
        LogHelper.setNDKLogLevel(Log.ASSERT);
        //Start fingerprint sensor
        Map<String, Object> fingerprintParams = new HashMap<>();
        //set vid
        fingerprintParams.put("param.key.vid", usb_vid);
        //set pid
        fingerprintParams.put("param.key.pid", usb_pid);
        // The vid and pid here are the values enumSensor matched against the attached devices.
        fingerprintSensor = FingerprintFactory.createFingerprintSensor(context, TransportType.USB, fingerprintParams);
    }

    /**
     * Returns true on the first attached device whose vendor and product ids both match; with
     * nothing attached the list is empty and it returns false.
     */
    private boolean enumSensor() {
        UsbManager musbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = musbManager.getDeviceList();
        Collection<UsbDevice> usbDevices = deviceList.values();
        for (UsbDevice usbDevice : usbDevices) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            if (vendorId == QUANETIA_VID) {
                if (productId == LIVE20M_PID) {
                    usb_pid = productId;
                    return true;
                }
            }
        }
        return false;
    }

    // 初始化usb权限
    private void tryGetUSBPermission() {
        Log.e(tag, "tryGetUSBPermission");
        if (zkusbManager != null) {
            // The result arrives asynchronously in zkusbManagerListener.onCheckPermission.
            zkusbManager.initUSBPermission(usb_vid, usb_pid);
        }
    }

    // 获取USB权后开启设备
    private void afterGetUsbPermission() {
        Log.e(tag, "afterGetUsbPermission");
        openDevice();
    }

    /**
     * 开启设备
     */
    private void openDevice() {
        // Enrollment state is reset on every open so a half-finished enrollment does not continue
        // on the new sensor.
        createFingerprintSensor();
        bRegister = false;
        enroll_index = 0;
        isReseted = false;
        try {
            // The matcher is loaded from the database only once; if loading fails the sensor is
            // never opened and onFingerInitFailed(-1) is sent.
            if (!FingerDataHelper.getInstance().isInit()) {
                if (!FingerDataHelper.getInstance().init(getDbUser())) {
                    if (!ObjIsNULL(fingerCallBack))
                        fingerCallBack.onFingerInitFailed(-1);
                    return;
                }
            }
            fingerprintSensor.open(deviceIndex);
            LogHelper.d("sdk version" + fingerprintSensor.version());
            LogHelper.d("firmware version" + fingerprintSensor.getFirmwareVersion());
            LogHelper.d("serial:" + fingerprintSensor.getSerialNumber());
            //设置获取图像以及模板的监听者
            fingerprintSensor.setFingerprintCaptureListener(deviceIndex, fingerprintCaptureListener);
            //开始抓取指纹
            startCapcture();
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onFingerStart();
        } catch (FingerprintSensorException e) {
            e.printStackTrace();
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onFingerConnectFailed();
            // On an open failure the whole start sequence runs again: close, enumerate, and
            // request USB permission.
            Start();
        }
    }

    private void startCapcture() {
        // Does nothing if the sensor is closed or in a connection error; a start failure releases
        // the sensor and reports -100.
        if (!isDeviceOpen())
            return;
        try {
            fingerprintSensor.startCapture(deviceIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
            stop();
            if (fingerCallBack != null)
                fingerCallBack.onFingerInitFailed(-100);
        }
    }

    public HashMap<String, String> getDbUser() {
        //获取数据库中的用户
        if (dbManager.opendb(dbFileName) && dbManager.getCount() > 0)
            return dbManager.queryUserList();
        else return new HashMap<>();
    }

    /**
     * 关闭指纹识别设备
     */
    private void closeDevice() {
        try {
            // Steps run in order: detach the listener, stop capture, close, then destroy; the
            // finally block clears the field even if a step throws.
            if (fingerprintSensor != null) {
                //设置获取图像以及模板的监听者：传入sn, 以及null
                fingerprintSensor.setFingerprintCaptureListener(deviceIndex, null);
                //停止指纹抓取
                fingerprintSensor.stopCapture(deviceIndex);
                //关闭sn
                fingerprintSensor.close(deviceIndex);
                fingerprintSensor.setNIDFPModuleListener(null);
                FingerprintFactory.destroy(fingerprintSensor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fingerprintSensor = null;
        }
    }

    public void Start() {
        // Always releases any open sensor before looking for the device again.
        stop();
        // With no matching USB device, onDeviceNotFund is sent and openDevice keeps its previous
        // value.
        if (!enumSensor()) {
            if (fingerCallBack != null)
                fingerCallBack.onDeviceNotFund();
            return;
        }
        openDevice = true;
        tryGetUSBPermission();
    }

    public boolean isDeviceOpen() {
        // A sensor that exists but is closed or has a connection error counts as not open, so
        // register and identify do nothing.
        return fingerprintSensor != null && !fingerprintSensor.isClosed() && !fingerprintSensor.isConnectExcepted();
    }

    public void close() {
        // After close() the helper drops its callback and USB manager and leaves the cache; it
        // should not be reused.
        stop();
        if (zkusbManager != null) {
            zkusbManager.unRegisterUSBPermissionReceiver();
        }
        openDevice = false;
        fingerCallBack = null;
        zkusbManager = null;
        fingerHelperMap.remove(deviceIndex);
    }

    private void stop() {
        closeDevice();
    }

    /**
     * Starts enrollment for the given id: the next three captures go to doRegister. Nothing
     * happens while the device is not open, and an empty id only clears the enrollment flag.
     */
    public void register(String strUid) {
        if (!isDeviceOpen()) {
            return;
        }
        if (null == strUid || strUid.isEmpty()) {
            bRegister = false;
            return;
        }
        // An id already in the database gets onRegisterExists instead of a new enrollment.
        if (dbManager.isUserExited(strUid)) {
            bRegister = false;
            if (!ObjIsNULL(fingerCallBack))
                fingerCallBack.onRegisterExists(strUid);
            return;
        } else {
            this.strUid = strUid;
            bRegister = true;
            enroll_index = 0;
        }
    }

    public void identify() {
        if (!isDeviceOpen()) {
            return;
        }
        // Switching back to identification discards the presses of any unfinished enrollment.
        bRegister = false;
        enroll_index = 0;
    }

    private void setResult(String msg) {
        Log.i(tag, msg);
    }

    public boolean delete(String id) {
        if (null == id || id.isEmpty()) {
            return false;
        }

        if (!dbManager.isUserExited(id)) {
            return false;
        }
        // The database row is removed first; the matcher copy is removed only if the matcher is
        // loaded, otherwise the call returns false after the row is already gone.
        if (dbManager.deleteUser(id) && FingerDataHelper.getInstance().isInit()) {
            FingerDataHelper.getInstance().del(id);
            setResult("Delete success !");
            return true;
        } else setResult("Open db fail !");
        return false;
    }

    public boolean clear() {
        // The database is cleared before the matcher state is checked, so a false return can still
        // follow an emptied database.
        if (!dbManager.clear() || !FingerDataHelper.getInstance().isInit())
            return false;
        FingerDataHelper.getInstance().clear();
        setResult("Clear success！");
        return true;
    }

    public HashMap<String, String> getAllRegister() {
        if (dbManager == null) return null;
        return dbManager.queryUserList();
    }

    public boolean addFinger(String userId, String finger) {
        if (ObjIsNULL(dbManager)) return false;
        // The Base64 string is decoded for the matcher but stored in the database unchanged; the
        // insert runs only when the matcher save returns 0.
        byte[] regTemp = Base64.decode(finger, Base64.NO_WRAP);
        int ret = FingerDataHelper.getInstance().save(regTemp, userId);
        return ret == 0 && dbManager.insertUser(userId, finger);
    }

    private boolean ObjIsNULL(Object o) {
        return o == null;
    }

}
