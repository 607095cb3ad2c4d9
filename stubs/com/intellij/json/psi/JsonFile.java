// Stand-in for the IntelliJ Platform's JsonFile: a JSON file as PSI.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface JsonFile extends PsiFile {
  /** The file's value (its object, array or literal), or null when the text has none. */
  @Nullable JsonValue getTopLevelValue();
}
