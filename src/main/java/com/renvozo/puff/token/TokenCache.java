/*
 * Keeps upload tokens in memory as TokenItem bundles under a "module-tag-extraTags" key, with
 * separate maps for test and non-test tokens. The singleton's constructor registers PuffTable with
 * the SQLite helper, but the cache methods only touch the two maps. Callers add bundles with
 * putToken, peek at the oldest with pullToken, or take it with pollToken, which drops the whole
 * module and file type when any token in the bundle has expired. Every map access happens while
 * holding the instance's monitor.
 */
package com.renvozo.puff.token;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.db.PuffDBHelper;
import com.renvozo.puff.log.PLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Token 缓存封装类
 */
public class TokenCache {

   /**
    * Each list keeps insertion order, so index 0 is the oldest bundle still cached under that key.
    */
   private final HashMap<String, LinkedList<TokenItem>> tokenMap = new HashMap<>();
   private final HashMap<String, LinkedList<TokenItem>> tokenMapTest = new HashMap<>();

   private static volatile TokenCache INSTANCE;

   private TokenCache() {
      // The database helper is initialised once, on the first getInstance call, with PuffContext's
      // context.
      PuffDBHelper.initSQLite(PuffContext.getContext(), new PuffTable());
   }

   public static TokenCache getInstance() {
      // Double-checked locking: the volatile field makes the fully constructed instance visible to
      // threads that skip the synchronized block.
      if (INSTANCE == null) {
         synchronized (TokenCache.class) {
            if (INSTANCE == null) INSTANCE = new TokenCache();
         }
      }
      return INSTANCE;
   }

   private HashMap<String, LinkedList<TokenItem>> getTokenMap(boolean isTest) {
      return isTest ? tokenMapTest : tokenMap;
   }

   /**
    * 删除 token
    *
    * @param module    模块，如 共享单车 bike、图像处理 camera ...
    * @param fileType  数据类型，与数据存存储的方式有关，与token相关的是文件类型，如 image、audio、text 等
    * @param extraTags 自定义的附加标签，如相册视图与保存图片时，使用不同的标签。
    */
   public void clearToken(String module, PuffFileType fileType, String extraTags) {
      synchronized (this) {
         //clear whole
         tokenMap.remove(mapKey(module, fileType, extraTags));
         tokenMapTest.remove(mapKey(module, fileType, extraTags));
      }
   }

   /**
    * 删除指定模块与文件类型的 token
    *
    * @param module
    * @param fileType
    */
   public void clearToken(String module, PuffFileType fileType) {
      // The "module-tag" prefix matches every extraTags variant; if getTag returns image, module
      // bike removes both bike-image-null and bike-image-album.
      final String moduleKey = mapModuleKey(module, fileType);
      synchronized (this) {
         //clear whole
         for (int i = 0; i < 2; i++) {
            boolean isTest = i == 0;
            Iterator<Map.Entry<String, LinkedList<TokenItem>>> iterator = getTokenMap(isTest).entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry<String, LinkedList<TokenItem>> item = iterator.next();
               if (item.getKey().startsWith(moduleKey)) iterator.remove();
            }

         }

      }
   }

   /**
    * 获取缓存的 token 数量
    *
    * @param module
    * @param fileType
    * @param extraTags
    * @return
    */
   public int getCacheTokenCount(String module, PuffFileType fileType, String extraTags) {
      final String key = mapKey(module, fileType, extraTags);
      synchronized (this) {
         for (int i = 0; i < 2; i++) {
            // The test map is checked first (i == 0), and the first list found decides the count,
            // so an empty test list returns 0 even when the normal map has tokens.
            boolean isTest = i == 0;
            List<TokenItem> tokenItems = getTokenMap(isTest).get(key);
            if (tokenItems != null) return tokenItems.size();
         }
         return 0;
      }
   }

   /**
    * 取一个 Token 使用，但不会在缓存列表删除掉它。
    */
   public TokenItem pullToken(String module, PuffFileType fileType, String extraTags, boolean isTest) {
      return pullToken(module, fileType, extraTags, isTest, true);
   }

   /**
    * 取一个 Token 使用，但不会在缓存列表删除掉它
    */
   public TokenItem pullToken(String module, PuffFileType fileType, String extraTags, boolean isTest, boolean usePersistToken) {
      final String key = mapKey(module, fileType, extraTags);
      synchronized (this) {
         List<TokenItem> tokenItems = getTokenMap(isTest).get(key);
         // Returns the head without removing it, so repeated calls hand out the same bundle until
         // it is polled.
         if (tokenItems != null && !tokenItems.isEmpty()) {
            return tokenItems.get(0);
         }
      }
      return null;
   }

   /**
    * 根据上传类型取一个 Token 使用，取出后从缓存列表删除掉它, 该方法中使用了 pullToken.
    */
   public TokenItem pollToken(String module, PuffFileType fileType, String extraTags, boolean isTest) {
      TokenItem token = pullToken(module, fileType, extraTags, isTest);
      // A head bundle with null or empty tokens makes this return null and stays at the head of
      // its list.
      if (token != null && token.tokens != null && token.tokens.length > 0) {
         String key = mapKey(module, fileType, extraTags);

         for (Puff.Token t : token.tokens) {
            // 返回前先溯检下 Token 的情况
            if (t.expireTimeMillis < System.currentTimeMillis()) { // 已过期
               PLog.debug("发现 token[%s] 已过期!", t);
               PLog.debug("[%s] 的 Token 存在过期情况，我们删除该类别的所有 token 并重新请求.", key);
               clearToken(module, fileType);
               return null;
            }
         }

         synchronized (this) { // remove item
            List<TokenItem> tokenItems = getTokenMap(isTest).get(key);
            // Another thread may poll the same bundle between pullToken and this lock; remove then
            // returns false, and the call retries with the new head. remove matches by identity,
            // because TokenItem does not override equals.
            if (tokenItems == null || !tokenItems.remove(token)) {
               return pollToken(module, fileType, extraTags, isTest);
            }
         }
         return token;
      }
      return null;
   }

   /**
    * 以桶为单位，定义批量缓存的Token
    *
    * @param module    模块，如 共享单车 bike、图像处理 camera ...
    * @param fileType  数据类型，与数据存存储的方式有关，与token相关的是文件类型，如 image、audio、text 等
    * @param extraTags 自定义的附加标签，如相册视图与保存图片时，使用不同的标签。
    * @param tokens    token集合
    */
   public void putToken(String module, PuffFileType fileType, String extraTags, boolean isTest, List<TokenItem> tokens) {
      final String key = mapKey(module, fileType, extraTags);
      for (TokenItem item : tokens) {
         // Mutates the caller's items: each bundle is stamped with the key, which TokenEntry also
         // writes as the tag column.
         item.tag = key;
      }
      synchronized (this) {

         List<TokenItem> tokenItems = getTokenMap(isTest).get(key);
         // The first bundles for a key create its list; later calls append, so older bundles stay
         // at the head.
         if (tokenItems == null) {
            tokenItems = new LinkedList<>();
            getTokenMap(isTest).put(key, (LinkedList<TokenItem>) tokenItems);
         }
         tokenItems.addAll(tokens);

      }
   }

   private String mapKey(String module, PuffFileType fileType, String extraTags) {
      // String.format turns a null extraTags into the text null, so null and "null" share a key.
      return String.format("%s-%s-%s", module, fileType.getTag(), extraTags);
   }

   private String mapModuleKey(String module, PuffFileType fileType) {
      return String.format("%s-%s", module, fileType.getTag());
   }

   /**
    * 批量缓存的 Token 包
    */
   public static class TokenItem {

      public TokenItem(Puff.Token[] tokens) {
         this.tokens = tokens;
         // With no tokens, expireTimemillis stays 0 and suffix stays null.
         if (tokens==null || tokens.length==0) {
            PLog.warn("tokens is:" + tokens);
            return;
         }

         this.expireTimemillis = tokens[0].expireTimeMillis;
         this.suffix = getSuffix(tokens[0]);
      }

      private String getSuffix(Puff.Token token) {
         if (token != null && !TextUtils.isEmpty(token.key)) {
            // The suffix is the first token's key after its last dot: a/b.jpg gives jpg, while a
            // key with no dot, or whose only dot is the first character, such as .jpg, gives an
            // empty string.
            int idx = token.key.lastIndexOf('.');
            if (idx > 0) return token.key.substring(idx+1);
         }
         return "";
      }

      /**
       * Token Tag
       */
      public String tag;
      /**
       * 文件格式
       */
      public String suffix;
      /**
       * token 过期时间
       */
      public long expireTimemillis;
      /**
       * 测试服token
       * */
      public boolean isTest = false;
      /**
       * token 数组
       */
      public Puff.Token[] tokens;
      /**
       * id 标识
       */
      public int _id;

      @Override
      public String toString() {
         return "TokenItem{" +
                 "_id=" + _id +
                 ", tag='" + tag + '\'' +
                 ", suffix='" + suffix + '\'' +
                 ", expireTimemillis=" + expireTimemillis +
                 ", isTest=" + isTest +
                 ", tokens=" + Arrays.toString(tokens) +
                 '}';
      }
   }

}
