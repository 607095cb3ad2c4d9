/*
 * Loads sample classes through PSI and asks the implicit-usage check about their members. An
 * entity's lifecycle callback, a statement in its body, and its no-argument constructor count as
 * used. A constructor with arguments and ordinary getters do not.
 */
package com.intellij.jpb.usages;

import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntityImplicitUsageTest {
  @Test
  void lifecycleCallbacksAndTheNoArgConstructorOfAnEntityAreUsed() {
    Project project = SampleProject.open();
    PsiClass order = sampleClass(project, "Order");

    // Takes the first prePersist declared in Order itself; inherited methods are not searched.
    PsiMethod callback = order.findMethodsByName("prePersist", false)[0];
    assertTrue(CodeInsight.isImplicitlyUsed(callback));
    // The first statement in the callback's body also counts as used.
    assertTrue(CodeInsight.isImplicitlyUsed(callback.getBody().getStatements()[0]));

    PsiMethod[] constructors = order.getConstructors(); // Order() and Order(Customer)
    assertTrue(CodeInsight.isImplicitlyUsed(constructors[0]));
    assertFalse(CodeInsight.isImplicitlyUsed(constructors[1]));
    // An ordinary entity getter gets no implicit use, in Order and in Product alike.
    assertFalse(CodeInsight.isImplicitlyUsed(order.findMethodsByName("getTotal", false)[0]));
    assertFalse(CodeInsight.isImplicitlyUsed(sampleClass(project, "Product").findMethodsByName("getName", false)[0]));
  }

  /**
   * Resolves the sample source under the shop package and returns the first class in the file.
   */
  private static PsiClass sampleClass(Project project, String name) {
    PsiJavaFile file = (PsiJavaFile)PsiManager.getInstance(project)
      .findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/" + name + ".java"));
    return file.getClasses()[0];
  }
}
