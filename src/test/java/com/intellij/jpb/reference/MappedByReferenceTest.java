/*
 * Checks that the mappedBy string in the sample project's Customer.java carries a
 * MappedByReference to the owning field Order.customer, and that the link holds in both
 * directions. The first test finds the literal from a text offset, resolves it, and expects the
 * literal among the references found for the resolved field. The second renames the field and
 * reads the literal back from the file text. The third starts the rename from an editor caret
 * inside the literal and answers the rename dialog through a test handler, which is cleared
 * afterwards.
 */
package com.intellij.jpb.reference;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.refactoring.rename.RenameProcessor;

import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MappedByReferenceTest {
  @Test
  void mappedByResolvesToTheOwningFieldAndIsFoundAsItsUsage() {
    Project project = SampleProject.open();
    PsiFile customer = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"));
    // indexOf finds the start of the attribute, and the 12 characters of `mappedBy = "` land on
    // the first letter of the value; the extra 1 moves to the second letter, so the offset falls
    // inside the literal's token and not on its quote.
    int offset = customer.getText().indexOf("mappedBy = \"customer\"") + "mappedBy = \"".length() + 1;
    // strict is false, so the leaf token itself counts if it is the literal; otherwise the search
    // climbs to the enclosing literal expression.
    PsiLiteralExpression literal = PsiTreeUtil.getParentOfType(customer.findElementAt(offset), PsiLiteralExpression.class, false);
    assertNotNull(literal);

    // Ctrl+click on the literal: the reference leads to Order.customer.
    PsiReference reference = Arrays.stream(literal.getReferences()).filter(MappedByReference.class::isInstance).findFirst().orElseThrow();
    PsiElement target = reference.resolve();
    // The message prints the target, which is "null" when the reference does not resolve.
    assertTrue(target instanceof PsiField, String.valueOf(target));
    assertEquals("customer", ((PsiField)target).getName());
    assertEquals("com.example.shop.Order", ((PsiField)target).getContainingClass().getQualifiedName());

    // Find Usages on Order.customer lists the mappedBy literal.
    Collection<PsiReference> usages = ReferencesSearch.search(target).findAll();
    // The comparison is by identity: the search must return the very PSI element found above, not
    // merely one with the same text.
    assertTrue(usages.stream().anyMatch(usage -> usage.getElement() == literal), usages.toString());
  }

  @Test
  void renamingTheOwningFieldRenamesTheMappedByLiteral() {
    Project project = SampleProject.open();
    PsiClass order = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Order", GlobalSearchScope.projectScope(project));
    // Both false flags turn off searching comments and text occurrences, so the literal can only
    // change through its reference.
    new RenameProcessor(project, order.findFieldByName("customer", false), "buyer", false, false).run();

    PsiFile customer = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"));
    assertTrue(customer.getText().contains("mappedBy = \"buyer\""), customer.getText());
  }

  /** Shift+F6 with the caret inside the literal: the rename handler renames what it refers to, and the literal with it. */
  @Test
  void renameFromInsideTheMappedByLiteralRenamesTheOwningField() {
    Project project = SampleProject.open();
    PsiFile customer = PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Customer.java"));
    // Plus 14 puts the caret two letters into the value "customer", between its "u" and "s".
    Editor editor = Launcher.openEditor(project, customer.getVirtualFile(), customer.getText().indexOf("mappedBy = \"customer\"") + 14);
    // Only the editor and file keys are answered and every other key gets null, so the registry
    // picks the rename handler from these two alone.
    DataContext context = dataId -> CommonDataKeys.EDITOR.is(dataId) ? editor : CommonDataKeys.PSI_FILE.is(dataId) ? customer : null;
    DialogWrapper.setTestDialogHandler(dialog -> {
      // Only the rename dialog gets the new name; any other dialog is simply confirmed with OK.
      if (dialog instanceof PsiElementRenameHandler.RenameDialog rename) rename.getNameField().setText("purchaser");
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      RenameHandlerRegistry.getInstance().getRenameHandler(context).invoke(project, editor, customer, context);
    }
    finally {
      // Cleared in finally so that a failing invoke does not leave the handler answering later
      // tests' dialogs.
      DialogWrapper.setTestDialogHandler(null);
    }
    assertTrue(customer.getText().contains("mappedBy = \"purchaser\""), customer.getText());
    // Confirms that the field itself was renamed and not just the text of the literal.
    assertNotNull(JavaPsiFacade.getInstance(project).findClass("com.example.shop.Order", GlobalSearchScope.projectScope(project))
                    .findFieldByName("purchaser", false));
  }
}
