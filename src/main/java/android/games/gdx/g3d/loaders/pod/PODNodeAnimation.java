/*
 * Computes a node's local transform for a possibly fractional animation frame from the scale,
 * rotation and position tracks of its PODNodeBlock. setFrame only records the frame and marks the
 * result stale; getTransformMatrix rebuilds it on demand by combining scale, rotation and
 * translation into one matrix. Each animated track blends the keyframe at the integer part of the
 * frame with the next one, clamped to the model's last frame, using the fractional part as weight.
 * The scratch matrix, vector and quaternions are shared by the calculate steps, which overwrite
 * them in turn.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODAnimationFlags;
import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

public class PODNodeAnimation
	implements
		Disposable
{
	/**
	 * Cached result, returned as the same instance each time, so callers see later recomputations
	 * in place.
	 */
	private Matrix4 transformMatrix;
	private Matrix4 tmpMatrix;
	private Vector3 tmpVec;
	private Quaternion tmpQuat1;
	private Quaternion tmpQuat2;

	/**
	 * -1 until the first setFrame, so any frame value, including 0, counts as a change.
	 */
	private float currFrame;
	/**
	 * Keyframe index and blend weight from setFrame: frame 2.25 gives 2 and 0.25.
	 */
	private int intFramePart;
	private float floatFramePart;

	private PODNodeBlock podData;
	private PODNode node;

	/**
	 * Starts false, so before any setFrame the transform is the identity and isCalculated reports
	 * true.
	 */
	private boolean dirty;

	public PODNodeAnimation(PODNode node)
	{
		this.node = node;
		this.podData = node.podData;
		currFrame = -1;
		this.transformMatrix = new Matrix4();

		tmpMatrix = new Matrix4();
		tmpVec = new Vector3();
		tmpQuat1 = new Quaternion();
		tmpQuat2 = new Quaternion();
	}

	public void setFrame(float frame)
	{
		// Setting the same frame again leaves the cached matrix valid.
		if (currFrame != frame)
		{
			currFrame = frame;
			intFramePart = (int) frame;
			floatFramePart = frame - intFramePart;
			dirty = true;
		}
	}

	public float getFrame()
	{
		return currFrame;
	}

	public boolean isCalculated()
	{
		return !dirty;
	}

	public Matrix4 getTransformMatrix()
	{
		if (dirty)
		{
			calculateTransform();
			dirty = false;
		}
		return transformMatrix;
	}

	/**
	 * Each step multiplies its matrix on the left, so the result is T*R*S: points are scaled
	 * first, then rotated, then moved.
	 */
	private void calculateTransform()
	{
		transformMatrix.idt();

		calculateScale();
		calculateRotation();
		calculateTranslation();
	}

	private void calculateScale()
	{
		tmpMatrix.idt();

		if (podData.animScale != null && podData.animScale.length != 0)
		{
			if ((podData.animFlags & PODAnimationFlags.HAS_SCALE_ANIM) != 0)
			{
				int frame1, frame2;
				int numFrames = node.getModel().getFramesCount();
				if (podData.animScaleIdx == null || podData.animScaleIdx.length == 0)
				{	// no cache index available, calculate indices
					// Without an index, keyframes sit at a fixed stride; frame 2.25 with 4 frames
					// reads offsets 14 and 21, while on the last frame both offsets match and no
					// blending happens.
					frame1 = intFramePart * 7;	// 7 = number of values per scale frame
					frame2 = Math.min(numFrames - 1, intFramePart + 1) * 7;
				}
				else
				{	// take frames from cache index
					// The index maps a frame number to its start offset in the value array; the
					// next frame is clamped the same way.
					frame1 = podData.animScaleIdx[intFramePart];
					frame2 = podData.animScaleIdx[Math.min(numFrames - 1, intFramePart + 1)];
				}
				lerpWithOtherFrame(tmpVec, podData.animScale, frame1, frame2, floatFramePart);
			}
			else
			{	// no scale animated, so just use the frame value
				// Uses the first three values as a constant scale.
				tmpVec.set(podData.animScale);
			}

			// Writes the diagonal only, giving a pure scale matrix; missing or empty data leaves
			// it identity.
			tmpMatrix.val[Matrix4.M00] = tmpVec.x;
			tmpMatrix.val[Matrix4.M11] = tmpVec.y;
			tmpMatrix.val[Matrix4.M22] = tmpVec.z;
		}

		// Premultiplies onto the running result, which is still identity at this step.
		transformMatrix.set(tmpMatrix.mul(transformMatrix));
	}

	private void calculateRotation()
	{
		tmpMatrix.idt();
		tmpQuat1.idt();
		tmpQuat2.idt();

		if (podData.animRotation != null && podData.animRotation.length != 0)
		{
			if ((podData.animFlags & PODAnimationFlags.HAS_ROTATION_ANIM) != 0)
			{
				int frame1, frame2;
				int numFrames = node.getModel().getFramesCount();
				if (podData.animRotationIdx == null || podData.animRotationIdx.length == 0)
				{	// no cache index available, calculate indices
					// Stride 4: frame 2 starts at offset 8 and the next at 12.
					frame1 = intFramePart * 4;	// 4 = number of values in rotation quat (q.xyzw)
					frame2 = Math.min(numFrames - 1, intFramePart + 1) * 4;
				}
				else
				{	// take frames from cache index
					frame1 = podData.animRotationIdx[intFramePart];
					frame2 = podData.animRotationIdx[Math.min(numFrames - 1, intFramePart + 1)];
				}

				tmpQuat1.x = podData.animRotation[frame1];
				tmpQuat1.y = podData.animRotation[frame1 + 1];
				tmpQuat1.z = podData.animRotation[frame1 + 2];
				tmpQuat1.w = podData.animRotation[frame1 + 3];

				tmpQuat2.x = podData.animRotation[frame2];
				tmpQuat2.y = podData.animRotation[frame2 + 1];
				tmpQuat2.z = podData.animRotation[frame2 + 2];
				tmpQuat2.w = podData.animRotation[frame2 + 3];

				// Spherical blend stored back into tmpQuat1; weight 0 keeps the first keyframe.
				tmpQuat1.slerp(tmpQuat2, floatFramePart);
			}
			else
			{	// no rotation animated, so just use the frame value
				// Unanimated rotation is the single quaternion at the start of the array.
				tmpQuat1.x = podData.animRotation[0];
				tmpQuat1.y = podData.animRotation[1];
				tmpQuat1.z = podData.animRotation[2];
				tmpQuat1.w = podData.animRotation[3];
			}

			quatToMatrix(tmpQuat1, tmpMatrix);
		}

		transformMatrix.set(tmpMatrix.mul(transformMatrix));
	}

	private void calculateTranslation()
	{
		tmpMatrix.idt();

		if (podData.animPosition != null && podData.animPosition.length != 0)
		{
			if ((podData.animFlags & PODAnimationFlags.HAS_POSITION_ANIM) != 0)
			{
				int frame1, frame2;
				int numFrames = node.getModel().getFramesCount();
				if (podData.animPositionIdx == null || podData.animPositionIdx.length == 0)
				{	// no cache index available, calculate indices
					// Stride 3: frame 2 starts at offset 6, the next at 9.
					frame1 = intFramePart * 3;	// 3 = number of values in position vector (xyz)
					frame2 = Math.min(numFrames - 1, intFramePart + 1) * 3;
				}
				else
				{	// take frames from cache index
					frame1 = podData.animPositionIdx[intFramePart];
					frame2 = podData.animPositionIdx[Math.min(numFrames - 1, intFramePart + 1)];
				}

				lerpWithOtherFrame(tmpVec, podData.animPosition, frame1, frame2, floatFramePart);
			}
			else
			{	// no translation animated, so just use the frame value
				tmpVec.set(podData.animPosition);
			}

			// On an identity matrix this sets only the translation part.
			tmpMatrix.translate(tmpVec);
		}

		// Applied last, so the offset is neither scaled nor rotated.
		transformMatrix.set(tmpMatrix.mul(transformMatrix));
	}

	/**
	 * Linear blend of three consecutive values at each offset: with s = 0.25, values 0 and 8 give
	 * 2.
	 */
	private void lerpWithOtherFrame(Vector3 out, float[] data, int frame1, int frame2, float s)
	{
		out.x = data[frame1] + (data[frame2] - data[frame1]) * s;
		out.y = data[frame1 + 1] + (data[frame2 + 1] - data[frame1 + 1]) * s;
		out.z = data[frame1 + 2] + (data[frame2 + 2] - data[frame1 + 2]) * s;
	}

	/**
	 * Overwrites all 16 entries of m: rotation terms from products of the quaternion components,
	 * zero translation and 1 in the last entry, so m need not be reset first.
	 */
	private void quatToMatrix(Quaternion q, Matrix4 m)
	{
		float xx = q.x * q.x;
		float xy = q.x * q.y;
		float xz = q.x * q.z;
		float xw = q.x * q.w;
		float yy = q.y * q.y;
		float yz = q.y * q.z;
		float yw = q.y * q.w;
		float zz = q.z * q.z;
		float zw = q.z * q.w;

		float matrix[] = m.val;
		matrix[0] = 1 - 2 * (yy + zz);
		matrix[1] = 2 * (xy - zw);
		matrix[2] = 2 * (xz + yw);
		matrix[3] = 0;

		matrix[4] = 2 * (xy + zw);
		matrix[5] = 1 - 2 * (xx + zz);
		matrix[6] = 2 * (yz - xw);
		matrix[7] = 0;

		matrix[8] = 2 * (xz - yw);
		matrix[9] = 2 * (yz + xw);
		matrix[10] = 1 - 2 * (xx + yy);
		matrix[11] = 0;

		matrix[12] = 0;
		matrix[13] = 0;
		matrix[14] = 0;
		matrix[15] = 1;
	}

	@Override
	public void dispose()
	{
		// Only drops references; afterwards getTransformMatrix would fail, so the object must not
		// be used again.
		this.node = null;
		this.podData = null;

		this.transformMatrix = null;
		this.tmpVec = null;
		this.tmpMatrix = null;
		this.tmpQuat1 = null;
		this.tmpQuat2 = null;
	}
}
