/*
 * Pairs any value with a display label; toString returns that label, so components that render
 * items through toString show the label instead of the value.
 */
package com.intellij.jpb.ui;

public class PresentationWrapper<T> {
  private T source;
  private String presentationName;

  public PresentationWrapper(T source, String presentationName) {
    this.source = source;
    this.presentationName = presentationName;
  }

  public T getSource() {
    return source;
  }

  public String getPresentationName() {
    return presentationName;
  }

  @Override
  public String toString() {
    return presentationName;
  }
}
