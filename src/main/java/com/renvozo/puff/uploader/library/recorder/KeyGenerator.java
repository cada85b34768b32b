/*
 * Contract for making upload record keys from a File or PuffBean.
 */
package com.renvozo.puff.uploader.library.recorder;

import com.renvozo.puff.PuffBean;

import java.io.File;

/**
 * 记录文件key生成器
 */
public interface KeyGenerator {
    String gen(String key, File file);

    String genUri(String key, PuffBean uri);
}
