/*
 * Defines a container atom type that reports its name as "track".
 */
package com.renvozo.lib.videocache3.mp4.atom;

public class TrackAtom extends ContainerAtom {
    @Override
    public String getName() {
        return "track";
    }
}
