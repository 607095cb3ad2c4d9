// Stand-in for the Kotlin plug-in's KtSuperTypeList: the supertypes after a class's `:`, its entries separated by
// commas (separator leaves between them).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KtSuperTypeList extends KtElementImpl {
  public KtSuperTypeList() {
    super(" : ");
  }

  /** Host part: a list read from a file, with the text before its first entry (` : `) as read. */
  KtSuperTypeList(@NotNull String colon) {
    super(colon);
  }

  public @NotNull List<KtSuperTypeListEntry> getEntries() {
    List<KtSuperTypeListEntry> entries = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof KtSuperTypeListEntry entry) entries.add(entry);
    return entries;
  }

  /** Adds the entry last (after a comma when there are others) and returns the added copy. */
  public @NotNull KtSuperTypeListEntry addEntry(@NotNull KtSuperTypeListEntry entry) {
    if (!getEntries().isEmpty()) add(new KtElementImpl(", "));
    return (KtSuperTypeListEntry)add(entry);
  }

  /** Removes the entry and its comma. */
  public void removeEntry(@NotNull KtSuperTypeListEntry entry) {
    List<PsiElement> children = children();
    int index = children.indexOf(entry);
    if (index < 0) return;
    PsiElement separator = index > 0 ? children.get(index - 1) : index + 1 < children.size() ? children.get(index + 1) : null;
    entry.delete();
    if (separator != null && !(separator instanceof KtSuperTypeListEntry)) separator.delete();
  }
}
