/*
 * Stand-in for the GPU (part of the Robolectric host, not of the game): a GL20 and GL10 that draws
 * nothing but answers like a GLES 2.0 driver. Objects get fresh ids, shaders always compile and
 * programs link, and a program's active attributes and uniforms are the ones its shader sources
 * declare, so ShaderProgram, SpriteBatch, Mesh, Texture and FrameBuffer run as on a device.
 */
package com.quaratra.dond.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class StubGL implements InvocationHandler {

	private static final Pattern DECLARATION = Pattern.compile(
			"\\b(attribute|uniform)\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+(\\w+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?\\s*;");

	/** A variable a shader declares: its name, GL type and array size. */
	private static class Variable {
		final String name;
		final int type;
		final int size;

		Variable(String name, int type, int size) {
			this.name = name;
			this.type = type;
			this.size = size;
		}
	}

	private int nextId = 1;
	private final Map<Integer, String> shaderSources = new HashMap<Integer, String>();
	private final Map<Integer, List<Integer>> programShaders = new HashMap<Integer, List<Integer>>();

	public static Object create() {
		return Proxy.newProxyInstance(StubGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
				new StubGL());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		switch (name) {
		case "glGetString":
			return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
		case "glCreateShader":
		case "glCreateProgram":
		case "glGenTexture":
		case "glGenBuffer":
		case "glGenFramebuffer":
		case "glGenRenderbuffer":
			return nextId++;
		case "glGenTextures":
		case "glGenBuffers":
		case "glGenFramebuffers":
		case "glGenRenderbuffers":
			fillIds(args);
			return null;
		case "glShaderSource":
			shaderSources.put((Integer) args[0], (String) args[1]);
			return null;
		case "glAttachShader":
			List<Integer> shaders = programShaders.get(args[0]);
			if (shaders == null) {
				shaders = new ArrayList<Integer>();
				programShaders.put((Integer) args[0], shaders);
			}
			shaders.add((Integer) args[1]);
			return null;
		case "glGetShaderiv":
			((IntBuffer) args[2]).put(0, 1);
			return null;
		case "glGetProgramiv":
			((IntBuffer) args[2]).put(0, programiv((Integer) args[0], (Integer) args[1]));
			return null;
		case "glGetActiveAttrib":
		case "glGetActiveUniform":
			// An index past the declared variables throws IndexOutOfBoundsException here, whereas
			// GL raises GL_INVALID_VALUE.
			Variable variable = variables((Integer) args[0], name.endsWith("Attrib") ? "attribute" : "uniform")
					.get((Integer) args[1]);
			((IntBuffer) args[2]).put(0, variable.size);
			((IntBuffer) ((Buffer) args[3])).put(0, variable.type);
			return variable.name;
		case "glGetAttribLocation":
		case "glGetUniformLocation":
			return location((Integer) args[0], (String) args[1], name.contains("Attrib") ? "attribute" : "uniform");
		case "glCheckFramebufferStatus":
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		case "glGetIntegerv":
			IntBuffer params = (IntBuffer) args[1];
			params.put(0, integer((Integer) args[0]));
			return null;
		case "glGetShaderInfoLog":
		case "glGetProgramInfoLog":
			return "";
		default:
			// Queries not listed, such as glIsEnabled, always give false, 0 or null here, unlike
			// GL, which reports the actual state.
			return defaultValue(method.getReturnType());
		}
	}

	private void fillIds(Object[] args) {
		IntBuffer ids = (IntBuffer) args[1];
		int n = (Integer) args[0];
		for (int i = 0; i < n; i++) {
			ids.put(ids.position() + i, nextId++);
		}
	}

	private int programiv(int program, int pname) {
		switch (pname) {
		case GL20.GL_ACTIVE_ATTRIBUTES:
			return variables(program, "attribute").size();
		case GL20.GL_ACTIVE_UNIFORMS:
			return variables(program, "uniform").size();
		default:
			return 1;
		}
	}

	/** The attributes or uniforms a program's shaders declare, each name once, in source order. */
	private List<Variable> variables(int program, String kind) {
		Map<String, Variable> found = new LinkedHashMap<String, Variable>();
		List<Integer> shaders = programShaders.get(program);
		if (shaders != null) {
			for (Integer shader : shaders) {
				String source = shaderSources.get(shader);
				Matcher matcher = DECLARATION.matcher(source == null ? "" : source);
				while (matcher.find()) {
					if (matcher.group(1).equals(kind) && !found.containsKey(matcher.group(3))) {
						int size = matcher.group(4) == null ? 1 : Integer.parseInt(matcher.group(4));
						found.put(matcher.group(3), new Variable(matcher.group(3), type(matcher.group(2)), size));
					}
				}
			}
		}
		return new ArrayList<Variable>(found.values());
	}

	private int location(int program, String name, String kind) {
		List<Variable> variables = variables(program, kind);
		for (int i = 0; i < variables.size(); i++) {
			if (variables.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static int type(String glslType) {
		switch (glslType) {
		case "vec2":
			return GL20.GL_FLOAT_VEC2;
		case "vec3":
			return GL20.GL_FLOAT_VEC3;
		case "vec4":
			return GL20.GL_FLOAT_VEC4;
		case "mat3":
			return GL20.GL_FLOAT_MAT3;
		case "mat4":
			return GL20.GL_FLOAT_MAT4;
		case "int":
			return GL20.GL_INT;
		case "sampler2D":
			return GL20.GL_SAMPLER_2D;
		default:
			return GL20.GL_FLOAT;
		}
	}

	private static int integer(int pname) {
		switch (pname) {
		case GL20.GL_MAX_TEXTURE_SIZE:
		case GL20.GL_MAX_RENDERBUFFER_SIZE:
			return 4096;
		case GL20.GL_MAX_TEXTURE_IMAGE_UNITS:
		case GL20.GL_MAX_VERTEX_ATTRIBS:
			return 16;
		default:
			// Any other queried integer reads as 0, unlike a driver, which reports its real limits
			// and state.
			return 0;
		}
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == float.class) {
			return 0f;
		} else if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
