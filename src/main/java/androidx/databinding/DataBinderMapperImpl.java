package androidx.databinding;

/**
 * The app's merged data-binding mapper, the class that DataBindingUtil loads: it hands each layout to the app
 * module's mapper, which adds the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.renvozo.wearwow.DataBinderMapperImpl());
  }
}
