/*
 * Turns data-binding layout ids and root-view tags into binding objects for the data-binding
 * runtime. getLayoutId first maps a root tag such as "layout/rowdata_prize_0" to its layout id
 * through sLayoutIds. getDataBinder then builds the matching BindingImpl for that id, and
 * convertBrIdToString turns variable ids back into names through sBrKeys. Both tables are filled
 * once when the class loads and are only read after that. The mapper declares no dependent
 * mappers, so only these eleven layouts resolve through it.
 */
package com.dortalor;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortalor.databinding.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their binding classes (what the build plugin would
 * generate). Layout tags are "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys must equal the root tag exactly, including the "_0" suffix. A key that is missing makes
   * getLayoutId return 0, and no case in getDataBinder accepts 0.
   */
  private static final HashMap<String, Integer> sLayoutIds = new HashMap<>();
  static {
    sLayoutIds.put("layout/activity_stamp_card_0", R.layout.activity_stamp_card);
    sLayoutIds.put("layout/activity_stamp_rally_0", R.layout.activity_stamp_rally);
    sLayoutIds.put("layout/checkedin_dialog_0", R.layout.checkedin_dialog);
    sLayoutIds.put("layout/content_stamp_card_0", R.layout.content_stamp_card);
    sLayoutIds.put("layout/content_stamp_rally_0", R.layout.content_stamp_rally);
    sLayoutIds.put("layout/nearest_shop_item_0", R.layout.nearest_shop_item);
    sLayoutIds.put("layout/recycler_induction_add_favorite_0", R.layout.recycler_induction_add_favorite);
    sLayoutIds.put("layout/rowdata_point_history_0", R.layout.rowdata_point_history);
    sLayoutIds.put("layout/rowdata_prize_0", R.layout.rowdata_prize);
    sLayoutIds.put("layout/stmarccafe_activity_card_0", R.layout.stmarccafe_activity_card);
    sLayoutIds.put("layout/stmarccafe_rowdata_point_history_item_0", R.layout.stmarccafe_rowdata_point_history_item);
  }

  /**
   * Indexed by variable id, so the order must stay in step with BR: index 1 is "item" and index 2
   * is "shopData".
   */
  private static final String[] sBrKeys = {"_all", "item", "shopData"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case hands the caller's component and root view to the Impl constructor, which walks
    // the view tree itself.
    switch (layoutId) {
      case R.layout.activity_stamp_card:
        return new ActivityStampCardBindingImpl(component, view);
      case R.layout.activity_stamp_rally:
        return new ActivityStampRallyBindingImpl(component, view);
      case R.layout.checkedin_dialog:
        return new CheckedinDialogBindingImpl(component, view);
      case R.layout.content_stamp_card:
        return new ContentStampCardBindingImpl(component, view);
      case R.layout.content_stamp_rally:
        return new ContentStampRallyBindingImpl(component, view);
      case R.layout.nearest_shop_item:
        return new NearestShopItemBindingImpl(component, view);
      case R.layout.recycler_induction_add_favorite:
        return new RecyclerInductionAddFavoriteBindingImpl(component, view);
      case R.layout.rowdata_point_history:
        return new RowdataPointHistoryBindingImpl(component, view);
      case R.layout.rowdata_prize:
        return new RowdataPrizeBindingImpl(component, view);
      case R.layout.stmarccafe_activity_card:
        return new StmarccafeActivityCardBindingImpl(component, view);
      case R.layout.stmarccafe_rowdata_point_history_item:
        return new StmarccafeRowdataPointHistoryItemBindingImpl(component, view);
    }
    // An unknown id, including the 0 from a failed tag lookup, gives null rather than an
    // exception.
    return null;
  }

  /**
   * The views-array form always answers null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No data-binding layout has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer id = sLayoutIds.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, 2 gives "shopData", while 3 or -1 give null instead of throwing
    // ArrayIndexOutOfBoundsException.
    return localId >= 0 && localId < sBrKeys.length ? sBrKeys[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new empty list on each call, so nothing is chained after this mapper.
    return new ArrayList<>();
  }
}
