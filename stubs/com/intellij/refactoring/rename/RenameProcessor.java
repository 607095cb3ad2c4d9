// Stand-in for the IntelliJ Platform's RenameProcessor: renames an element and its references, and the elements that
// the registered automatic renamers (<automaticRenamerFactory>) whose option is on add, each shown in its dialog
// first, with their references.
package com.intellij.refactoring.rename;

import com.intellij.host.Host;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.rename.naming.AutomaticRenamer;
import com.intellij.refactoring.rename.naming.AutomaticRenamerFactory;
import com.intellij.refactoring.rename.naming.AutomaticRenamingDialog;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RenameProcessor {
  private final Project project;
  private final PsiElement element;
  private final String newName;

  /**
   * searchInComments and searchTextOccurrences are ignored in this stub, unlike the platform,
   * which also renames matching text in comments, strings and plain text when they are set.
   */
  public RenameProcessor(@NotNull Project project, @NotNull PsiElement element, @NotNull String newName,
                         boolean searchInComments, boolean searchTextOccurrences) {
    this.project = project;
    this.element = element;
    this.newName = newName;
  }

  public void run() {
    Map<PsiElement, String> renames = new LinkedHashMap<>();
    renames.put(element, newName);
    List<UsageInfo> usages = RenamePsiElementProcessor.forElement(element).findReferences(element).stream().map(UsageInfo::new).toList();
    List<AutomaticRenamerFactory> factories = Host.getInstance().getPlugin().getExtensions("com.intellij.automaticRenamerFactory", null);
    for (AutomaticRenamerFactory factory : factories) {
      if (!factory.isApplicable(element) || factory.getOptionName() != null && !factory.isEnabled()) continue;
      AutomaticRenamer renamer = factory.createRenamer(element, newName, usages);
      if (renamer.getRenames().isEmpty() || !new AutomaticRenamingDialog(project, renamer).showAndGet()) continue;
      for (PsiNamedElement named : renamer.getElements()) {
        String name = renamer.getRenames().get(named);
        if (name != null) renames.putIfAbsent(named, name);
      }
    }
    // every reference is found before any name changes
    Map<PsiElement, Collection<PsiReference>> references = new LinkedHashMap<>();
    renames.keySet().forEach(renamed -> references.put(renamed, RenamePsiElementProcessor.forElement(renamed).findReferences(renamed)));
    // No refactoring events are published here, unlike the platform's RenameProcessor.
    WriteCommandAction.runWriteCommandAction(project, () -> renames.forEach(
      (renamed, name) -> RenamePsiElementProcessor.forElement(renamed).renameElement(renamed, name, references.get(renamed))));
  }
}
