package androidx.databinding;

/**
 * Test-side copy of the app's merged data-binding mapper (src/main/java/androidx/databinding/DataBinderMapperImpl.java),
 * for while that file is on app-ui's excluded list: without it DataBindingUtil cannot load, and no data-bound screen
 * of the account SDK can open under Robolectric. It adds the app's mapper when that class is compiled (which brings
 * in the account mapper as its dependency), else the account SDK's mapper alone.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    DataBinderMapper app = null;
    try {
      app = (DataBinderMapper) Class.forName("com.renvozo.wearwow.DataBinderMapperImpl")
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | LinkageError e) {
      // the app module's mapper is not compiled yet
    }
    addMapper(app != null ? app : new com.renvozo.library.account.DataBinderMapperImpl());
  }
}
