package androidx.databinding;

/**
 * The mapper that the data-binding runtime loads by this name (the Android build generates it):
 * it hands on to the app's own mapper and, through it, to the libraries'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melvenex.DataBinderMapperImpl());
  }
}
