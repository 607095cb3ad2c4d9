/*
 * Checks that the mapped-superclass creator for a Kotlin class is the Kotlin one and renders
 * annotations with the Kotlin renderer. It also checks that replacing the class's @Entity entry
 * with @MappedSuperclass rewrites the Kotlin source in place. The annotation text is prepared from
 * a fully qualified name, and the expected file shows it shortened to a simple name with its
 * import added after the package line.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.core.backend.ed.annotation.KotlinAnnotationRenderer;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.mappedSuperClass.MappedSuperClassCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class KtMappedSuperClassCreatorTest {
  @Test
  void annotationIsReplacedInKotlin() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("BaseEntity.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The leading newline keeps the annotation that is later inserted before the class's first
    // child on its own line, which is the line break seen in the expected text before open class.
    KtClass base = (KtClass)file.add(new KtClass("BaseEntity", "\nopen class BaseEntity", null));
    // The entry is inserted before the first child so it precedes the modifiers, and the returned
    // copy is kept because replaceAnnotation needs that exact entry wrapped as a light annotation.
    KtAnnotationEntry entity = (KtAnnotationEntry)base.addBefore(new KtPsiFactory(project, false).createAnnotationEntry("@jakarta.persistence.Entity"), base.getFirstChild());
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(base);

    MappedSuperClassCreator creator = MappedSuperClassCreator.Companion.getInstance(lightClass);
    assertInstanceOf(KtMappedSuperClassCreator.class, creator);
    assertInstanceOf(KotlinAnnotationRenderer.class, creator.getAnnotationRenderer());
    // After the swap no @Entity is left: the expected text holds only the new annotation and its
    // import.
    creator.replaceAnnotation(lightClass, new KtLightAnnotationForSourceEntry(entity), creator.prepareAnnotationText("@jakarta.persistence.MappedSuperclass"));

    assertEquals("package com.example.shop\n\nimport jakarta.persistence.MappedSuperclass\n@MappedSuperclass\nopen class BaseEntity", file.getText());
  }
}
