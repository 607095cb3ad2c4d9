// Stand-in for the IntelliJ Platform's ClassMember: a member offered in a member chooser.
package com.intellij.codeInsight.generation;

public interface ClassMember {
  String getText();
}
