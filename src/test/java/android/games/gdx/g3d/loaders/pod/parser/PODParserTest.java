/*
 * Runs PODParser over the game's POD assets held in memory. Truncated or non-POD input must end in
 * PODParseException. Meshes must come out as big-endian floats and triangle-list indices. An
 * unknown block spliced into a scene must be skipped with node order kept.
 */
package android.games.gdx.g3d.loaders.pod.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class PODParserTest {

	private static byte[] asset(String name) throws Exception {
		// The path is relative, so the tests must run from the module directory.
		return Files.readAllBytes(Paths.get("src/main/assets/dond/3d", name));
	}

	private static PODSceneBlock parse(byte[] pod) throws Exception {
		return new PODParser().read(new PODReader(new ByteArrayInputStream(pod)));
	}

	@Test
	public void aFileThatIsNotAPodOrIsCutShortGivesAParseException() throws Exception {
		byte[] pod = asset("DoNd_case_logo.pod");
		// Each cut, from 4 bytes up to 8 short of the end, must surface as PODParseException
		// rather than any other exception.
		for (int length : new int[] {4, 30, pod.length / 2, pod.length - 8}) {
			assertThrows(PODParseException.class, () -> parse(Arrays.copyOf(pod, length)));
		}
		assertThrows(PODParseException.class, () -> parse(asset("dond_plain.pfx")));
		assertThrows(PODParseException.class, () -> parse(new byte[0]));
	}

	@Test
	public void meshesComeOutAsBigEndianFloatsAndTriangleLists() throws Exception {
		PODSceneBlock scene = parse(asset("DoNd_studio.pod"));

		// the cube is interleaved: position, normal and UVs are offsets into the shared bytes
		PODMeshBlock cube = scene.meshes[0];
		assertEquals(24, cube.numVertex);
		assertEquals(32, cube.vertex.stride);
		assertEquals(Integer.valueOf(12), cube.normals.data);
		ByteBuffer interleaved = ByteBuffer.wrap(cube.interleaved);
		for (int v = 0; v < cube.numVertex; v++) {
			float normalLength = 0;
			for (int c = 0; c < 3; c++) {
				// Each 32-byte vertex has three position floats at offset 0 and three normal
				// floats at offset 12. Every position coordinate is ±0.5, and each axis-aligned
				// normal's absolute components sum to 1.
				assertEquals(0.5f, Math.abs(interleaved.getFloat(v * 32 + c * 4)), 0);
				normalLength += Math.abs(interleaved.getFloat(v * 32 + 12 + c * 4));
			}
			assertEquals(1f, normalLength, 0);
		}
		assertEquals(36, ((short[]) cube.faces.data).length);

		// the quad has data of its own and one strip of 32-bit indices: every other triangle
		// turns back to keep the winding
		PODMeshBlock quad = scene.meshes[1];
		assertEquals(2, quad.numFaces);
		// Strip 0,1,2,3 gives triangle (0,1,2) and then (2,1,3), the second with its first two
		// indices swapped.
		assertArrayEquals(new short[] {0, 1, 2, 2, 1, 3}, (short[]) quad.faces.data);
		ByteBuffer position = ByteBuffer.wrap((byte[]) quad.vertex.data);
		assertEquals(-0.5f, position.getFloat(0), 0);
		// Byte 36 is vertex 3's x (3 vertices × 12 bytes), and 3 × 8 + 4 below is vertex 3's
		// second UV float.
		assertEquals(0.5f, position.getFloat(36), 0);
		assertEquals(1f, ByteBuffer.wrap((byte[]) quad.uvw[0].data).getFloat(3 * 8 + 4), 0);
	}

	@Test
	public void unknownBlocksAreSkippedAndNodesKeepTheirOrder() throws Exception {
		byte[] pod = asset("DoNd_background.pod");
		// an unknown block with its end marker, just inside the scene (after the 27-byte version
		// block and the scene's start marker)
		ByteBuffer unknown = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		// The 21 bytes are the id, a length of 5, five data bytes, then the same id with the top
		// bit set and a zero length, all little-endian like the file.
		unknown.putInt(2099).putInt(5).put(new byte[] {1, 2, 3, 4, 5}).putInt(2099 | 0x80000000).putInt(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(pod, 0, 35);
		out.write(unknown.array());
		out.write(pod, 35, pod.length - 35);

		PODSceneBlock scene = parse(out.toByteArray());
		assertEquals(0, scene.lights.length);
		assertEquals(1, scene.cameras.length);
		// With no lights and one camera, the only non-mesh node is the camera, right after the
		// mesh nodes; its idx of 0 points into cameras.
		assertEquals(scene.numMeshNode + 1, scene.nodes.length);
		assertEquals("camera1", scene.nodes[scene.numMeshNode].name);
		assertEquals(0, scene.nodes[scene.numMeshNode].idx);
		assertEquals("dond_plain.pfx", scene.materials[scene.nodes[0].idxMaterial].effectFile);
	}
}
