/*
 * Wraps a parsed camera block and returns its field of view. The per-frame value comes from
 * animFov when that array is non-empty, and the static fov is used otherwise.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODCameraBlock;

import com.badlogic.gdx.utils.Disposable;

public class PODCamera implements Disposable {
    private PODCameraBlock podData;
    
    public PODCamera(PODModel model, PODCameraBlock data) {
        podData = data;
    }
    
    public PODCameraBlock getData() {
        return podData;
    }

    public float getFov() {
        return getFov(0);
    }

    public float getFov(int frame) {
        if (podData.animFov == null || podData.animFov.length == 0)
            return podData.fov;
        // The frame indexes animFov directly, so a frame outside the array throws
        // ArrayIndexOutOfBoundsException.
        return podData.animFov[frame];
    }

    @Override
    public void dispose() {
    }
}
