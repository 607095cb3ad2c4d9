// Stand-in for the IntelliJ Platform's Disposable: something that releases what it holds.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
