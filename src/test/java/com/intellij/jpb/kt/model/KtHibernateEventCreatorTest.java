/*
 * Checks that the Hibernate event creator found for a Kotlin class is the Kotlin one, and that it
 * writes Kotlin code into that class. It adds an slf4j logger property at the top of the class
 * body. It also builds an if/else-if chain of `is` checks, one branch per entity model. The test
 * adds a listener class to an in-memory Kotlin file and wraps it as a light class, which each
 * creator call takes. The assertions then read the Kotlin text of the file and of the returned
 * statement.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.hibernateEvent.HibernateEventCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;

import java.util.List;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KtHibernateEventCreatorTest {
  @Test
  void listenerGetsAKotlinLoggerAndEntityChecks() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("ProductListener.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The class is added to the file first and the element that add returns is kept, so the light
    // class and every later edit work on the copy inside the file whose text is checked.
    KtClass listener = (KtClass)file.add(new KtClass("ProductListener", "class ProductListener : org.hibernate.event.spi.PostInsertEventListener", null));
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(listener);

    HibernateEventCreator creator = HibernateEventCreator.Companion.getInstance(lightClass);
    assertInstanceOf(KtHibernateEventCreator.class, creator);
    creator.addLoggerToClass(lightClass);
    PsiElement statement = creator.getStatementExpression(
      List.of(new EntityModel("Product", "com.example.shop"), new EntityModel("Customer", "com.example.shop")), lightClass);

    // The header was written without a body, so this expected text also shows that adding the
    // logger opened braces and put the property on the body's first line.
    assertTrue(file.getText().contains(
      "class ProductListener : org.hibernate.event.spi.PostInsertEventListener {\nprivate val logger = org.slf4j.LoggerFactory.getLogger(javaClass)\n\n"), file.getText());
    assertEquals("if (entity is com.example.shop.Product) {\nTODO(\"handle logic...\")\n} else if (entity is com.example.shop.Customer) {\nTODO(\"handle logic...\")\n}",
                 statement.getText());
  }
}
