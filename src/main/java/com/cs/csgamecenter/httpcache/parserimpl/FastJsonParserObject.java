/*
 * Turns a response string into an instance of the class given to the constructor, using fastjson's
 * JSON.parseObject. JHttpClient builds one of these whenever a caller passes a Class instead of a
 * BaseParse.
 */
package com.cs.csgamecenter.httpcache.parserimpl;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.httpcache.parser.BaseParse;

import org.json.JSONException;

public class FastJsonParserObject<T> extends BaseParse<T> {
	public static final String TAG = "FastJsonParser";

	private Class<T> clazz;

	public FastJsonParserObject(Class<T> clazz) {
		this.clazz = clazz;
	}

	public FastJsonParserObject() {
	}

	public Class<T> getClazz() {
		return clazz;
	}

	@Override
	public T parseJSON(String resultData) throws JSONException {
		return JSON.parseObject(resultData, clazz);
	}
}
