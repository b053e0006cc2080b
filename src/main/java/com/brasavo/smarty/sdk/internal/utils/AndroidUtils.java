package com.brasavo.smarty.sdk.internal.utils;

import androidx.fragment.app.Fragment;

/**
 * Small Android helpers.
 */
public class AndroidUtils {
  /**
   * The nearest parent fragment, else the activity, that is a listenerClass; null if none is.
   */
  public static <T> T getFragmentParent(Fragment fragment, Class<T> listenerClass) {
    for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if (listenerClass.isInstance(parent)) {
        return listenerClass.cast(parent);
      }
    }
    return listenerClass.isInstance(fragment.getActivity()) ? listenerClass.cast(fragment.getActivity()) : null;
  }
}
