/*
 * Light node of a POD scene. It fetches its light from the model by the block's idx and caches a
 * position and direction taken from its world transform. Both are recomputed each time setFrame
 * changes the animation frame.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class PODLightNode extends PODNode {
    private PODLight light;
    private Vector3 position;
    private Vector3 direction;
    
    public PODLightNode(PODModel model, PODNodeBlock podData) {
        super(model, podData);
        
        light = model.getLights().get(podData.idx);
        position = new Vector3();
        direction = new Vector3();
        
        // The vectors must exist before this call, because the method writes into them.
        calculateLightPosAndDir();
    }

    public PODLight getLight() {
        return light;
    }

    public void calculateLightPosAndDir() {
        Matrix4 mat = getWorldTransformMatrix();
        mat.getTranslation(position);
        
        // Elements 1, 5 and 9 form row 1 of the column-major matrix; an identity transform gives
        // (0,1,0).
        direction.set(mat.val[1], mat.val[5], mat.val[9]);
    }

    public Vector3 getPosition() {
        return position;
    }

    public Vector3 getDirection() {
        return direction;
    }

    @Override
    public void setFrame(float frame) {
        super.setFrame(frame);
        
        if (position == null || direction == null) {
            // may be called before the fields are initialized
            return;
        }
        
        // After dispose the vectors are null, so later frame changes return early instead of
        // throwing NullPointerException.
        calculateLightPosAndDir();
    }

    @Override
    public void dispose() {
        super.dispose();
        light = null;
        position = null;
        direction = null;
    }
}
