/*
 * Sets up a batch debug session from external storage when the class loads. It ensures an input
 * and a result directory exist, collects every image file under the input directory recursively,
 * and parses a plist of effect parameters. isDebug is true only when that plist parsed. The typed
 * getters then look up a section dictionary by its first key and a value inside it by the second
 * key, returning 0, false or null when anything is missing. Calling loadEffectParamFromStorage
 * again points the shared static paths, image list and parameters at new locations.
 */
package com.renvozo.core.util;

import android.os.Environment;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MteDebugData {

  /**
   * Read once at class load; the three default paths below are built from it.
   */
  private final static String SDcard_DIR = Environment.getExternalStorageDirectory().toString();
  private static String DEBUG_PARAM_CONFIG = SDcard_DIR + "/MEITU_EFFECT/effect_debug.plist";
  private static String DEBUG_IMAGE_DIR = SDcard_DIR + "/MEITU_EFFECT/Image";
  private static String DEBUG_IMAGE_RESULT_DIR = SDcard_DIR + "/MEITU_EFFECT/Result";

  public static ArrayList<String> imageList = null;

  public static MteDict effectParams = null;

  static {

    // Any failure here, such as no storage access, is swallowed so the class still loads. Fields
    // not reached before the failure stay null, which makes isDebug return false.
    try {
      loadEffectParamFromStorage(DEBUG_IMAGE_DIR, DEBUG_IMAGE_RESULT_DIR, DEBUG_PARAM_CONFIG);
    } catch (Throwable t) {
    }
  }

  public static void loadEffectParamFromStorage(String imgDir, String imgResultDir, String paramConfig) {
    // After these three checks, each static path equals its argument, so the directory getters and
    // clearResultDir use the new locations.
    if (!DEBUG_IMAGE_DIR.equals(imgDir)) {
      DEBUG_IMAGE_DIR = imgDir;
    }
    if (!DEBUG_IMAGE_RESULT_DIR.equals(imgResultDir)) {
      DEBUG_IMAGE_RESULT_DIR = imgResultDir;
    }
    if (!DEBUG_PARAM_CONFIG.equals(paramConfig)) {
      DEBUG_PARAM_CONFIG = paramConfig;
    }

    File imgResultoutDir = new File(DEBUG_IMAGE_RESULT_DIR);
    if (!imgResultoutDir.exists()) {
      imgResultoutDir.mkdirs();
    }

    File imginDir = new File(DEBUG_IMAGE_DIR);
    if (!imginDir.exists()) {
      imginDir.mkdirs();
    }

    // Scans the imgDir argument; the result is null when the directory is missing or cannot be
    // listed.
    imageList = (ArrayList<String>) scanImagePathListForDir(imgDir);

    MtePlistParser parser = new MtePlistParser();
    // A null parse result leaves debug mode off.
    effectParams = parser.parse(paramConfig, null);

    // A plist whose top level is an array of exactly one element is unwrapped to that element, so
    // lookups by key work with either layout.
    if (effectParams != null && effectParams.type() == MteDict.DICT_TYPE.TYPE_ARRAY && effectParams.size() == 1) {
      effectParams = (MteDict) effectParams.objectForIndex(0);
    }

  }

  public static boolean isDebug() {
    return effectParams != null;
  }

  public static int getCountOfImagesForBatch() {
    return imageList == null ? 0 : imageList.size();
  }

  public static String getPathOfImageWithIndex(int index) {
    // Any index at or past the end gives null instead of throwing; the index must not be negative.
    return (imageList != null && index < imageList.size()) ? imageList.get(index) : null;
  }

  public static String getDirOfImageForBatch() {
    return DEBUG_IMAGE_DIR;
  }

  public static String getDirOfProcessedImageForBatch() {
    return DEBUG_IMAGE_RESULT_DIR;
  }

  /**
   * For example, floatValueForKey("blur", "radius") reads effectParams["blur"]["radius"]. The
   * value stored under key1 is cast to MteDict, so it must be a nested dictionary.
   */
  public static float floatValueForKey(String key1, String key2) {
    if (effectParams != null && !isTextEmpty(key1) && !isTextEmpty(key2)) {
      MteDict dict = (MteDict) effectParams.objectForKey(key1);
      if (dict != null) {
        return dict.floatValueForKey(key2);
      }
    }

    return 0;
  }

  public static boolean booleanValueForKey(String key1, String key2) {
    if (effectParams != null && !isTextEmpty(key1) && !isTextEmpty(key2)) {
      MteDict dict = (MteDict) effectParams.objectForKey(key1);
      if (dict != null) {
        return dict.booleanValueForKey(key2);
      }
    }

    return false;
  }

  public static int intValueForKey(String key1, String key2) {
    if (effectParams != null && !isTextEmpty(key1) && !isTextEmpty(key2)) {
      MteDict dict = (MteDict) effectParams.objectForKey(key1);
      if (dict != null) {
        return dict.intValueForKey(key2);
      }
    }

    return 0;
  }

  public static String stringValueForKey(String key1, String key2) {
    if (effectParams != null && !isTextEmpty(key1) && !isTextEmpty(key2)) {
      MteDict dict = (MteDict) effectParams.objectForKey(key1);
      if (dict != null) {
        return dict.stringValueForKey(key2);
      }
    }

    return null;
  }

  public static void clearResultDir() {
    try {
      // Passing false deletes everything inside the result directory but keeps the directory
      // itself.
      deleteDirectory(new File(DEBUG_IMAGE_RESULT_DIR), false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isTextEmpty(String string) {
    return string == null || string.length() <= 0 || string.equals("");
  }

  private static List<String> scanImagePathListForDir(final String dir) {
    if (isTextEmpty(dir)) {
      return null;
    }
    File dirFile = new File(dir);
    if (dirFile.exists()) {
      File[] files = dirFile.listFiles();
      if (files == null) {
        return null;
      }
      List<String> result = new ArrayList<String>();
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.exists() && file.isDirectory()) {
          List<String> scanResult = scanImagePathListForDir(file.getPath());
          // Nested results are flattened into one list, so subdirectory images share the same
          // index space.
          for (int j = 0; scanResult != null && !scanResult.isEmpty() && j < scanResult.size(); j++)
            result.add(scanResult.get(j));
        } else if (file.exists() && file.isFile()) {
          if (checkIsImageFile(file.getPath()))
            result.add(file.getPath());
        }
      }
      return result;
    }
    return null;
  }

  /**
   * Uses the text after the last dot, in lower case: "a.JPG" gives "jpg" and is accepted, while a
   * name with no dot, such as "README", is compared as a whole and rejected.
   */
  private static boolean checkIsImageFile(String fName) {
    boolean isImageFile = false;
    // 获取扩展名
    String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

    if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("jpeg") || FileEnd.equals("gif")
        || FileEnd.equals("bmp") || FileEnd.equals("webp")) {
      isImageFile = true;
    }

    return isImageFile;
  }

  /**
   * Children are always deleted, including nested directories, but f itself only when isDeleteDir
   * is set. The result is false only for a missing path or a failed single-file delete; for a
   * directory it is true even when some deletes fail.
   */
  private static boolean deleteDirectory(File f, boolean isDeleteDir) {
    if (f == null || !f.exists())
      return false;
    if (f.isFile()) {
      return f.delete();
    } else if (f.isDirectory()) {
      File[] files = f.listFiles();
      for (File file : files) {
        deleteDirectory(file, true);
      }
      if (isDeleteDir) {
        f.delete();
      }
    }
    return true;
  }
}
