/*
 * Empty marker hierarchy in which two nested subtypes further tag implementors of the parent type.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type;

public interface NumberTableItem {
  interface IntegerTableItem extends NumberTableItem {

  }

  interface LongTableItem extends NumberTableItem {

  }
}
