/*
 * Turns a parsed scene block into runtime textures, materials, meshes, lights, cameras and nodes,
 * and owns them all. Nodes are built last because their constructors look up materials and meshes
 * in this model by index. The node blocks are laid out as mesh nodes, one node per light, one per
 * camera, then plain nodes. The allNodes array keeps that order, so a node's parent index from the
 * file addresses it directly. setFrame pushes a frame to every node, and effect files are loaded
 * on first request and cached by file name. dispose releases everything and leaves the model
 * unusable.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.effects.pfx.PFXEffect;
import android.games.gdx.g3d.effects.pfx.PFXEffects;
import android.games.gdx.g3d.effects.pfx.PFXLoader;
import android.games.gdx.g3d.loaders.pod.parser.PODCameraBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODLightBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODMaterialBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODMeshBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODNodeBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODSceneBlock;
import android.games.gdx.g3d.loaders.pod.parser.PODTextureBlock;
import android.games.gdx.resources.FileProvider;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PODModel implements Disposable
{
	private PODSceneBlock podData;

	private Array<PODMesh> meshes;
	private Array<PODMaterial> materials;
	private Array<PODLight> lights;
	private Array<PODCamera> cameras;
	private Array<PODTexture> textures;

	private Array<PODNode> allNodes;
	private Array<PODCameraNode> cameraNodes;
	private Array<PODLightNode> lightNodes;
	private Array<PODMeshNode> meshNodes;

	private Map<String, PFXEffects> loadedPfxEffects;

	private TextureProvider texProvider;
	private FileProvider pfxProvider;	 //needed for loading PFX files

	/**
	 * setTransform stores the caller's matrix by reference rather than copying it.
	 */
	private Matrix4 transform;

	private float frame;

	//Model color
	private Color modelColor;
	//Ambient light color
	private Color ambientColor;

	public PODModel(PODSceneBlock data, TextureProvider texProvider, FileProvider pfxProvider)
	{
		this.podData = data;
		this.texProvider = texProvider;
		this.pfxProvider = pfxProvider;
		this.transform = new Matrix4();
		this.loadedPfxEffects = new HashMap<String, PFXEffects>();

		// initNodes must follow initMaterials and initMeshes, since node construction reads
		// getMaterials() and mesh nodes read getMeshes().
		initTextures();
		initMaterials();
		initMeshes();
		initLights();
		initCameras();
		initNodes();

		System.out.println("Model Initialized");
	}

	private void initTextures()
	{
		textures = new Array<PODTexture>();
		// A null array in the block leaves the list empty rather than failing.
		if (podData.textures != null)
		for (int i = 0; i < podData.textures.length; i++)
		{
			PODTextureBlock block = podData.textures[i];
			textures.add(new PODTexture(this, block));
		}
	}

	private void initMaterials()
	{
		materials = new Array<PODMaterial>();
		if (podData.materials != null)
		for (int i = 0; i < podData.materials.length; i++)
		{
			PODMaterialBlock block = podData.materials[i];
			materials.add(new PODMaterial(this, block));
		}
	}

	private void initMeshes()
	{
		meshes = new Array<PODMesh>();
		if (podData.meshes != null)
		for (int i = 0; i < podData.meshes.length; i++)
		{
			PODMeshBlock block = podData.meshes[i];
			meshes.add(new PODMesh(this, block));
		}
	}

	private void initLights()
	{
		lights = new Array<PODLight>();
		if (podData.lights != null)
		for (int i = 0; i < podData.lights.length; i++)
		{
			PODLightBlock block = podData.lights[i];
			lights.add(new PODLight(this, block));
		}
	}

	private void initCameras()
	{
		cameras = new Array<PODCamera>();
		if (podData.cameras != null)
		for (int i = 0; i < podData.cameras.length; i++)
		{
			PODCameraBlock block = podData.cameras[i];
			cameras.add(new PODCamera(this, block));
		}
	}

	private void initNodes()
	{
		allNodes = new Array<PODNode>();
		meshNodes = new Array<PODMeshNode>();
		lightNodes = new Array<PODLightNode>();
		cameraNodes = new Array<PODCameraNode>();

		int counter = 0;
		// Example: with 3 mesh nodes, 2 lights, 1 camera and 10 node blocks, indices 0-2 become
		// mesh nodes, 3-4 light nodes, 5 a camera node and 6-9 plain nodes.
		for (int i = 0; i < podData.numMeshNode; i++)
		{
			PODNodeBlock block = podData.nodes[i];
			meshNodes.add(new PODMeshNode(this, block));
		}
		allNodes.addAll(meshNodes);
		counter += podData.numMeshNode;

		// Here the lights and cameras arrays must be non-null, because their lengths are read
		// directly to size the light and camera node ranges.
		for (int i = 0; i < podData.lights.length; i++)
		{
			PODNodeBlock block = podData.nodes[counter + i];
			lightNodes.add(new PODLightNode(this, block));
		}
		allNodes.addAll(lightNodes);
		counter += podData.lights.length;

		for (int i = 0; i < podData.cameras.length; i++)
		{
			PODNodeBlock block = podData.nodes[counter + i];
			cameraNodes.add(new PODCameraNode(this, block));
		}
		allNodes.addAll(cameraNodes);
		counter += podData.cameras.length;

		for (int i = counter; i < podData.nodes.length; i++)
		{
			PODNodeBlock block = podData.nodes[i];
			allNodes.add(new PODNode(this, block));
		}

		// Parents are resolved only once every node exists, because a parent index may point to a
		// later node. allNodes.get(i) matches nodes[i] because of the order the nodes were
		// appended in.
		for (int i = 0; i < podData.nodes.length; i++)
		{
			allNodes.get(i).findAndSetParent();
		}
	}

	public Array<PODNode> getAllNodes()
	{
		return allNodes;
	}

	public PODNode getNode(String name)
	{
		return getNodeFromList(name, allNodes);
	}

	public PODMeshNode getMeshNode(String name)
	{
		return getNodeFromList(name, meshNodes);
	}

	public PODCameraNode getCameraNode(String name)
	{
		return getNodeFromList(name, cameraNodes);
	}

	public PODLightNode getLightNode(String name)
	{
		return getNodeFromList(name, lightNodes);
	}

	/**
	 * A linear search in which the first node with the given name wins and null means no match.
	 * The cast holds because the list only contains T.
	 */
	private <T extends PODNode> T getNodeFromList(String name, Array<T> list)
	{
		for (int i = 0; i < list.size; i++)
		{
			PODNode node = list.get(i);
			if (node.getName().equals(name)) return (T) node;
		}
		return null;
	}

	public void setFrame(float frame)
	{
		this.frame = frame;
		for (PODNode node : allNodes)
		{
			node.setFrame(frame);
		}
	}

	public float getFrame()
	{
		return frame;
	}

	public Array<PODMeshNode> getMeshNodes()
	{
		return meshNodes;
	}

	public Array<PODLightNode> getLightNodes()
	{
		return lightNodes;
	}

	public Array<PODCameraNode> getCameraNodes()
	{
		return cameraNodes;
	}

	public Array<PODMesh> getMeshes()
	{
		return meshes;
	}

	public Array<PODLight> getLights()
	{
		return lights;
	}

	public Array<PODCamera> getCameras()
	{
		return cameras;
	}

	public Array<PODMaterial> getMaterials()
	{
		return materials;
	}

	public Array<PODTexture> getTextures()
	{
		return textures;
	}

	public int getNumMeshNode()
	{
		return podData.numMeshNode;
	}

	public PODTexture getTexture(String name)
	{
		for (int i = 0; i < textures.size; i++)
		{
			PODTexture texture = textures.get(i);
			if (texture.getName().equals(name)) return texture;
		}
		return null;
	}

	/**
	 * A null result from the loader is stored too, so the next request for that name loads the
	 * file again.
	 */
	public PFXEffects getPFXEffectsFile(String fileName)
	{
		PFXEffects pfx = loadedPfxEffects.get(fileName);
		if (pfx == null)
		{
			PFXLoader loader = new PFXLoader();
			pfx = loader.loadPFX(pfxProvider.getFile(fileName), texProvider);
			loadedPfxEffects.put(fileName, pfx);
		}
		return pfx;
	}

	/**
	 * Searches only files already loaded through getPFXEffectsFile. If several files define the
	 * same name, HashMap iteration order decides which one is returned.
	 */
	public PFXEffect getPFXEffect(String name)
	{
		Collection<PFXEffects> effectFiles = loadedPfxEffects.values();
		for (PFXEffects effects : effectFiles)
		{
			PFXEffect effect = effects.getEffect(name);
			if (effect != null) return effect;
		}
		return null;
	}

	public TextureProvider getTexProvider()
	{
		return texProvider;
	}

	public FileProvider getPFXProvider()
	{
		return pfxProvider;
	}

	public Matrix4 getTransform()
	{
		return transform;
	}

	public void setTransform(Matrix4 transform)
	{
		this.transform = transform;
	}

	public float getFPS()
	{
		return podData.fps;
	}

	public int getFramesCount()
	{
		return podData.numFrame;
	}

	public Color getModelColor()
	{
		// A copy is made so that edits to the model colour don't change the shared WHITE constant.
		if (modelColor == null) modelColor = Color.WHITE.cpy();
		return modelColor;
	}

	public Color getAmbientColor()
	{
		// Default ambient is an opaque 70% grey.
		if (ambientColor == null) ambientColor = new Color(0.7f, 0.7f, 0.7f, 1.0f);
		return ambientColor;
	}

	/**
	 * Effect textures are matched by their file name, while the model's own textures are matched
	 * by their name, and every match is given the new texture.
	 */
	public void replaceTexture(String textureName, Texture newTexture)
	{
		for(int i = 0; i < materials.size; i++)
		{
			PODMaterial mat = materials.get(i);
			PFXEffect effect = mat.getEffect();
			if(effect != null)
				for(int j = 0; j < effect.getTextures().size; j++)
				{
					System.out.println(effect.getTextures().get(j).texture.getName());
					if(effect.getTextures().get(j).texture.getFileName().equals(textureName))
						effect.getTextures().get(j).texture.setTexture(newTexture);
				}
		}
		for(int i = 0; i < textures.size; i++)
		{
			PODTexture texture = textures.get(i);
			if (texture.getName().equals(textureName)) texture.setTexture(newTexture);
		}
	}

	@Override
	public void dispose()
	{
		// Nodes go first. Node disposal only drops references and does not dispose meshes, so each
		// mesh is disposed once below.
		for (int i = 0; i < allNodes.size; i++)
		{
			allNodes.get(i).dispose();
		}
		allNodes = null;
		cameraNodes = null;
		lightNodes = null;
		meshNodes = null;

		for (int i = 0; i < cameras.size; i++)
		{
			cameras.get(i).dispose();
		}
		for (int i = 0; i < lights.size; i++)
		{
			lights.get(i).dispose();
		}
		for (int i = 0; i < meshes.size; i++)
		{
			meshes.get(i).dispose();
		}
		cameras = null;
		lights = null;
		meshes = null;

		for (int i = 0; i < materials.size; i++)
		{
			materials.get(i).dispose();
		}
		for (int i = 0; i < textures.size; i++)
		{
			textures.get(i).dispose();
		}
		materials = null;
		textures = null;

		// All collections are null after this, so any later call on the model throws.
		Collection<PFXEffects> effects = loadedPfxEffects.values();
		for (PFXEffects pfxEffects : effects)
		{
			pfxEffects.dispose();
		}
		loadedPfxEffects = null;

		texProvider = null;
		pfxProvider = null;

		modelColor = null;
		ambientColor = null;
		transform = null;
	}
}
