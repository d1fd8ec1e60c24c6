/*
 * Runtime-retained annotation for types, so its required name and its enabled flag, false by
 * default, can be read by reflection.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ModuleInfo {
    String name();
    boolean enabled() default false;
}
