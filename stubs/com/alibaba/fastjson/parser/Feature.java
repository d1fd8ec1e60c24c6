/*
 * Stand-in for the maker's JSON library's parse features: app.core.JsonParser does the parsing
 * over Gson, so no feature is needed and the callers pass none.
 */
package com.alibaba.fastjson.parser;

public enum Feature {
}
