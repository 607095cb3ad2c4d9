package com.intellij.jpb.kt.model;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.EntityViewCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * The entity view creator of a Kotlin file is the Kotlin one; a nested view goes into the view's
 * body in Kotlin.
 */
class KtEntityViewCreatorTest {
  @Test
  void nestedViewIsAddedInKotlin() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("OrderView.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    KtClass view = (KtClass)file.add(new KtClass("OrderView", "@EntityView(Order::class)\ninterface OrderView", null));

    EntityViewCreator creator = EntityViewCreator.Companion.getInstance(view);
    assertInstanceOf(KtEntityViewCreator.class, creator);
    creator.addClass(LightClassUtilsKt.toLightClass(view), new KtClass("CustomerView", "@EntityView(Customer::class)\ninterface CustomerView", null));

    assertEquals("package com.example.shop\n\n@EntityView(Order::class)\ninterface OrderView {\n"
                 + "@EntityView(Customer::class)\ninterface CustomerView\n}", file.getText());
  }
}
