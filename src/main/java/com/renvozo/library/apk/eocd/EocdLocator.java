/*
 * Defines a lookup that, given the file's total size and a file descriptor wrapper, returns an
 * Eocd value holding header, cdSizeBytes and cdStartOffset, compared and hashed by all three
 * fields.
 */
package com.renvozo.library.apk.eocd;

import com.renvozo.library.apk.FileDescriptorWrapper;

public interface EocdLocator {

    Eocd locate(long totalSize, FileDescriptorWrapper fdW);

    final class Eocd {
        public final long header;
        public final int cdSizeBytes;
        public final int cdStartOffset;

        public Eocd(long header, int cdSizeBytes, int cdStartOffset) {
            this.header = header;
            this.cdSizeBytes = cdSizeBytes;
            this.cdStartOffset = cdStartOffset;
        }

        public final boolean equals(java.lang.Object other) {
            if (this == other) return true;
            if (!(other instanceof Eocd)) return false;
            if (this.header != ((Eocd) other).header) return false;
            if (this.cdSizeBytes != ((Eocd) other).cdSizeBytes) return false;
            if (this.cdStartOffset != ((Eocd) other).cdStartOffset) return false;
            return true;
        }

        public final int hashCode() {
            // Folds the three field hashes with 31 in field order: header 1, size 2 and start 3
            // give (1*31+2)*31+3 = 1026.
            return (((java.lang.Long) this.header).hashCode() * 31 + ((java.lang.Integer) this.cdSizeBytes).hashCode()) * 31 + ((java.lang.Integer) this.cdStartOffset).hashCode();
        }

        public final java.lang.String toString() {
            return "Eocd(header=" + this.header + ", cdSizeBytes=" + this.cdSizeBytes + ", cdStartOffset=" + this.cdStartOffset + ")";
        }

    }
}
