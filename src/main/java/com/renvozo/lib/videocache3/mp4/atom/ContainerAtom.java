package com.renvozo.lib.videocache3.mp4.atom;

import java.util.ArrayList;
import java.util.List;

/** An atom that holds other atoms (moov, trak, mdia, minf, stbl ...). */
public class ContainerAtom extends Atom {

    private final String name;
    private final List<Atom> children = new ArrayList<>();

    public ContainerAtom() {
        this(null);
    }

    public ContainerAtom(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name != null ? name : super.getName();
    }

    @Override
    public void addChildAtom(Atom atom) {
        atom.setPreAtom(this);
        children.add(atom);
    }

    /** The first atom of the given type directly in this one, or null. */
    public Atom getChildAtom(int type) {
        for (Atom child : children) {
            if (child.getType() == type) {
                return child;
            }
        }
        return null;
    }

    public List<Atom> getChildAtoms() {
        return children;
    }
}
