package com.renvozo.library.mtajx.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that stands in for calls of className.method with the given parameter types
 * ("*" for any) in woven code.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MtAJXCall {
    String className();

    String method();

    String[] params() default {};
}
