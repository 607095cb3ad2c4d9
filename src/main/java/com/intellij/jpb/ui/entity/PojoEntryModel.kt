/*
 * Wraps a POJO bean for list display, showing its class name and comparing entries by the wrapped
 * bean.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.ui.EntryModel

class PojoEntryModel(item: PojoBean?) : EntryModel<PojoBean>(item) {
  override val presentableText: String get() = item?.className ?: ""

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PojoEntryModel) return false
    // Two distinct models whose items are both null are not equal.
    return item?.let { it == other.item } ?: false
  }

  override fun hashCode(): Int {
    return item?.hashCode() ?: 0
  }
}
