/*
 * Pass-through parser: parseJSON returns the response text unchanged, so callers receive the raw
 * body as a String.
 */
package com.cs.csgamecenter.httpcache.parserimpl;

import com.cs.csgamecenter.httpcache.parser.BaseParse;

public class DefaultParser extends BaseParse<String> {

    @Override
    public String parseJSON(String resultData) {
        return resultData;
    }

}
