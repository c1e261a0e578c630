/*
 * Drives the camera helper and the audio recorder under Robolectric shadows. The camera test
 * registers a back and a front camera and opens the front one through CameraHelper.perview. It
 * pushes a preview frame through the shadow camera and checks that the frame reaches both the
 * CameraCall and tackaPerviewData. It then checks that release frees the camera, that a later
 * perview opens one again, and that an unknown facing reports onCameraOpen(false). The audio test
 * feeds the shadow microphone constant bytes, waits for the listener's first chunk, then checks
 * that playerAudio bytes reach the shadow AudioTrack only between startPlayerAudio and release.
 */
package com.pririrex.avlibrary.tao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.pririrex.avlibrary.tao.audio.AudioRecorder;
import com.pririrex.avlibrary.tao.audio.RecordStreamListener;
import com.pririrex.avlibrary.tao.camera.camera1.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraAudioTest {

    @Test
    public void cameraOfTheAskedFacingDeliversFramesAndReopensAfterRelease() {
        // Id 0 faces back and id 1 faces front, so asking for the front facing must open id 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A copy-on-write list, since callbacks may come from another thread; it keeps open flags
        // and FaceInfo objects in arrival order.
        List<Object> calls = new CopyOnWriteArrayList<>();
        CameraHelper helper = new CameraHelper(new SurfaceView(RuntimeEnvironment.getApplication()), null,
                Camera.CameraInfo.CAMERA_FACING_FRONT);
        helper.setCameraCall(new CameraHelper.CameraCall() {
            @Override public void onPerview(CameraHelper.FaceInfo f) { calls.add(f); }
            @Override public void onCameraOpen(boolean open) { calls.add(open); }
            @Override public void onPicData(byte[] data) { }
            @Override public void onFaceData(Camera.Face[] faces, CameraHelper.FaceInfo f) { }
        });
        // perview opens the camera and reports through onCameraOpen before any frame, so the first
        // recorded entry is true.
        helper.perview();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(true, calls.get(0));
        // 640 * 480 * 3 / 2 = 460800 bytes, 1.5 bytes per pixel of a 640x480 picture.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The helper's camera field is private, so cameraOf reads it by reflection to reach its
        // shadow.
        Camera camera = cameraOf(helper);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        CameraHelper.FaceInfo info = (CameraHelper.FaceInfo) calls.get(1);
        // assertSame proves the helper hands on the frame array itself, not a copy.
        assertSame(frame, info.getData());
        assertTrue(info.getWidth() > 0 && info.getHeigh() > 0);
        // tackaPerviewData(0) must return the same FaceInfo object that was last given to
        // onPerview.
        assertSame(info, helper.tackaPerviewData(0));

        helper.release();
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
        // Release also drops the stored preview data, so index 0 now gives null.
        assertNull(helper.tackaPerviewData(0));
        helper.perview();
        // The field is read afresh because the old instance is released; perview must have put a
        // new camera in it that is previewing.
        assertTrue(((ShadowCamera) Shadow.extract(cameraOf(helper))).isPreviewing());

        // Facing 5 matches neither registered camera and both views are null; perview must still
        // report a failed open rather than throw.
        CameraHelper missing = new CameraHelper(null, null, 5);
        missing.setCameraCall(new CameraHelper.CameraCall() {
            @Override public void onPerview(CameraHelper.FaceInfo f) { }
            @Override public void onCameraOpen(boolean open) { calls.add("open " + open); }
            @Override public void onPicData(byte[] data) { }
            @Override public void onFaceData(Camera.Face[] faces, CameraHelper.FaceInfo f) { }
        });
        missing.perview();
        // Only the last entry is checked, because calls still holds the first helper's entries.
        assertEquals("open false", calls.get(calls.size() - 1));
    }

    @Test
    public void microphoneChunksGoToTheListenerAndPlayedAudioReachesTheTrack() throws Exception {
        // Every read fills the asked range with 5 and reports it full, so every chunk the recorder
        // hands on is all fives.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) data[off + i] = 5;
                return len;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects the bytes written to any shadow AudioTrack, in write order.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played.write(bytes, 0, bytes.length));
        List<byte[]> chunks = new CopyOnWriteArrayList<>();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setListener(new RecordStreamListener() {
            @Override public void recordOfByte(byte[] bytes) { chunks.add(bytes); }
            @Override public void recordOfByte(short[] shorts) { }
        });
        recorder.startRecord();
        // Polls up to 200 times 10 ms, about 2 s, for the recording thread's first chunk.
        for (int i = 0; i < 200 && chunks.isEmpty(); i++) Thread.sleep(10);
        recorder.pauseRecord();
        // The recorder hands on reads of 640 bytes each.
        assertEquals(640, chunks.get(0).length);
        assertEquals(5, chunks.get(0)[0]);

        // Bytes given before startPlayerAudio are dropped, so only {3, 4} reach the track.
        recorder.playerAudio(new byte[]{1, 2});
        recorder.startPlayerAudio();
        recorder.playerAudio(new byte[]{3, 4});
        assertArrayEquals(new byte[]{3, 4}, played.toByteArray());
        recorder.release();
        // startPlayerAudio after release opens playback again, so the single byte 6 is written and
        // the total grows from 2 to 3.
        recorder.startPlayerAudio();
        recorder.playerAudio(new byte[]{6});
        assertEquals(3, played.size());
        // Released again so the singleton holds no recording or track for later tests.
        recorder.release();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * A missing field or a failed access turns into an AssertionError, failing the test.
     */
    private static Camera cameraOf(CameraHelper helper) {
        try {
            java.lang.reflect.Field f = CameraHelper.class.getDeclaredField("camera");
            f.setAccessible(true);
            return (Camera) f.get(helper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
