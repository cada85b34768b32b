/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.bradalin.base;

public interface ConfigMarker {
}
