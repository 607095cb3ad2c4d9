// Stand-in for the IntelliJ Platform's SmartList: a list (the platform's one saves memory for 0 or 1 elements).
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }
}
