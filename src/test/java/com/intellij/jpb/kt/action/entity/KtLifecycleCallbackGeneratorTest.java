/*
 * Checks that a Kotlin entity gets the Kotlin lifecycle callback generator, and that generating a
 * PrePersist callback writes Kotlin: an import of the jakarta annotation, and an annotated open
 * method in a new class body.
 */
package com.intellij.jpb.kt.action.entity;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.entity.LifecycleCallbackGenerator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import java.util.regex.Pattern;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KtLifecycleCallbackGeneratorTest {
  @Test
  void callbackIsAddedToAKotlinEntityInKotlin() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("Customer.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The property text given here shows up in parentheses after the class header, which is what
    // the pattern below expects.
    KtClass entity = (KtClass)file.add(new KtClass("Customer", "@jakarta.persistence.Entity\nopen class Customer", java.util.List.of("var name: String? = null")));
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(entity);

    // The generator is chosen from the light class that wraps the Kotlin class.
    LifecycleCallbackGenerator generator = LifecycleCallbackGenerator.Companion.getInstance(lightClass);
    assertInstanceOf(KtLifecycleCallbackGenerator.class, generator);
    generator.generate(null, lightClass, "PrePersist");

    String text = file.getText();
    assertTrue(text.contains("\nimport jakarta.persistence.PrePersist\n"), text);
    // The property must stay in the primary constructor while the empty callback goes into a body;
    // the whitespace between the parts is left free.
    assertTrue(Pattern.compile("class Customer\\(var name: String\\? = null\\) \\{\\s*@PrePersist\\s+open fun prePersist\\(\\) \\{\\s*}\\s*}").matcher(text).find(), text);
  }
}
