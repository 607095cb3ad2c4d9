/*
 * Checks that a Kotlin entity gets the Kotlin no-arg constructor fix factory, and that applying
 * its fix gives the class a body with a secondary constructor while keeping the primary
 * constructor property.
 */
package com.intellij.jpb.kt.model;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.inspection.fix.AddNoArgConstructorFixFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class KtAddNoArgConstructorFixTest {
  @Test
  void kotlinEntityGetsASecondaryNoArgConstructor() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("Customer.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The entity has one primary constructor property with no default, so it has no no-arg
    // constructor.
    KtClass entity = (KtClass)file.add(new KtClass("Customer", "@jakarta.persistence.Entity\nclass Customer", java.util.List.of("var name: String")));
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(entity);

    // The factory is chosen from the Kotlin class, while the fix itself is built for its light
    // class.
    AddNoArgConstructorFixFactory factory = AddNoArgConstructorFixFactory.Companion.getInstance(entity);
    assertInstanceOf(KtAddNoArgConstructorFixFactory.class, factory);
    LocalQuickFix fix = factory.createFix(lightClass);
    // The descriptor points at the Kotlin class and carries the fix itself, the way an inspection
    // would hand it over.
    fix.applyFix(project, new ProblemDescriptorBase(entity, "no no-arg constructor", new LocalQuickFix[]{fix}, ProblemHighlightType.WARNING, true));

    // The whole file text is compared, so any change in the constructor's layout or in where the
    // body is opened fails this check.
    assertEquals("package com.example.shop\n\n@jakarta.persistence.Entity\nclass Customer(var name: String) {\nconstructor() : this() {\n\n }\n}",
                 file.getText());
  }
}
