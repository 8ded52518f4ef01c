/*
 * Maps data-binding layout ids and view tags to generated binding classes for the app's one bound
 * layout, item_hits. getDataBinder first turns the resource id into a local index through
 * layoutIds, then checks the root view's tag before it builds QuestionItemBindingImpl. getLayoutId
 * goes the other way, from tag to resource id. collectDependencies returns the mappers of two
 * libraries alongside this one.
 */
package com.melvenex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenex.binding.QuestionItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps resource id to local index. SparseIntArray.get returns 0 for an unknown id, so 0 means
   * the layout does not belong to this mapper.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.item_hits, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.algolia.instantsearch.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdHolder.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An id not in layoutIds yields 0, skips the block and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only this exact tag string is accepted. A view from the known layout with any other
          // tag throws instead of returning null.
          if ("layout/item_hits_0".equals(tag)) {
            return new QuestionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_hits is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked. Since no case builds a binding here, a known id with a
    // tag still reaches return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdsByTag.get(tag);
    // An unknown tag yields 0, the same not-found value layoutIds uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder class, so the map is built only when getLayoutId first touches it.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdsByTag;

    static {
      layoutIdsByTag = new HashMap<String, Integer>(1);
      layoutIdsByTag.put("layout/item_hits_0", R.layout.item_hits);
    }
  }
  private static class BrIdHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all"; SparseArray.get returns null for any other id passed to
      // convertBrIdToString.
      brNames.put(0, "_all");
    }
  }
}
