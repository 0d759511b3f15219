package de.obterel.wordrig.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's GPU (test scope): a GL20 (and GL10) that draws nothing but answers
 * what libGDX asks. Objects get fresh ids, shaders compile and link, a program's active uniforms
 * and attributes are the ones declared in the sources it was given, framebuffers are complete.
 */
public class DeviceGL implements InvocationHandler {

	private static final Pattern DECLARATION = Pattern
			.compile("\\b(uniform|attribute)\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)");

	private int nextId = 1;
	private final Map<Integer, String> sources = new HashMap<Integer, String>();
	private final Map<Integer, List<Integer>> attached = new HashMap<Integer, List<Integer>>();

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
				new Class<?>[] { GL20.class, javax.microedition.khronos.opengles.GL10.class }, new DeviceGL());
	}

	/** The names a program declares as "uniform" or "attribute", in source order. */
	private synchronized List<String> declared(int program, String kind) {
		List<String> names = new ArrayList<String>();
		List<Integer> shaders = attached.get(program);
		if (shaders == null)
			return names;
		for (int shader : shaders) {
			Matcher m = DECLARATION.matcher(sources.get(shader) == null ? "" : sources.get(shader));
			while (m.find())
				if (m.group(1).equals(kind) && !names.contains(m.group(2)))
					names.add(m.group(2));
		}
		return names;
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] a) {
		String name = method.getName();
		if (name.equals("glGenBuffer") || name.equals("glGenTexture") || name.equals("glGenFramebuffer")
				|| name.equals("glGenRenderbuffer") || name.equals("glCreateShader"))
			return nextId++;
		if (name.equals("glCreateProgram")) {
			attached.put(nextId, new ArrayList<Integer>());
			return nextId++;
		}
		if (name.startsWith("glGen") && a.length == 2 && a[1] instanceof IntBuffer) {
			IntBuffer ids = (IntBuffer) a[1];
			for (int i = 0; i < (Integer) a[0]; i++)
				ids.put(ids.position() + i, nextId++);
		} else if (name.equals("glShaderSource")) {
			sources.put((Integer) a[0], (String) a[1]);
		} else if (name.equals("glAttachShader")) {
			attached.get(a[0]).add((Integer) a[1]);
		} else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) a[1];
			int value = 1;
			if (pname == GL20.GL_ACTIVE_UNIFORMS)
				value = declared((Integer) a[0], "uniform").size();
			else if (pname == GL20.GL_ACTIVE_ATTRIBUTES)
				value = declared((Integer) a[0], "attribute").size();
			else if (pname == GL20.GL_INFO_LOG_LENGTH)
				value = 0;
			((IntBuffer) a[2]).put(0, value);
		} else if (name.equals("glGetActiveUniform") || name.equals("glGetActiveAttrib")) {
			((IntBuffer) a[2]).put(0, 1);
			return declared((Integer) a[0], name.endsWith("Uniform") ? "uniform" : "attribute").get((Integer) a[1]);
		} else if (name.equals("glGetUniformLocation")) {
			return declared((Integer) a[0], "uniform").indexOf(a[1]);
		} else if (name.equals("glGetAttribLocation")) {
			return declared((Integer) a[0], "attribute").indexOf(a[1]);
		} else if (name.equals("glCheckFramebufferStatus")) {
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		} else if (name.equals("glGetIntegerv")) {
			((IntBuffer) a[1]).put(0, (Integer) a[0] == GL20.GL_FRAMEBUFFER_BINDING ? 0 : 4096);
		} else if (method.getReturnType() == String.class) {
			return "";
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		return null;
	}
}
