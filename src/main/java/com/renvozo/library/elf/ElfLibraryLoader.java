/*
 * Loads the native library whose name is decoded at run time from a code array. It uses ReLinker
 * when SigEntity supplies a context, and the plain system loader otherwise.
 */
package com.renvozo.library.elf;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.secret.SigEntity;

public class ElfLibraryLoader {

    private static final int[] libraryNameCodes = new int[]{
            109, 122, 103, 114, 101, 118, 117, 117
    };

    public static void loadNativeLibrary() {
        Context context = SigEntity.getContext();
        if (context == null) {
            System.loadLibrary(ElfUtils.decodeName(libraryNameCodes));
        } else {
            ReLinker.loadLibrary(context, ElfUtils.decodeName(libraryNameCodes));
        }
    }
}
