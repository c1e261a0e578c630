/*
 * Runs a two-way audio and video call between this device and a remote peer over AVSocketHelper,
 * for as long as a CallCenterFragment is attached. attachView runs init, which opens the socket on
 * the local port, hooks up the recorder, raises the call volume and subscribes to call-result and
 * door-open bus events. connectMangerCenter asks the server for a call, and startTransferData
 * announces this end to the peer with a type-1 JSON message. JSON messages of types 1 to 4 then
 * move the call through setup, answer and hang-up, with sendData switching streaming on. While
 * connectTag is 2 and connect is true, mic audio is G711-encoded and sent, camera frames go out as
 * JPEG, and received video and audio are shown and played; closeAv stops the stream and closeAll
 * releases camera, recorder and socket.
 */
package com.pririrex.tailbox.mvp.persenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.pririrex.avlibrary.tao.ConnectBean;
import com.pririrex.avlibrary.tao.audio.AudioRecorder;
import com.pririrex.avlibrary.tao.audio.RecordStreamListener;
import com.pririrex.avlibrary.tao.audio.format.G711;
import com.pririrex.avlibrary.tao.camera.ImageUtil;
import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;
import com.pririrex.avlibrary.tao.socket.AVSocketHelper;
import com.pririrex.avlibrary.tao.socket.OnSocketReceiver;
import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.mvp.persenter.base.ManBasePersenter;
import com.pririrex.tailbox.ui.fragment.CallCenterFragment;
import com.google.gson.Gson;
import com.draratra.aland_public_module.types.CallCenterType;
import com.draratra.aland_public_module.web_entity.ResultCallEntity;
import com.draratra.aland_public_module.web_entity.ResultOpenDoorEntity;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver;
import com.draratra.mvplibrary.mvp.IModle;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.os.NetworkInfoUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class CallCenterPersenter<M extends IModle> extends ManBasePersenter<CallCenterFragment, M> {

    /**
     * Carries both the JSON control messages and the media frames; created and opened in init,
     * closed by release.
     */
    private AVSocketHelper avSocketHelper;
    /**
     * Shared recorder instance that also plays received audio; its recorded buffers go to
     * MyAudioRecode.
     */
    private AudioRecorder audioRecorder;
    /**
     * Set only by initCamera, so it stays null until the fragment hands over a SurfaceView;
     * release checks for null.
     */
    private CameraHelper cameraHelper;
    /**
     * Set to 2 by sendData and back to 0 only by closeAll; closeAv leaves it at 2, so after a
     * hang-up it is the connect flag that stops streaming.
     */
    private int connectTag = 0; // 0 未开始  2通话中
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * presenter; it holds the call-setup timeout posted by delyReset.
     */
    Handler delyHandler = new Handler();
    /**
     * Milliseconds delyReset waits for the first media frame before giving up, i.e. 20 s.
     */
    int timeOut = 20000;
    /**
     * True from sendData until closeAv or closeAll; every media send and receive path checks it
     * together with connectTag.
     */
    boolean connect = false;
    /**
     * Peer from the last accepted type-1 request; set in recodeClient and cleared when the setup
     * timeout fires.
     */
    ConnectBean lastConnect;
    /**
     * Kind of call requested in connectMangerCenter; door-open results reach the view only for
     * callCenter and nonOperatingCall.
     */
    private CallCenterType tag;
    private String authStr;
    private String t;
    /**
     * Handle of the one-second ticker from timeCount, kept so cancelTimeCount can stop it.
     */
    Disposable timeDisposable;

    /**
     * Base-class hook that forwards to the view; any exception from getV or the view is printed
     * and swallowed, and prepareSetTitel below follows the same pattern.
     */
    @Override
    protected void prepareSetHelper() {
        try {
            getV().setHelperMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareSetTitel() {
        try {
            getV().changeTopBranch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init runs right after the base class attaches the view, so the socket is open and the bus
     * subscriptions exist as soon as the fragment is attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void attachView(CallCenterFragment callCenterFragment) {
        super.attachView(callCenterFragment);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void init() {

        // MyReceiver gets every incoming JSON, video and audio frame from this socket, which is
        // bound to the configured local port.
        avSocketHelper = new AVSocketHelper(AppConfig.getLoaclPort(), new MyReceiver());
        audioRecorder = AudioRecorder.getInstance();
        audioRecorder.setListener(new MyAudioRecode());
        avSocketHelper.open();

        // The current call volume is logged, then the stream is set to its maximum; flag 0 asks
        // AudioManager for no UI or sound feedback.
        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        Logger.e(" 当前通话 " + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + "  最大值 " + maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        initSubObj();
    }

    private void initSubObj() {

        addSubRxBus(ResultCallEntity.class, new Consumer<ResultCallEntity>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void accept(ResultCallEntity resultCallEntity) throws Exception {

                if (resultCallEntity == null) {
                    return;
                }

                Logger.e(resultCallEntity.toString());

                // Any result other than 1 ends the attempt: closeAv sends type 4 while the socket
                // is still open, closeAll then releases everything, and the server's message is
                // shown on the UI thread.
                if (resultCallEntity.getResult() != 1) {
                    Logger.e("ResultCallEntity");
                    closeAv();
                    closeAll();
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getV().onRequestConnectFailed(resultCallEntity.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            }
        });

        addSubRxBus(ResultOpenDoorEntity.class, new Consumer<ResultOpenDoorEntity>() {
            @Override
            public void accept(ResultOpenDoorEntity doorOpenStatusEntity) throws Exception {
                // Door results are ignored unless the current tag is callCenter or
                // nonOperatingCall; status 1 is shown as opened and any other value as not opened,
                // together with the server's message.
                if (doorOpenStatusEntity != null && (tag == CallCenterType.callCenter||tag==CallCenterType.nonOperatingCall)) {
                    Logger.e(" tag_Call_center " + doorOpenStatusEntity.toString());
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getV().showDoorOpen(doorOpenStatusEntity.getStatus() == 1, doorOpenStatusEntity.getStatusMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any earlier ticker is disposed first, so ticks from two tickers do not mix. interval(0, 1,
     * SECONDS) fires at once and then every second, each tick calls onTime on the UI thread, and
     * the subscription is also bound to the presenter lifecycle.
     */
    public void timeCount() {

        cancelTimeCount();
        RxUtils.toSubscribe(Observable.interval(0, 1, TimeUnit.SECONDS), new BaseObserver<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                timeDisposable = d;
            }

            @Override
            protected void accept(Long aLong) {

                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().onTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, getLifecycle());
    }

    /**
     * Does nothing when no ticker has started or it is already disposed.
     */
    public void cancelTimeCount() {
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }
    }

    /**
     * Tag and authStr are stored before the null check, so a null tag still replaces the previous
     * one; with a null tag the view goes back, otherwise the call request with the tag's type goes
     * out through WebMessageHelper.
     */
    public void connectMangerCenter(CallCenterType tag, String authStr) {
        this.tag = tag;
        this.authStr = authStr;
        if (Obj.isNULL(tag)) {
            try {
                getV().goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        WebMessageHelper.getInstance().sendCall(tag.getType(), authStr);
    }

    /**
     * Announces this end with a type-1 message carrying its address and local port; the helper's
     * IP is used, or the device's local IP when that is empty. Does nothing before init has
     * created the socket.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startTransferData() {
        if (avSocketHelper == null) return;
        try {
            avSocketHelper.sendJson(new Gson().toJson(new ConnectBean(1,
                    TextUtils.isEmpty(avSocketHelper.getMyIp()) ? NetworkInfoUtil.getLocalIpAddress() : avSocketHelper.getMyIp(),
                    AppConfig.getLoaclPort())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepting a request: the peer becomes a remote address for media, the ticker stops and the
     * 20 s timeout starts, which only incoming media cancels.
     */
    private void recodeClient(ConnectBean connectBean) {
        this.lastConnect = connectBean;
        avSocketHelper.addRemoteAddress(connectBean.getIp(), connectBean.getPort());
        cancelTimeCount();
        delyReset();
    }

    /**
     * If timeOut ms pass without cancelDely, the call counts as failed: the peer is forgotten,
     * closeAv sends type 4, and the view is told the request timed out.
     */
    private void delyReset() {
        delyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastConnect = null;
                Logger.e("delyReset");
                closeAv();
                try {
                    getV().onRequestConnectFailed("请求通话超时");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeOut);
    }


    /**
     * Stops streaming without releasing anything: connect goes false, recording and playback
     * pause, and a type-4 message with this end's address is sent. connectTag is left unchanged.
     */
    private void closeAv() {
        Logger.e("closeAv");
        connect = false;
        stopRecode();
        if (avSocketHelper != null) {
            try {
                avSocketHelper.sendJson(new Gson().toJson(new ConnectBean(4, TextUtils.isEmpty(avSocketHelper.getMyIp()) ? NetworkInfoUtil.getLocalIpAddress()
                        : avSocketHelper.getMyIp(), AppConfig.getLoaclPort())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each resource is released in its own try, so a failure in one does not keep the others from
     * being released.
     */
    private void release() {


        try {
            if (cameraHelper != null)
                cameraHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != audioRecorder)
                audioRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != avSocketHelper)
                avSocketHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPerview() {
        cameraHelper.stopPerview();
    }

    /**
     * Only pauses, leaving the recorder for release to free; each pause has its own try, so a
     * recording error still lets playback pause.
     */
    private void stopRecode() {
        try {
            audioRecorder.pauseRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            audioRecorder.pausePlayerAudio();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags are set before startRecord so that the first recorded buffers already pass the
     * gate in MyAudioRecode; the view then shows the in-call screen and playback starts.
     */
    private void sendData() {
        Logger.e("sendData");
        connect = true;
        connectTag = 2;
        try {
            audioRecorder.startRecord();
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        getV().showInaCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                audioRecorder.startPlayerAudio();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            waitOpenStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replies straight to the requester's address taken from the bean, because it is not yet a
     * registered remote: type 2 when a call is already live, type 3 otherwise.
     */
    private void sendStatus(ConnectBean connectBean) {

        if (avSocketHelper != null) {

            String json = new Gson().toJson(new ConnectBean(connect ? 2 : 3,
                    TextUtils.isEmpty(avSocketHelper.getMyIp()) ? NetworkInfoUtil.getLocalIpAddress() : avSocketHelper.getMyIp(), AppConfig.getLoaclPort()));
            byte[] bytes = json.getBytes();

            Log.e("sendStatus", "sendStatus " + json + "  " + connectBean.toString());
            try {
                avSocketHelper.send(bytes, AVSocketHelper.FeameType.typeJson, connectBean.getIp(), connectBean.getPort());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void waitOpenStatus() {
    }

    /**
     * Plays decoded PCM; an error is printed instead of being thrown out of the socket's audio
     * callback.
     */
    private void playerAudio(byte[] data) {
        try {
            audioRecorder.playerAudio(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full teardown: resets both flags and releases camera, recorder and socket. It sends nothing,
     * which is why callers run closeAv first to tell the peer.
     */
    public void closeAll() {
        connect = false;
        connectTag = 0;
        release();
    }

    /**
     * Socket callbacks: media is dropped unless a call is live, and JSON messages drive the call
     * state.
     */
    private class MyReceiver implements OnSocketReceiver {


        @Override
        public void onVideo(byte[] bytes) {
            // Any frame received while live cancels the setup timeout; frames that BitmapFactory
            // cannot decode are dropped.
            if (connectTag != 2) return;
            if (bytes != null && connect) {
                cancelDely();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    return;
                }
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getV().onVideoBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onAudio(byte[] bytes) {
            // Incoming audio is G711 and is decoded to PCM before playback; it too cancels the
            // setup timeout.
            if (connectTag != 2) return;
            if (connect) {
                cancelDely();
                playerAudio(G711.decode(bytes));
            }
        }

        /**
         * The socket could not start receiving, so the call is ended and released and the view
         * shows the prepare error.
         */
        @Override
        public void onReceiverStartError(SocketException e) {
            Logger.e("onReceiverStartError");
            closeAv();
            closeAll();
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        getV().onCallPrepareError();
                    } catch (Exception e1) {
                        e.printStackTrace();
                        e1.printStackTrace();
                    }
                }
            });
        }

        /**
         * Type 1 is a call request: it is always answered, and if no call is live the sender is
         * recorded and streaming starts. Types 2, 3 and 4 count only from a peer the socket
         * already knows: 2 ends the attempt with a prepare error, 3 starts streaming and 4 ends
         * the call and shows the end dialog. Other types are ignored. For example, a type-1
         * request that arrives mid-call gets a type-2 reply and nothing else changes.
         */
        @Override
        public void onJson(String json) {
            Logger.e("onJson  " + json);
            ConnectBean connectBean = new Gson().fromJson(json, ConnectBean.class);
            switch (connectBean.getConnType()) {
                case 1:
                    sendStatus(connectBean);
                    if (connect) {
                        return;
                    }
                    recodeClient(connectBean);
                    sendData();
                    break;
                case 2:
                    if (!avSocketHelper.containClient(connectBean)) return;
                    Logger.e("besy_bus");
                    closeAv();
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getV().onCallPrepareError();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 3:
                    if (!avSocketHelper.containClient(connectBean)) return;
                    sendData();
                    break;
                case 4:
                    if (!avSocketHelper.containClient(connectBean)) return;
                    Logger.e("over_connect");
                    closeAv();
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getV().showCallEndDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Forwarded to the view as a call timeout, on whatever thread the socket calls back on.
         */
        @Override
        public void onTimeOut() {
            try {
                getV().onCallTimeOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends each recorded buffer G711-encoded, and only while the call is live; the short[]
     * variant does nothing.
     */
    private class MyAudioRecode implements RecordStreamListener {

        @Override
        public void recordOfByte(byte[] bytes) {

            Log.e("audio", "收录音频： " + (bytes == null ? "null" : bytes.length) + " connectTag:" + connectTag + "  connect:" + connect);

            if (connectTag != 2 || !connect) {
                return;
            }
            try {
                avSocketHelper.sendAudio(G711.encode(bytes));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        public void recordOfByte(short[] shorts) {

        }
    }

    /**
     * Order matters: subscriptions end first, then closeAv sends type 4 while the socket is still
     * open, and only then does closeAll close it.
     */
    @Override
    public void dettachView() {
        super.dettachView();
        Logger.e("dettachView");
        unSubscribe();
        closeAv();
        closeAll();
    }

    /**
     * Starts the preview on the given surface and routes its frames to MyCamerCall; until this
     * runs no video is sent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initCamera(SurfaceView surfaceView) {
        cameraHelper = new CameraHelper(surfaceView, null);
        cameraHelper.perview();
        cameraHelper.setCameraCall(new MyCamerCall());
    }

    private class MyCamerCall implements CameraHelper.CameraCall {
        /**
         * lastTime starts at construction, so the first frame can go out no sooner than 100 ms
         * afterwards.
         */
        long lastTime = System.currentTimeMillis();

        @Override
        public void onPerview(CameraHelper.FaceInfo faceInfo) {

            if (connectTag != 2) return;
            if (!connect) return;
            // send at most one frame every 100 ms
            if (System.currentTimeMillis() - lastTime < 100) {
                return;
            }
            // Throttle example: with frames every 33 ms, a frame sent at 0 ms blocks those at 33,
            // 66 and 99 ms and the next one goes out at 132 ms, so about every fourth frame is
            // sent. The YUV420SP preview data is converted to packed pixels, wrapped in an RGB_565
            // bitmap whose row stride equals the width, and compressed to JPEG at quality 40.
            Bitmap bitmap = Bitmap.createBitmap(
                    ImageUtil.decodeYUV420SP(faceInfo.getData()
                            , faceInfo.getWidth()
                            , faceInfo.getHeigh())
                    ,
                    0,
                    faceInfo.getWidth(),
                    faceInfo.getWidth(),
                    faceInfo.getHeigh(), Bitmap.Config.RGB_565);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] datas = baos.toByteArray();
            if (avSocketHelper != null) {
                try {
                    avSocketHelper.sendVideo(datas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set after the send, so the 100 ms gap counts from when the previous frame finished
            // sending.
            lastTime = System.currentTimeMillis();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCameraOpen(boolean b) {

        }

        @Override
        public void onPicData(byte[] bytes) {

        }

        @Override
        public void onFaceData(Camera.Face[] faces, CameraHelper.FaceInfo faceInfo) {

        }
    }

    /**
     * Removes every pending callback and message on delyHandler, and the only one posted there is
     * the setup timeout.
     */
    private void cancelDely() {
        if (delyHandler != null) {
            delyHandler.removeCallbacksAndMessages(null);
        }
    }
}
