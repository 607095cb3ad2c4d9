package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The choice between generating Java and Kotlin. Java is chosen at first.
 */
public class LanguageRadioButtonPanel extends RadioButtonPanel<SourceLanguage> {
  private final Project myProject;

  public LanguageRadioButtonPanel(@NotNull Project project) {
    super(List.of(SourceLanguage.JAVA, SourceLanguage.KOTLIN), language -> language == SourceLanguage.KOTLIN ? "Kotlin" : "Java");
    myProject = project;
    setSelectedItem(SourceLanguage.JAVA);
  }

  /**
   * Offered only where Kotlin can be written: the Kotlin plug-in is there and the project has the
   * Kotlin standard library.
   */
  public boolean shouldBeAdded() {
    return SourceLanguage.KOTLIN.getLanguage() != null &&
           JavaPsiFacade.getInstance(myProject).findClass("kotlin.Unit", GlobalSearchScope.allScope(myProject)) != null;
  }

  /** The chosen language; Java when none is chosen. */
  public @NotNull SourceLanguage sourceLanguage() {
    SourceLanguage selected = getSelectedItem();
    return selected != null ? selected : SourceLanguage.JAVA;
  }
}
