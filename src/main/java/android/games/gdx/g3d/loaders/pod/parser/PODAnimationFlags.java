package android.games.gdx.g3d.loaders.pod.parser;

/**
 * Contains flags of the PODNodeBlock.animFlags field, that describe the kind of node animation. Several animation
 * flags can be used at the same time.
 */
public class PODAnimationFlags
{
	/**
	 * Bit flags; combine with OR and test with AND, as several may be set.
	 */
	public static final int HAS_POSITION_ANIM = 0x01;
	public static final int HAS_ROTATION_ANIM = 0x02;
	public static final int HAS_SCALE_ANIM = 0x04;
	public static final int HAS_MATRIX_ANIM = 0x08;
}
