/*
 * Stand-in for the maker's security helper annotation of the same name: a marker that keeps a
 * member's package-level access through its obfuscator. It has no members and no effect here.
 */
package com.ali.mobisecenhance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Pkg {
}
