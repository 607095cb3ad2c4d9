/*
 * Builds an in-memory Kotlin file holding a listener class that implements
 * EntityTrackingRevisionListener, asks RevisionEntityCreator for the creator of its light class
 * and expects the Kotlin one. It then takes the listener method texts for a given revision entity
 * class, parses each with KtPsiFactory, adds them through the creator and checks the Kotlin text
 * of the file.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.kt.model.KtRevisionEntityCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import java.util.List;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** In this package to reach the creator's protected steps. */
class KtRevisionEntityCreatorTest {
  @Test
  void revisionListenerMethodsAreWrittenInKotlin() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("CustomRevisionListener.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The class is built from a name and header text and then added to the file; add returns the
    // element that now lives in the file, which is the one used below.
    KtClass listener = (KtClass)file.add(new KtClass("CustomRevisionListener",
      "class CustomRevisionListener : org.hibernate.envers.EntityTrackingRevisionListener", null));
    // The light class is the Java view of the Kotlin class, which is what the creator methods
    // take.
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(listener);

    RevisionEntityCreator creator = RevisionEntityCreator.Companion.getInstance(lightClass);
    assertInstanceOf(KtRevisionEntityCreator.class, creator);
    // Kotlin refers to a class object as Name::class, so that is the class access suffix.
    assertEquals("::class", creator.getClassAccessElement());
    List<String> methods = creator.getMethodsText("com.example.shop.CustomRevisionEntity", "org.hibernate.envers.EntityTrackingRevisionListener");
    KtPsiFactory factory = new KtPsiFactory(project, false);
    for (String method : methods) creator.addMethodToClass(lightClass, factory.createFunction(method));

    String text = file.getText();
    // The as? is a safe cast, giving null when the argument is not of the revision entity type.
    assertTrue(text.contains("override fun newRevision(revisionEntity: Any?) {\n    val newRevision = revisionEntity as? com.example.shop.CustomRevisionEntity"), text);
    assertTrue(text.contains("override fun entityChanged(\nentityClass: Class<*>?,"), text);
    // The text must end with the closing braces of the last method and of the class.
    assertTrue(text.trim().endsWith("}\n}"), text);
  }
}
