/*
 * Converts raw websocket text to BaseEntity messages and BaseEntity messages back to outgoing
 * text. Incoming text skips pong frames and is parsed by WebMessageHelper. It is then logged and
 * used to update the timer, and it comes out only when its code is 200. Outgoing entities get a
 * command header picked by message type, then Gson JSON, then optional encryption and optional
 * zip-plus-Base64 as the App settings say.
 */
package com.pririrex.tailbox.app.webconnect;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.common.WebCommHead;
import com.pririrex.tailbox.helper.WebMessageHelper;
import com.pririrex.tailbox.log.WebSocket2IsoLogHelper;
import com.blankj.utilcode.util.GsonUtils;
import com.draratra.aland.websocket.webClient.base.BaseDataOperate;
import com.draratra.aland_public_module.TimerManager;
import com.draratra.aland_public_module.encryption.EncryptionHelper;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.utilslib.data.StringZipUtils;

public class BaseEntityDataOperate extends BaseDataOperate<BaseEntity> {
    @Override
    public BaseEntity prease(String reciver) {
        if (isPongFrame(reciver)) {
            return null;
        }
        BaseEntity entity;
        try {
            entity = WebMessageHelper.getInstance().perpareData(reciver);
            if (entity == null) {
                return null;
            }
            WebSocket2IsoLogHelper.INSTANCE.logReceiver(null, "onreceiver:" + entity.getDecryptStr());
            // The timer is updated before the code check, so a message with a non-200 code still
            // moves it although the entity is dropped.
            TimerManager.getInstance().updataTime(entity.getTimestamp());
            int code = entity.getCode();
            if (code != 200) {
                return null;
            }
        } catch (Exception e) {
            // Any exception on the way is printed and turns into null, the same result as a
            // rejected message.
            e.printStackTrace();
            return null;
        }
        return entity;
    }

    @Override
    public <X> String encode(X data) {
        if (isPingFrame(data))
            return (String) data;
        String encodedData = null;
        try {
            // The cast is inside the try, so data that is neither a ping frame nor a BaseEntity
            // makes encode return null. For example, msgType 3 yields HeartBeatComm followed
            // directly by the JSON.
            String dataJson = getWebCommHead((BaseEntity) data) + GsonUtils.toJson(data);
            dataJson = App.isEncrypt() ? EncryptionHelper.getInstance().encrypt(dataJson) : dataJson;
            // Encryption comes before zipping, so with both on, the Base64 text wraps the
            // ciphertext.
            encodedData = App.isZipData() ? StringZipUtils.zipBase64(dataJson) : dataJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedData;
    }

    /**
     * 根据消息信息返回对应的头文件
     */
    private String getWebCommHead(BaseEntity baseEntity) {
        int msgTypeCode = baseEntity.getMsgType();
        switch (msgTypeCode) {
            case 1:
                return WebCommHead.DeviceRegisterComm;
            case 2:
                return WebCommHead.TakeUIDataComm;
            case 3:
                return WebCommHead.HeartBeatComm;
            case 4:
                return WebCommHead.ReqMediaComm;
            case 5:
                return WebCommHead.FaceDiscernComm;
            case 6:
                return WebCommHead.FingerDiscernComm;
            case 7:
                return WebCommHead.ReqOpenDoorComm;
            case 8:
                return WebCommHead.CancelVerifyComm;
            case 9:
                return WebCommHead.ReqDoorStatusComm;
            case 10:
                return WebCommHead.ReqDoorStrategyComm;
            case 11:
                return WebCommHead.PwdVerifyComm;
            case 12:
                return WebCommHead.IdentityVerifyComm;
            case 13:
                return WebCommHead.ReqDoorNormallyOpenComm;
        }
        // Types outside 1 to 13 get an empty header, and their JSON goes out with no prefix.
        return "";
    }
}
