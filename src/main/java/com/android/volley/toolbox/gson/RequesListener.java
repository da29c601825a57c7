package com.android.volley.toolbox.gson;

import com.android.volley.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Volley回调，自带返回结果的类型：new RequesListener<X>(){...} 的 X
 */
public abstract class RequesListener<T> implements Response.Listener<T>,
		Response.ErrorListener {

	/** 匿名子类声明的类型参数（普通类时即其Class，toString为"class ..."） */
	public Type getType() {
		Type superclass = getClass().getGenericSuperclass();
		return ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}
}
