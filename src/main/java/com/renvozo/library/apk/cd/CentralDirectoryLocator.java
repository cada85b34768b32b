/*
 * Defines a lookup that, given a file descriptor wrapper and an EOCD start offset, returns a
 * CentralDirectory value holding totalSize and apkSigBlockOffset.
 */
package com.renvozo.library.apk.cd;

import com.renvozo.library.apk.FileDescriptorWrapper;

public interface CentralDirectoryLocator {

    CentralDirectory locate(FileDescriptorWrapper fdW, int eocdStart);

    final class CentralDirectory {
        public final int totalSize;
        public final long apkSigBlockOffset;

        public CentralDirectory(int totalSize, long apkSigBlockOffset) {
            this.totalSize = totalSize;
            this.apkSigBlockOffset = apkSigBlockOffset;
        }

        /**
         * Equality and hashing use both fields; hashCode is the Integer hash of totalSize times 31
         * plus the Long hash of the offset, so totalSize 2 with offset 5 gives 2*31+5 = 67.
         */
        public final boolean equals(java.lang.Object other) {
            if (this == other) return true;
            if (!(other instanceof CentralDirectory)) return false;
            if (this.totalSize != ((CentralDirectory) other).totalSize) return false;
            if (this.apkSigBlockOffset != ((CentralDirectory) other).apkSigBlockOffset) return false;
            return true;
        }

        public final int hashCode() {
            return ((java.lang.Integer) this.totalSize).hashCode() * 31 + ((java.lang.Long) this.apkSigBlockOffset).hashCode();
        }

        public final java.lang.String toString() {
            return "Cd(totalSize=" + this.totalSize + ", apkSigBlockOffset=" + this.apkSigBlockOffset +  ")";
        }

    }
}
