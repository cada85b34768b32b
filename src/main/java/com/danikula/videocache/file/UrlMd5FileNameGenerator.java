/*
 * Builds cache file names from the MD5 of a URL, keeping a short extension taken from the URL's
 * last path segment. withoutParams separately reduces a URL to a key without its query parameters,
 * keeping only an embedded "url" parameter.
 */
package com.danikula.videocache.file;

import android.net.Uri;
import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.renvozo.chaos.utils.CommonUtil;

/**
 * Url based MD5 file name generator.
 */
public class UrlMd5FileNameGenerator implements FileNameGenerator {

  private static final int MAX_EXTENSION_LENGTH = 4;

  public static String withoutParams(String url) {
    Uri uri = Uri.parse(url);
    String paramOriginUrl = uri.getQueryParameter("url");
    if (!TextUtils.isEmpty(paramOriginUrl)) {
      paramOriginUrl = CommonUtil.getUrlWithoutParams(paramOriginUrl);
      // The result drops the scheme and every parameter except "url", whose value is itself
      // stripped of parameters.
      return uri.getHost()
        + (uri.getPath() == null ? "" : uri.getPath())
        + "?url=" + paramOriginUrl;
    }
    return CommonUtil.getUrlWithoutParams(url);
  }

  @Override
  public String generate(String url) {
    String extension = getExtension(url);
    String name = ProxyCacheUtils.computeMD5(url);
    return TextUtils.isEmpty(extension) ? name : name + "." + extension;
  }

  private static String getExtension(String url) {
    String extension;
    int dotIndex = url.lastIndexOf('.');
    int slashIndex = url.lastIndexOf('/');
    // The extension is kept only if the last dot follows the last slash and at most four
    // characters follow it: "a/video.mp4" gives "mp4", while "a/b.m3u8?x=1" gives none.
    extension = (dotIndex != -1) && (dotIndex > slashIndex) && (dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length())
      ? url.substring(dotIndex + 1, url.length()) : "";
    return extension;
  }
}
