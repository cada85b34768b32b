/*
 * Persists a cache's slice list, total size and file descriptor to a file and restores them into a
 * CacheInfo. saveSlices serialises through CacheInfo.Companion.encode and overwrites the file;
 * loadSlices reads the whole file and passes the text to stringToSlices. That method tries JSON
 * first and falls back to a plain "size:start,end,..." text. Read and write errors are logged
 * rather than thrown, so callers get no signal of failure.
 */
package com.danikula.videocache.file;

import android.text.TextUtils;

import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.utils.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SlicesUtil {

    static void saveSlices(ArrayList<FileSlice> playItemList, String path, int totalBytes, FileBean fileBean) {
        CacheInfo cacheInfo = new CacheInfo();
        cacheInfo.setFileBean(fileBean);
        cacheInfo.setSlicesList(playItemList);
        cacheInfo.setFileSize(totalBytes);

        String result = CacheInfo.Companion.encode(cacheInfo);
        // A null or empty encoding is written as an empty file, which still truncates any earlier
        // content at path.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        File saveFile = new File(path);
        FileOutputStream fos = null;
        try {
            if (Logg.enable()) {
                Logg.d("saveSlices=>" + result);
            }
            fos = new FileOutputStream(saveFile);
            // getBytes uses the platform default charset, while loadSlices decodes with new
            // String, which uses the same default.
            fos.write(result.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            if (Logg.enable()) {
                Logg.w("saveSlices FileNotFoundException " + e.getMessage());
            }
        } catch (IOException e) {
            if (Logg.enable()) {
                Logg.w("saveSlices IOException " + e.getMessage());
            }
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void loadSlices(File saveFile, CacheInfo cacheInfo) {
        // A missing file leaves cacheInfo exactly as the caller passed it.
        if (!saveFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(saveFile);
            // The file is read in one call sized by available(); an empty file gives a zero-length
            // buffer, read returns 0 rather than -1, and stringToSlices then receives "", which
            // neither parse path changes.
            byte[] buffer = new byte[fis.available()];
            if (fis.read(buffer) != -1) {
                String result = new String(buffer);
                stringToSlices(result, cacheInfo);
            }
        } catch (FileNotFoundException e) {
            if (Logg.enable()) {
                Logg.e("loadSlices FileNotFoundException ", e);
            }
        } catch (IOException e) {
            if (Logg.enable()) {
                Logg.e("loadSlices IOException ", e);
            }
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Joins each slice's start and end with commas, skipping slices whose end is not after their
     * start, e.g. (0,10),(20,30) gives "0,10,20,30"; the output carries no "size:" prefix.
     */
    static String slicesToString(ArrayList<FileSlice> slices) {
        Iterator<FileSlice> it = slices.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            FileSlice items = it.next();
            if (items.getEnd() <= items.getStart()) {
                continue;
            }
            sb.append(items.getStart())
                    .append(",")
                    .append(items.getEnd());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    static void stringToSlices(String result, CacheInfo cacheInfo) {
        Logg.d("stringToSlices : " + result);
        try {
            JSONObject json = new JSONObject(result);
            CacheInfo.Companion.decode(cacheInfo, json);
        } catch (JSONException e) {
            if (Logg.enable()) {
                Logg.e("SliceUtil.stringToSlices JSONException", e);
            }
            // Not JSON: fall back to the plain "size:start,end,start,end..." format
            int fileSizeCharIndex = result.indexOf(":");
            if (fileSizeCharIndex != -1) {
                try {
                // Example: "100:0,10,20,30" sets fileSize 100 and slices (0,10) and (20,30).
                int fileSize = Integer.valueOf(result.substring(0, fileSizeCharIndex));
                String lineStr = result.substring(fileSizeCharIndex + 1);
                // The size is stored before the pairs are parsed, so it survives even if pair
                // parsing throws below.
                cacheInfo.setFileSize(fileSize);
                String[] strArr = lineStr.split(",");
                ArrayList<FileSlice> slices = new ArrayList<FileSlice>();
                for (int i = 0; i < strArr.length; i += 2) {
                    // An odd count of numbers or a non-numeric entry throws a RuntimeException,
                    // caught below, and the slice list is then never set.
                    FileSlice item = new FileSlice(Integer.valueOf(strArr[i]), Integer.valueOf(strArr[i + 1]));
                    slices.add(item);
                }
                cacheInfo.setSlicesList(slices);
                } catch (RuntimeException ex) {
                    if (Logg.enable()) {
                        Logg.e("SliceUtil.stringToSlices Exception", ex);
                    }
                }
            }
        } catch (Exception e) {
            if (Logg.enable()) {
                Logg.e("SliceUtil.stringToSlices Exception", e);
            }
        }
    }

}
