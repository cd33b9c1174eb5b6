package com.dortalor;

/**
 * Ids of the data-binding variables (fixed by the binding Impl classes: item = 1, shopData = 2).
 */
public class BR {
  /**
   * Position in DataBinderMapperImpl.sBrKeys must equal each id here.
   */
  public static final int _all = 0;

  public static final int item = 1;

  public static final int shopData = 2;
}
