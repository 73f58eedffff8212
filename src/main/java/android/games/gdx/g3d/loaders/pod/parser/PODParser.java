/*
 * Reading starts at read, which checks the version block and hands the scene container to
 * readScene. Each container reader loops on next until the end marker carrying its own id,
 * dispatching child blocks by id and skipping the rest. All readers share one marker field, so a
 * block's data is always read through marker.length right after next has filled it. Mesh data is
 * post-processed once the mesh's end is reached: float attributes are byte-swapped in place and
 * faces are flattened to a triangle list. Truncated data, count mismatches, fixed point, matrix
 * animation and non-float vertices end in PODParseException.
 */
package android.games.gdx.g3d.loaders.pod.parser;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a POD file (PowerVR's scene format) into a PODSceneBlock. The file is a sequence of
 * blocks, each a little-endian marker [id, length], its data and an end marker [id | 0x80000000,
 * 0]; containers (scene, mesh, node...) have length 0 and hold other blocks until their end
 * marker. Unknown blocks are skipped by their length.
 *
 * The data comes out in the forms PODModel and PODMesh read: names without the trailing NUL;
 * vertex floats big-endian (ByteBuffer's default order); faces as a short[] triangle list.
 */
public class PODParser
{
	/**
	 * END is a long so that id | END stays positive and equals the unsigned marker name; as an
	 * int, 0x80000000 would make the OR negative and no end marker would ever match.
	 */
	private static final long END = 0x80000000L;
	/**
	 * The version block is one byte longer than this text for its terminating NUL, which string
	 * drops.
	 */
	private static final String VERSION = "AB.POD.2.0";

	private static final int FILE_VERSION = 1000, FILE_SCENE = 1001;

	private static final int SCENE_CLEAR_COLOUR = 2000, SCENE_AMBIENT = 2001, SCENE_NUM_CAMERA = 2002,
		SCENE_NUM_MATERIAL = 2008, SCENE_NUM_FRAME = 2009, SCENE_CAMERA = 2010, SCENE_LIGHT = 2011,
		SCENE_MESH = 2012, SCENE_NODE = 2013, SCENE_TEXTURE = 2014, SCENE_MATERIAL = 2015,
		SCENE_FLAGS = 2016, SCENE_FPS = 2017;

	private static final int MAT_NAME = 3000, MAT_TEX_DIFFUSE = 3001, MAT_OPACITY = 3002, MAT_AMBIENT = 3003,
		MAT_DIFFUSE = 3004, MAT_SPECULAR = 3005, MAT_SHININESS = 3006, MAT_EFFECT_FILE = 3007,
		MAT_EFFECT_NAME = 3008, MAT_BLEND_SRC_RGB = 3018, MAT_BLEND_SRC_A = 3019, MAT_BLEND_DST_RGB = 3020,
		MAT_BLEND_DST_A = 3021, MAT_BLEND_OP_RGB = 3022, MAT_BLEND_OP_A = 3023, MAT_BLEND_COLOUR = 3024,
		MAT_BLEND_FACTOR = 3025, MAT_FLAGS = 3026;

	private static final int TEX_NAME = 4000;

	private static final int NODE_IDX = 5000, NODE_NAME = 5001, NODE_IDX_MAT = 5002, NODE_IDX_PARENT = 5003,
		NODE_POS = 5004, NODE_ROT = 5005, NODE_SCALE = 5006, NODE_ANIM_POS = 5007, NODE_ANIM_ROT = 5008,
		NODE_ANIM_SCALE = 5009, NODE_ANIM_MATRIX = 5011, NODE_ANIM_FLAGS = 5012, NODE_ANIM_POS_IDX = 5013,
		NODE_ANIM_ROT_IDX = 5014, NODE_ANIM_SCALE_IDX = 5015;

	private static final int MESH_NUM_VTX = 6000, MESH_NUM_FACES = 6001, MESH_NUM_UVW = 6002, MESH_FACES = 6003,
		MESH_STRIP_LENGTH = 6004, MESH_VTX = 6006, MESH_NOR = 6007, MESH_UVW = 6010, MESH_INTERLEAVED = 6014;

	private static final int LIGHT_IDX_TGT = 7000, LIGHT_COLOUR = 7001, LIGHT_TYPE = 7002;

	private static final int CAM_IDX_TGT = 8000, CAM_FOV = 8001, CAM_FAR = 8002, CAM_NEAR = 8003, CAM_ANIM_FOV = 8004;

	private static final int DATA_TYPE = 9000, DATA_N = 9001, DATA_STRIDE = 9002, DATA_DATA = 9003;

	/**
	 * These are the only type codes accepted: float for vertex data, and 16- or 32-bit face
	 * indices.
	 */
	private static final int TYPE_FLOAT = 1, TYPE_USHORT = 3, TYPE_UINT = 17;
	/**
	 * Scene flag bit for fixed-point data, which readScene rejects.
	 */
	private static final int SCENE_FIXED_POINT = 0x01;

	/**
	 * Filled by each readMarker call and read by the code right after it, so one parser serves
	 * only one read at a time.
	 */
	private final PODBlockMarker marker = new PODBlockMarker();

	public PODSceneBlock read(PODReader reader) throws IOException, PODParseException
	{
		try
		{
			// The first block must be the version: the right id, a length of exactly VERSION plus
			// its NUL (11 bytes) and matching text.
			if (!reader.readMarker(marker) || marker.name != FILE_VERSION || marker.length != VERSION.length() + 1
				|| !VERSION.equals(string(reader.readBytes(marker.length))))
				throw new PODParseException("not a POD file");

			PODSceneBlock scene = null;
			// Top-level blocks other than the scene are skipped; if several scenes appear, the
			// last one read is kept.
			while (reader.readMarker(marker))
			{
				if (marker.name == FILE_SCENE) scene = readScene(reader);
				else reader.skip(marker.length);
			}
			if (scene == null) throw new PODParseException("POD file has no scene");
			return scene;
		}
		catch (BufferUnderflowException e)
		{
			// getInt or getFloat on a data block shorter than four bytes throws
			// BufferUnderflowException, which is reported here as a parse error.
			throw new PODParseException("POD block is too short");
		}
	}

	private PODSceneBlock readScene(PODReader reader) throws IOException, PODParseException
	{
		PODSceneBlock scene = new PODSceneBlock();
		// Default frame rate, kept when the scene has no FPS block.
		scene.fps = 30;
		// NumCamera, NumLight, NumMesh, NumNode, NumMeshNode, NumTexture, NumMaterial
		int[] counts = new int[SCENE_NUM_MATERIAL - SCENE_NUM_CAMERA + 1];
		List<PODCameraBlock> cameras = new ArrayList<PODCameraBlock>();
		List<PODLightBlock> lights = new ArrayList<PODLightBlock>();
		List<PODMeshBlock> meshes = new ArrayList<PODMeshBlock>();
		List<PODNodeBlock> nodes = new ArrayList<PODNodeBlock>();
		List<PODTextureBlock> textures = new ArrayList<PODTextureBlock>();
		List<PODMaterialBlock> materials = new ArrayList<PODMaterialBlock>();

		// Stops only at the scene's own end marker, since nested end markers are consumed by the
		// child readers.
		while (next(reader) != (FILE_SCENE | END))
		{
			int id = (int) marker.name;
			// The seven count blocks have contiguous ids 2002 to 2008, so id minus 2002 indexes
			// counts directly; for example NumTexture, 2007, lands in counts[5].
			if (id >= SCENE_NUM_CAMERA && id <= SCENE_NUM_MATERIAL)
			{
				counts[id - SCENE_NUM_CAMERA] = data(reader).getInt();
				continue;
			}
			switch (id)
			{
				case SCENE_CLEAR_COLOUR: scene.clearColour = floats(data(reader)); break;
				case SCENE_AMBIENT: scene.ambient = floats(data(reader)); break;
				case SCENE_NUM_FRAME: scene.numFrame = data(reader).getInt(); break;
				case SCENE_FLAGS: scene.flags = data(reader).getInt(); break;
				case SCENE_FPS: scene.fps = data(reader).getInt(); break;
				case SCENE_CAMERA: cameras.add(readCamera(reader)); break;
				case SCENE_LIGHT: lights.add(readLight(reader)); break;
				case SCENE_MESH: meshes.add(readMesh(reader)); break;
				case SCENE_NODE: nodes.add(readNode(reader)); break;
				case SCENE_TEXTURE: textures.add(readTexture(reader)); break;
				case SCENE_MATERIAL: materials.add(readMaterial(reader)); break;
				// Unknown blocks are skipped by their stated length.
				default: reader.skip(marker.length);
			}
		}

		// Checked after the loop because the flags block may follow the data it describes.
		if ((scene.flags & SCENE_FIXED_POINT) != 0) throw new PODParseException("fixed-point POD files are not supported");
		// There is no mesh-node list, so the declared count is taken as is.
		scene.numMeshNode = counts[4];
		// The mesh-node entry is counts[4] itself and so always matches; the other six must equal
		// the blocks read, and mesh, light and camera nodes together cannot exceed all nodes, so 2
		// mesh nodes, 1 light and 1 camera need at least 4 node blocks.
		int[] found = { cameras.size(), lights.size(), meshes.size(), nodes.size(), scene.numMeshNode, textures.size(), materials.size() };
		// Nodes are ordered mesh nodes, light nodes, camera nodes, then the others.
		if (!Arrays.equals(counts, found) || scene.numMeshNode + lights.size() + cameras.size() > nodes.size())
			throw new PODParseException("POD scene counts do not match its blocks");

		// Lists become arrays even when empty, so none of the scene's six arrays is left null.
		scene.cameras = cameras.toArray(new PODCameraBlock[0]);
		scene.lights = lights.toArray(new PODLightBlock[0]);
		scene.meshes = meshes.toArray(new PODMeshBlock[0]);
		scene.nodes = nodes.toArray(new PODNodeBlock[0]);
		scene.textures = textures.toArray(new PODTextureBlock[0]);
		scene.materials = materials.toArray(new PODMaterialBlock[0]);
		return scene;
	}

	private PODCameraBlock readCamera(PODReader reader) throws IOException, PODParseException
	{
		PODCameraBlock camera = new PODCameraBlock();
		while (next(reader) != (SCENE_CAMERA | END))
		{
			switch ((int) marker.name)
			{
				// Fields with no block keep their defaults: -1 for the target and 0 for the
				// floats.
				case CAM_IDX_TGT: camera.idxTarget = data(reader).getInt(); break;
				case CAM_FOV: camera.fov = data(reader).getFloat(); break;
				case CAM_FAR: camera.far = data(reader).getFloat(); break;
				case CAM_NEAR: camera.near = data(reader).getFloat(); break;
				case CAM_ANIM_FOV: camera.animFov = floats(data(reader)); break;
				default: reader.skip(marker.length);
			}
		}
		return camera;
	}

	private PODLightBlock readLight(PODReader reader) throws IOException, PODParseException
	{
		PODLightBlock light = new PODLightBlock();
		while (next(reader) != (SCENE_LIGHT | END))
		{
			switch ((int) marker.name)
			{
				// A light with no target block keeps -1, and one with no type block keeps type 0.
				case LIGHT_IDX_TGT: light.idxTarget = data(reader).getInt(); break;
				case LIGHT_COLOUR: light.colour = floats(data(reader)); break;
				case LIGHT_TYPE: light.type = data(reader).getInt(); break;
				default: reader.skip(marker.length);
			}
		}
		return light;
	}

	private PODTextureBlock readTexture(PODReader reader) throws IOException, PODParseException
	{
		PODTextureBlock texture = new PODTextureBlock();
		while (next(reader) != (SCENE_TEXTURE | END))
		{
			// The name is kept without its trailing NUL; all other texture blocks are skipped.
			if (marker.name == TEX_NAME) texture.name = string(reader.readBytes(marker.length));
			else reader.skip(marker.length);
		}
		return texture;
	}

	private PODMaterialBlock readMaterial(PODReader reader) throws IOException, PODParseException
	{
		PODMaterialBlock mat = new PODMaterialBlock();
		while (next(reader) != (SCENE_MATERIAL | END))
		{
			switch ((int) marker.name)
			{
				case MAT_NAME: mat.name = string(reader.readBytes(marker.length)); break;
				case MAT_TEX_DIFFUSE: mat.idxTexDiffuse = data(reader).getInt(); break;
				case MAT_OPACITY: mat.matOpacity = data(reader).getFloat(); break;
				case MAT_AMBIENT: mat.matAmbient = floats(data(reader)); break;
				case MAT_DIFFUSE: mat.matDiffuse = floats(data(reader)); break;
				case MAT_SPECULAR: mat.matSpecular = floats(data(reader)); break;
				case MAT_SHININESS: mat.matShininess = data(reader).getFloat(); break;
				case MAT_EFFECT_FILE: mat.effectFile = string(reader.readBytes(marker.length)); break;
				case MAT_EFFECT_NAME: mat.effectName = string(reader.readBytes(marker.length)); break;
				// Blend fields absent from the file keep the block's defaults of ONE, ZERO and
				// FUNC_ADD.
				case MAT_BLEND_SRC_RGB: mat.blendSrcRGB = data(reader).getInt(); break;
				case MAT_BLEND_SRC_A: mat.blendSrcA = data(reader).getInt(); break;
				case MAT_BLEND_DST_RGB: mat.blendDstRGB = data(reader).getInt(); break;
				case MAT_BLEND_DST_A: mat.blendDstA = data(reader).getInt(); break;
				case MAT_BLEND_OP_RGB: mat.blendOpRGB = data(reader).getInt(); break;
				case MAT_BLEND_OP_A: mat.blendOpA = data(reader).getInt(); break;
				case MAT_BLEND_COLOUR: mat.blendColor = floats(data(reader)); break;
				case MAT_BLEND_FACTOR: mat.blendFactor = floats(data(reader)); break;
				case MAT_FLAGS: mat.flags = data(reader).getInt(); break;
				default: reader.skip(marker.length);
			}
		}
		return mat;
	}

	/**
	 * Animation values are kept per frame as stored: position 3 floats, rotation a quaternion
	 * (x, y, z, w), scale 7 floats. Static values of older files (own blocks) are folded in with
	 * their flag clear.
	 */
	private PODNodeBlock readNode(PODReader reader) throws IOException, PODParseException
	{
		PODNodeBlock node = new PODNodeBlock();
		// The name defaults to empty rather than null when the file has no name block.
		node.name = "";
		// Static transform blocks are collected here and folded into the anim fields only after
		// the loop, once it is known whether per-frame data exists.
		float[] pos = null, rot = null, scale = null;
		while (next(reader) != (SCENE_NODE | END))
		{
			switch ((int) marker.name)
			{
				case NODE_IDX: node.idx = data(reader).getInt(); break;
				case NODE_NAME: node.name = string(reader.readBytes(marker.length)); break;
				case NODE_IDX_MAT: node.idxMaterial = data(reader).getInt(); break;
				case NODE_IDX_PARENT: node.idxParent = data(reader).getInt(); break;
				case NODE_POS: pos = floats(data(reader)); break;
				case NODE_ROT: rot = floats(data(reader)); break;
				case NODE_SCALE: scale = floats(data(reader)); break;
				case NODE_ANIM_POS: node.animPosition = floats(data(reader)); break;
				case NODE_ANIM_ROT: node.animRotation = floats(data(reader)); break;
				case NODE_ANIM_SCALE: node.animScale = floats(data(reader)); break;
				case NODE_ANIM_FLAGS: node.animFlags = data(reader).getInt(); break;
				case NODE_ANIM_POS_IDX: node.animPositionIdx = ints(data(reader)); break;
				case NODE_ANIM_ROT_IDX: node.animRotationIdx = ints(data(reader)); break;
				case NODE_ANIM_SCALE_IDX: node.animScaleIdx = ints(data(reader)); break;
				// Matrix animation is rejected both by its data block and, below, by its flag.
				case NODE_ANIM_MATRIX: throw new PODParseException("matrix animation is not supported");
				default: reader.skip(marker.length);
			}
		}
		if ((node.animFlags & PODAnimationFlags.HAS_MATRIX_ANIM) != 0) throw new PODParseException("matrix animation is not supported");
		// An anim array already present is per-frame data, so its flag is set; otherwise the
		// static value, or else a zero position, identity quaternion or unit scale, fills the
		// array and the flag stays as read.
		if (pos != null || rot != null || scale != null)
		{
			if (node.animPosition != null) node.animFlags |= PODAnimationFlags.HAS_POSITION_ANIM;
			else node.animPosition = pos != null ? pos : new float[] { 0, 0, 0 };
			if (node.animRotation != null) node.animFlags |= PODAnimationFlags.HAS_ROTATION_ANIM;
			else node.animRotation = rot != null ? rot : new float[] { 0, 0, 0, 1 };
			if (node.animScale != null) node.animFlags |= PODAnimationFlags.HAS_SCALE_ANIM;
			else node.animScale = scale != null ? scale : new float[] { 1, 1, 1 };
		}
		return node;
	}

	private PODMeshBlock readMesh(PODReader reader) throws IOException, PODParseException
	{
		PODMeshBlock mesh = new PODMeshBlock();
		List<PODDataBlock> uvw = new ArrayList<PODDataBlock>();
		// When strip lengths are present, toTriangleList unrolls strips instead of reading a plain
		// list.
		int[] strips = null;
		// Set once the interleaved block is read; attributes read after it store an offset into it
		// rather than bytes of their own.
		boolean interleaved = false;
		while (next(reader) != (SCENE_MESH | END))
		{
			switch ((int) marker.name)
			{
				case MESH_NUM_VTX: mesh.numVertex = data(reader).getInt(); break;
				case MESH_NUM_FACES: mesh.numFaces = data(reader).getInt(); break;
				case MESH_NUM_UVW: mesh.numUVW = data(reader).getInt(); break;
				case MESH_STRIP_LENGTH: strips = ints(data(reader)); break;
				case MESH_INTERLEAVED: mesh.interleaved = reader.readBytes(marker.length); interleaved = true; break;
				// Faces always carry their own bytes, never an interleaved offset.
				case MESH_FACES: mesh.faces = readData(reader, MESH_FACES, true); break;
				// With interleaved data (which comes first), an attribute's data is a byte offset
				// into it.
				case MESH_VTX: mesh.vertex = readData(reader, MESH_VTX, !interleaved); break;
				case MESH_NOR: mesh.normals = readData(reader, MESH_NOR, !interleaved); break;
				case MESH_UVW: uvw.add(readData(reader, MESH_UVW, !interleaved)); break;
				default: reader.skip(marker.length);
			}
		}
		mesh.uvw = uvw.toArray(new PODDataBlock[0]);
		// Conversion runs only after the end marker, when the vertex count, strides and
		// interleaved bytes are all known.
		toBigEndian(mesh, mesh.vertex);
		toBigEndian(mesh, mesh.normals);
		for (PODDataBlock set : mesh.uvw) toBigEndian(mesh, set);
		toTriangleList(mesh, strips);
		return mesh;
	}

	private PODDataBlock readData(PODReader reader, int tag, boolean ownData) throws IOException, PODParseException
	{
		PODDataBlock block = new PODDataBlock();
		// Type defaults to float when no type block is present.
		block.type = TYPE_FLOAT;
		while (next(reader) != (tag | END))
		{
			switch ((int) marker.name)
			{
				case DATA_TYPE: block.type = data(reader).getInt(); break;
				case DATA_N: block.n = data(reader).getInt(); break;
				case DATA_STRIDE: block.stride = data(reader).getInt(); break;
				// The offset form reads the first 4 bytes as a little-endian int and boxes it;
				// toBigEndian tells the two forms apart with instanceof Integer.
				case DATA_DATA: block.data = ownData ? reader.readBytes(marker.length) : (Object) data(reader).getInt(); break;
				default: reader.skip(marker.length);
			}
		}
		return block;
	}

	/**
	 * Reverses the byte order of the n floats of every vertex of an attribute, in place, so that
	 * PODMesh reads them with ByteBuffer's big-endian default.
	 */
	private static void toBigEndian(PODMeshBlock mesh, PODDataBlock block) throws PODParseException
	{
		// Absent attributes and ones with zero components are left alone, whatever their type.
		if (block == null || block.n == 0) return;
		if (block.type != TYPE_FLOAT) throw new PODParseException("vertex data of type " + block.type + " is not supported, only float");
		boolean shared = block.data instanceof Integer;
		byte[] bytes = shared ? mesh.interleaved : (byte[]) block.data;
		int base = shared ? (Integer) block.data : 0;
		// Bounds use long arithmetic so that large strides cannot overflow, and the last vertex's
		// n floats must end within the bytes; base 12, stride 32, 3 floats and 10 vertices need 12
		// + 9*32 + 12 = 312 bytes.
		if (bytes == null || base < 0 || mesh.numVertex > 0
			&& (long) base + (long) (mesh.numVertex - 1) * block.stride + block.n * 4L > bytes.length)
			throw new PODParseException("POD vertex data is cut short");
		for (int v = 0; v < mesh.numVertex; v++)
		{
			for (int c = 0, p = base + v * block.stride; c < block.n; c++, p += 4)
			{
				// Each float's bytes a b c d become d c b a.
				byte b0 = bytes[p], b1 = bytes[p + 1];
				bytes[p] = bytes[p + 3];
				bytes[p + 1] = bytes[p + 2];
				bytes[p + 2] = b1;
				bytes[p + 3] = b0;
			}
		}
	}

	/**
	 * Turns the faces into a short[] triangle list: 16- or 32-bit indices, triangle strips (whose
	 * lengths count triangles) unrolled with every other triangle's winding restored.
	 */
	private static void toTriangleList(PODMeshBlock mesh, int[] strips) throws PODParseException
	{
		// A mesh with no faces block gets an empty one, so a successful call always leaves
		// faces.data as a short[], empty when numFaces is 0.
		if (mesh.faces == null) mesh.faces = new PODDataBlock();
		PODDataBlock faces = mesh.faces;
		// Any type other than 32-bit reads 2-byte indices, and the type is checked only when there
		// is data.
		int size = faces.type == TYPE_UINT ? 4 : 2;
		if (faces.data != null && faces.type != TYPE_USHORT && faces.type != TYPE_UINT)
			throw new PODParseException("face index type " + faces.type + " is not supported");
		ByteBuffer in = ByteBuffer.wrap(faces.data instanceof byte[] ? (byte[]) faces.data : new byte[0]).order(ByteOrder.LITTLE_ENDIAN);
		int[] index = new int[in.remaining() / size];
		for (int i = 0; i < index.length; i++)
		{
			index[i] = size == 4 ? in.getInt() : in.getShort() & 0xFFFF;
			// Indices must name an existing vertex and fit in 16 unsigned bits to survive the
			// short cast below; 32-bit values with the top bit set read negative and fail here.
			if (index[i] < 0 || index[i] >= mesh.numVertex || index[i] > 0xFFFF)
				throw new PODParseException("face index " + index[i] + " is out of range");
		}

		int[] list = index;
		if (strips != null && strips.length > 0)
		{
			int triangles = 0;
			// Each strip length counts triangles, and a strip of k triangles uses k + 2 indices.
			for (int length : strips) triangles += length;
			list = new int[triangles * 3];
			int start = 0, out = 0;
			for (int length : strips)
			{
				// Checked before unrolling, since the strip reads indices start through start +
				// length + 1.
				if (start + length + 2 > index.length) throw new PODParseException("POD face strips are cut short");
				for (int t = 0; t < length; t++)
				{
					// Odd triangles swap their first two indices to keep the winding; indices 0 1
					// 2 3 with length 2 give (0,1,2) and (2,1,3).
					boolean odd = (t & 1) != 0;
					list[out++] = index[start + t + (odd ? 1 : 0)];
					list[out++] = index[start + t + (odd ? 0 : 1)];
					list[out++] = index[start + t + 2];
				}
				start += length + 2;
			}
			// The unrolled count replaces any value from a NumFaces block.
			mesh.numFaces = triangles;
		}
		// The list needs at least numFaces * 3 indices, and any beyond that are dropped.
		if (list.length < mesh.numFaces * 3) throw new PODParseException("POD faces are cut short");

		short[] triangleList = new short[mesh.numFaces * 3];
		// The cast keeps the low 16 bits, so 65535 is stored as the short -1.
		for (int i = 0; i < triangleList.length; i++) triangleList[i] = (short) list[i];
		faces.data = triangleList;
	}

	private long next(PODReader reader) throws IOException, PODParseException
	{
		// A clean end of stream inside a container means its end marker is missing, so it is an
		// error here, although readMarker itself only returns false.
		if (!reader.readMarker(marker)) throw new PODParseException("POD file is cut short");
		return marker.name;
	}

	private ByteBuffer data(PODReader reader) throws IOException, PODParseException
	{
		// Reads the current block's whole data, so it must follow next directly; the buffer is
		// little-endian like the file.
		return ByteBuffer.wrap(reader.readBytes(marker.length)).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static float[] floats(ByteBuffer data)
	{
		// Trailing bytes short of a whole value are ignored, so 14 bytes give 3 floats.
		float[] values = new float[data.remaining() / 4];
		data.asFloatBuffer().get(values);
		return values;
	}

	private static int[] ints(ByteBuffer data)
	{
		int[] values = new int[data.remaining() / 4];
		data.asIntBuffer().get(values);
		return values;
	}

	private static String string(byte[] bytes)
	{
		// Stops at the first NUL or at the array end, so a missing terminator keeps all the bytes.
		int length = 0;
		while (length < bytes.length && bytes[length] != 0) length++;
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}
}
