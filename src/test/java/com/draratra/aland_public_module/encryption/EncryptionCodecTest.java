package com.draratra.aland_public_module.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultRegisterEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririrex.tailbox.stub.center.CenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The frame codec both ways against the stand-in server's own implementation of the scheme, and
 * the replay guard on incoming frames (fresh once, replayed never, stale never unless tag 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptionCodecTest {

    private static String frame(CenterServer server, long timestamp, int tag, int status) throws Exception {
        return server.encode("{\"msgType\":1,\"code\":200,\"timestamp\":" + timestamp + ",\"dataCount\":" + status
                + ",\"tag\":" + tag + ",\"body\":{\"registerStatus\":" + status + ",\"tag\":0}}");
    }

    @Test
    public void roundTripAndReplayGuard() throws Exception {
        EncryptionHelper helper = EncryptionHelper.getInstance();
        CenterServer server = new CenterServer(0, new File(CenterServer.DEFAULT_DATA));

        // device -> server: header plus JSON, encrypted by the device, read back by the server
        String out = helper.encrypt("DeviceRegisterComm " + new Gson().toJson(new BaseEntity<>(1, "x")));
        assertEquals("DeviceRegisterComm {\"msgType\":1,\"code\":0,\"time\":0,\"body\":\"x\",\"timestamp\":0,\"dataCount\":0,\"tag\":0}",
                server.decode(out));

        // server -> device: a fresh frame is accepted once and keeps its text for the typed parse
        long now = System.currentTimeMillis();
        String fresh = frame(server, now, 0, 1);
        BaseEntity first = helper.decrypt(fresh, BaseEntity.class);
        assertNotNull(first);
        BaseEntity<ResultRegisterEntity> typed = new Gson().fromJson(first.getDecryptStr(),
                new TypeToken<BaseEntity<ResultRegisterEntity>>() { }.getType());
        assertEquals(1, typed.getBody().getRegisterStatus());
        // the same frame again is a replay
        assertNull(helper.decrypt(fresh, BaseEntity.class));
        // two minutes old: refused, unless tagged 1 (clock sync)
        assertNull(helper.decrypt(frame(server, now - 120_000, 0, 2), BaseEntity.class));
        assertNotNull(helper.decrypt(frame(server, now - 120_000, 1, 3), BaseEntity.class));
    }
}
