/*
 * Checks that a Kotlin file gets the Kotlin DTO class finder, and that the finder returns both
 * classes declared at the top of the file in the order they were added.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.DtoClassFinder;
import com.intellij.jpb.kt.model.dto.KtDtoClassFinder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFileFactory;

import java.util.List;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class KtDtoClassFinderTest {
  @Test
  void classesOfAKotlinFileAreFound() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("CustomerDtos.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    file.add(new KtClass("CustomerDto", "data class CustomerDto", List.of("val name: String?")));
    // The leading line break keeps the second declaration apart from the first in the file text.
    file.add(new KtClass("CustomerInfo", "\ndata class CustomerInfo", List.of("val id: Long?")));

    DtoClassFinder finder = DtoClassFinder.Companion.getInstance(file);
    assertInstanceOf(KtDtoClassFinder.class, finder);
    // Names are compared, so the check covers both which classes are found and their order.
    assertEquals(List.of("CustomerDto", "CustomerInfo"), finder.getAllClasses(file).stream().map(PsiClass::getName).toList());
  }
}
