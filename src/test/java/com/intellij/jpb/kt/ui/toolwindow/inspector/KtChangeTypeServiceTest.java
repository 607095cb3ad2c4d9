/*
 * Builds an in-memory Kotlin entity with one nullable Long property and opens the attribute type
 * migration dialog for it. A test dialog handler stands in for the user: it types a new type and
 * presses OK. The test then checks the property's declared type. The handler is put back in a
 * finally block, so a failure inside show does not leave it installed for later tests.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.entity.attr.AttributeTypeMigrationDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.ui.EditorComboBox;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtClassBody;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtProperty;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.jetbrains.kotlin.psi.KtPsiUtilsKt;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The attribute type change of a Kotlin entity's property: the type migration dialog the Inspector's Type row opens
 * hands the change to the Kotlin change-type service, which rewrites the property's declared type.
 */
class KtChangeTypeServiceTest {
  @Test
  void theTypeMigrationDialogChangesTheTypeOfAKotlinProperty() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("Price.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    KtClass price = (KtClass)file.add(new KtClass("Price", "@jakarta.persistence.Entity\nclass Price", null));
    // getOrCreateBody gives the class braces, and adding after the left brace makes the property
    // the body's first member.
    KtClassBody body = KtPsiUtilsKt.getOrCreateBody(price);
    KtProperty amount = (KtProperty)body.addAfter(new KtPsiFactory(project, true).createProperty("var amount: Long? = null"), body.getLBrace());

    // setTestDialogHandler returns the handler it replaces; while installed, the lambda runs in
    // place of user input, writes the type into the focused EditorComboBox and answers OK.
    Function<? super DialogWrapper, Integer> previous = DialogWrapper.setTestDialogHandler(dialog -> {
      ((EditorComboBox)dialog.getPreferredFocusedComponent()).setText("java.math.BigDecimal");
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      new AttributeTypeMigrationDialog(project, new PsiElement[]{amount}).show();
    }
    finally {
      DialogWrapper.setTestDialogHandler(previous);
    }
    // Only the type name changes: it is written fully qualified, and the nullable mark and the
    // null initializer stay.
    assertEquals("var amount: java.math.BigDecimal? = null", amount.getText());
  }
}
