package com.intellij.jpa.jpb.model.generator;

/**
 * Where a generated member goes in a class: at the caret, after the last existing attribute (field),
 * at the end or at the start of the class body.
 */
public enum InsertPosition {
  Caret,
  LastExistedAttribute,
  Last,
  First
}
