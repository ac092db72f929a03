package com.cs.csgamecenter.httpcache.parser;

import org.json.JSONException;

/**
 * Turns a response text into T.
 */
public abstract class BaseParse<T> {

	public abstract T parseJSON(String resultData) throws JSONException;
}
