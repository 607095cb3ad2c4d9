/*
 * Checks that a Kotlin file is served by Kotlin implementations: TemplateHelper for its class, and
 * the ProjectionCreator that the language service manager registers for Kotlin. The Kotlin
 * projection creator turns a projection's attributes into val properties of an interface, in list
 * order. The file is written to disk in the sample's source directory and then found through the
 * PSI manager, so it is a project file rather than an in-memory one. The expected output shows a
 * plain String attribute as nullable String? and a Set-typed one as non-null Set<String>.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.reference.TemplateHelper;
import com.intellij.jpa.jpb.modelkt.reference.KtTemplateHelper;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.ProjectionCreator;
import com.intellij.jpb.action.creation.repository.RepositoryCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** For a Kotlin file the template helper is the Kotlin one, and the Kotlin projection gets its properties as Kotlin text. */
class KtProjectionCreatorTest {
  @Test
  void projectionPropertiesAreWrittenInKotlin() throws IOException {
    Project project = SampleProject.open();
    // The file must exist on disk before the lookup below, since findFileByRelativePath returns
    // null for a path that is not there.
    Files.writeString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductInfo.kt"), "package com.example.shop\n\n");
    KtFile file = (KtFile)PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/ProductInfo.kt"));
    KtClass info = (KtClass)file.add(new KtClass("ProductInfo", "interface ProductInfo", null));
    assertInstanceOf(KtTemplateHelper.class, TemplateHelper.Companion.getInstance(info));

    // The collection type is set after construction; without it tags would be written as a single
    // value like name.
    EntityAttributeModel tags = new EntityAttributeModel("tags", Datatypes.BasicDatatype.String, EntityAttribute.MappingType.DATATYPE);
    tags.setCollectionType(Datatypes.CollectionDatatype.Set);
    RepositoryCreator.Projection projection = new RepositoryCreator.Projection();
    projection.attributes = List.of(new EntityAttributeModel("name", Datatypes.BasicDatatype.String, EntityAttribute.MappingType.DATATYPE), tags);
    // The creator is asked for by language from the project-level manager, not derived from the
    // element as the template helper is.
    ProjectionCreator creator = LanguageServiceManager.getInstance(project).getService(KotlinLanguage.INSTANCE, ProjectionCreator.class);
    assertInstanceOf(KtProjectionCreator.class, creator);
    // The Kotlin class is passed as its light class, the form the creator's API takes.
    creator.initSpringProjectionClass(LightClassUtilsKt.toLightClass(info), projection, project);

    String text = file.getText();
    assertTrue(text.contains("interface ProductInfo {\nval name: String?\nval tags: Set<String>\n}"), text);
  }
}
