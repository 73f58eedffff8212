/*
 * Camera node of a POD scene. It looks up its camera by the node block's idx in the model's camera
 * list and derives the eye, target and up vectors from the node's world transform.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;

import com.badlogic.gdx.math.Vector3;

public class PODCameraNode extends PODNode {
    private PODCamera camera;

    public PODCameraNode(PODModel model, PODNodeBlock podData) {
        super(model, podData);
        // idx must be a valid index into the model's camera list.
        camera = model.getCameras().get(podData.idx);
    }

    public PODCamera getCamera() {
        return camera;
    }
    
    public void loadCameraData(Vector3 position, Vector3 target, Vector3 up) {
        // The return value is ignored and the lines below read worldMatrix directly, so this call
        // must come first.
        getWorldTransformMatrix();
        
        worldMatrix.getTranslation(position);
        
        float[] val = worldMatrix.val;
        // The target is the translation minus column 1 of the column-major matrix; at the origin
        // with no rotation this gives (0,-1,0).
        target.x = -val[4]+val[12];
        target.y = -val[5]+val[13];
        target.z = -val[6]+val[14];
        
        // Up is the negated column 2, which is (0,0,-1) for an identity rotation.
        up.x = -val[8];
        up.y = -val[9];
        up.z = -val[10];
        
    }

    public float getFOV() {
        // The animation frame is truncated to an int before indexing, and the result is scaled by
        // 10.
        return camera.getFov((int)animation.getFrame())*10;
    }

    @Override
    public void dispose() {
        super.dispose();
        camera = null;
    }

}
