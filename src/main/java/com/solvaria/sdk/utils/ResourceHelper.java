/*
 * Resolves host-app resource ids from dotted names of the form "R.type.name". It does this either
 * through Resources.getIdentifier or by reflecting over the nested classes of the app's generated
 * R class. A name with fewer than three parts, or one that is not found, yields 0 or an empty
 * array.
 */
package com.solvaria.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 统一处理资源引用,android的Resources引用方式需要绑定Context对象，而SDK不同于程序应用，没有绑定对象的喜爱方法
 * 此类通过反射宿主应用的R.java，取得资源id，然后带入方法调用。
 */
public class ResourceHelper {


	public static int getIdentifier(Context context, String name) {
		if (name != null) {
			// Limit 3 keeps any further dots inside the last part, so "R.id.a.b" gives type "id"
			// and name "a.b".
			String[] parts = name.split("\\.", 3);
			if (parts.length == 3) {
				return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
			}
		}
		return 0;
	}
	/**
	 * 读取资源文件ID
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getResource(Context context, String name) {
		// Unlike getIdentifier, this method does not check for null, so a null name throws here.
		String[] parts = name.split("\\.", 3);
		int id=0;
		if (parts.length == 3) {
			Object obj = getResourceId(context, parts[2], parts[1]);
			 if(obj!=null)
				 id = (Integer)obj;
		}
		return id;
	}

	/**
	 * 读取资源ID数组
	 * @param context
	 * @param name
	 * @return
	 */
	public static int[] getResouceArray(Context context, String name) {
		String[] parts = name.split("\\.", 3);
		if (parts.length == 3) {
			Object obj = getResourceId(context, parts[2], parts[1]);
			if (obj == null) {
				return new int[0];
			}
			// The matched field must hold an int[], as styleable arrays do; a plain int id throws
			// ClassCastException here.
			return (int[] )obj;
		}
		return new int[0];
	}

	/**
	 * 反射取资源ID
	 * @param context
	 * @param name
	 * @param type
	 * @return
	 */
	private static Object getResourceId(Context context, String name, String type) {
		Field[] f;
		Class[] cs;
		String rClassName = context.getPackageName() + ".R";
		try {
			// getClasses lists the public nested classes such as R.layout; matching the simple
			// name selects the type, and get(null) reads the static field.
			cs = Class.forName(rClassName).getClasses();
			for (Class c : cs) {
				if (c.getSimpleName().equals(type)) {
					f = c.getFields();
					for (Field tf : f) {
						if (tf.getName().equals(name)) {
							return tf.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
