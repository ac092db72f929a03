package com.cs.csgamecenter.httpcache.parserimpl;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.httpcache.parser.BaseParse;

import java.util.List;

/**
 * Maps a JSON array response onto a list of clazz with fastjson.
 */
public class FastJsonParserArray<T> extends BaseParse<List<T>> {

	private Class<T> clazz;

	public FastJsonParserArray(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public List<T> parseJSON(String resultData) {
		return JSON.parseArray(resultData, clazz);
	}
}
