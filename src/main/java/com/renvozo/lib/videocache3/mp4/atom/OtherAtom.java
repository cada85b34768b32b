package com.renvozo.lib.videocache3.mp4.atom;

/** Any atom the analyzer reads no payload of; as a container (minf, edts ...) it holds atoms. */
public class OtherAtom extends ContainerAtom {
}
