// Stand-in for the IntelliJ Platform's LinkListener: told when a LinkLabel is clicked, with the label's data.
package com.intellij.ui.components.labels;

public interface LinkListener<T> {
  void linkSelected(LinkLabel<T> source, T linkData);
}
