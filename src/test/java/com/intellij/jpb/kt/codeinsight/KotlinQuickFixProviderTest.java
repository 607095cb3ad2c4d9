/*
 * Feeds a reference that never resolves to every registered unresolved-reference fix provider,
 * once on a type name and once on a called name, and compares the simple class names of the fixes
 * they register.
 */
package com.intellij.jpb.kt.codeinsight;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.host.Host;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.idea.references.KtReference;
import org.jetbrains.kotlin.psi.KtCallExpression;
import org.jetbrains.kotlin.psi.KtElementImpl;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtTypeElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An unresolved Kotlin reference gets the entity fix, plus the projection fix in a type and the repository
 * method fix in a call, from the registered unresolved-reference fix providers.
 */
class KotlinQuickFixProviderTest {
  /**
   * Implementing KtReference is what lets providers whose reference class is a Kotlin reference
   * accept it; resolve always returns null, so the reference stays unresolved.
   */
  private static final class Unresolved extends PsiReferenceBase<PsiElement> implements KtReference {
    Unresolved(PsiElement element) {
      super(element);
    }

    @Override
    public PsiElement resolve() {
      return null;
    }
  }

  @Test
  void fixesDependOnTheReferencePlace() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("CustomerRepository.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The type element starts empty and gets the name as a child, so the reference sits inside a
    // type.
    KtTypeElement type = (KtTypeElement)file.add(new KtTypeElement(null));
    PsiElement typeName = type.append(new KtElementImpl("CustomerView"));
    // no parser: the called name is put under the call by hand, as the callee a parsed call holds
    KtCallExpression call = (KtCallExpression)file.add(new KtCallExpression("", List.of()));
    PsiElement callee = call.append(new KtElementImpl("findByEmail"));

    // The expected order follows the providers' extension order, then the order in which each
    // provider registered its fixes.
    assertEquals(List.of("CreateCustomEntityFix", "CreateProjectionFix"), fixes(new Unresolved(typeName)));
    assertEquals(List.of("CreateCustomEntityFix", "CreateMethodToRepositoryFix"), fixes(new Unresolved(callee)));
  }

  /**
   * A provider only sees the reference when its declared reference class matches it, so providers
   * for other kinds of reference add nothing.
   */
  private static List<String> fixes(PsiReference reference) {
    List<IntentionAction> fixes = new ArrayList<>();
    List<UnresolvedReferenceQuickFixProvider<PsiReference>> providers =
      Host.getInstance().getPlugin().getExtensions("com.intellij.codeInsight.unresolvedReferenceQuickFixProvider", null);
    for (UnresolvedReferenceQuickFixProvider<PsiReference> provider : providers) {
      if (provider.getReferenceClass().isInstance(reference)) provider.registerFixes(reference, fixes::add);
    }
    // Comparing simple class names keeps the check independent of the fix instances.
    return fixes.stream().map(fix -> fix.getClass().getSimpleName()).toList();
  }
}
