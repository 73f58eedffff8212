/*
 * Builds a libGDX mesh from a parsed mesh block, all inside the constructor. It first lists vertex
 * attributes: position, normal, then each texture coordinate set with components. It then copies
 * each source's floats into one interleaved float array, reads three 16-bit indices per face,
 * uploads both, and caches the mesh's bounding box. The getters expose the mesh, that box and the
 * source block, and dispose releases the mesh.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODDataBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODMeshBlock;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class PODMesh implements Disposable
{
	private com.badlogic.gdx.graphics.Mesh mesh;
	private PODMeshBlock podData;
	private BoundingBox boundingBox;

	public PODMesh(PODModel model, PODMeshBlock data)
	{
		this.podData = data;
		createMesh();
	}

	public PODMeshBlock getPODData()
	{
		return podData;
	}

	private void createMesh()
	{
		Array<VertexAttribute> attributes = new Array<VertexAttribute>();
		int numTotalComponents = 0;

		// Attributes are added in the same order, and under the same conditions, as the offsets
		// advance in the copy phase below; if the two differ, components land under the wrong
		// attribute.
		if (podData.vertex != null && podData.vertex.n != 0)
		{
			attributes.add(new VertexAttribute(VertexAttributes.Usage.Position, podData.vertex.n, "inVertex"));
			numTotalComponents += podData.vertex.n;
		}
		if (podData.normals != null && podData.normals.n != 0)
		{
			attributes.add(new VertexAttribute(VertexAttributes.Usage.Normal, podData.normals.n, "inNormal"));
			numTotalComponents += podData.normals.n;
		}
		if (podData.uvw != null && podData.uvw.length != 0)
		{
			for (int i = 0; i < podData.uvw.length; i++)
			{
				if (podData.uvw[i].n != 0)
				{
					attributes.add(new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, podData.uvw[i].n, "inTexCoord" + i));
					numTotalComponents += podData.uvw[i].n;
				}
			}
		}

		// A block whose data is an Integer holds a byte position into this shared interleaved
		// array rather than its own bytes.
		ByteBuffer interleavedData = ByteBuffer.wrap(podData.interleaved);
		int offset = 0;
		// Example: 100 vertices with 3 position, 3 normal and 2 texture components give 8
		// components per vertex and 800 floats, and vertex i's normal starts at i * 8 + 3.
		float[] vertices = new float[podData.numVertex * numTotalComponents];
		if (podData.vertex != null && podData.vertex.n != 0)
		{
			addVerticesData(podData.vertex, podData.numVertex, vertices, offset, interleavedData, numTotalComponents);
			offset += podData.vertex.n;
		}
		if (podData.normals != null && podData.normals.n != 0)
		{
			addVerticesData(podData.normals, podData.numVertex, vertices, offset, interleavedData, numTotalComponents);
			offset += podData.normals.n;
		}
		if (podData.uvw != null && podData.uvw.length != 0)
		{
			for (int i = 0; i < podData.uvw.length; i++)
			{
				if (podData.uvw[i].n != 0)
				{
					addVerticesData(podData.uvw[i], podData.numVertex, vertices, offset, interleavedData, numTotalComponents);
					offset += podData.uvw[i].n;
				}
			}
		}
		// Faces are triangles, so there are three indices per face, read from the block as 16-bit
		// shorts.
		short[] indices = new short[podData.numFaces * 3];
		ShortBuffer faceData = ShortBuffer.wrap((short[])podData.faces.data);
		for (int i = 0; i < podData.numFaces * 3; i++)
		{
			indices[i] = faceData.get();
		}

		VertexAttribute[] array = attributes.toArray(VertexAttribute.class);
		mesh = new Mesh(true, podData.numVertex, podData.numFaces * 3, array);
		mesh.setVertices(vertices);
		mesh.setIndices(indices);

		// The box is in mesh-local space; mesh nodes copy it and transform it into world space.
		boundingBox = mesh.calculateBoundingBox();
	}

	/**
	 * Copies numVertex elements of data.n floats each into vertices, writing element i at i *
	 * numTotalComponents + offset. The source is either the shared interleaved buffer at the
	 * block's byte position or a new wrapper around the block's own bytes.
	 */
	private void addVerticesData(PODDataBlock data, int numVertex, float[] vertices, int offset, ByteBuffer interleavedData, int numTotalComponents)
	{
		ByteBuffer verticesData;
		if (data.data instanceof Integer)
		{
			((Buffer)interleavedData).position((Integer)data.data);
			verticesData = interleavedData;
		}
		else verticesData = ByteBuffer.wrap((byte[])data.data);

		for (int i = 0; i < numVertex; i++)
		{
			// The start of each element is remembered so that the next one begins stride bytes
			// after it, whatever number of bytes getFloat consumed.
			final int pos = verticesData.position();
			for (int j = 0; j < data.n; j++)
			{
				vertices[(i * numTotalComponents) + j + offset] = verticesData.getFloat();

				//Flip the v coordinate of two-component texture coordinates (v = 1.0f - v)
				if(data.n == 2 && j == 1) vertices[(i * numTotalComponents) + j + offset] = 1.0f - vertices[(i * numTotalComponents) + j + offset];
			}
			// No seek happens after the last vertex, so the position is never set past the
			// buffer's end, which would throw.
			if (i != numVertex - 1) ((Buffer)verticesData).position(pos + data.stride);
		}
	}

	public Mesh getGdxMesh()
	{
		return mesh;
	}

	public BoundingBox getBoundingBox()
	{
		return boundingBox;
	}


	@Override
	public void dispose()
	{
		// Fields are nulled afterwards, so a second dispose call throws a NullPointerException.
		mesh.dispose();
		mesh = null;
		boundingBox = null;
		podData = null;
	}
}
