/*
 * Checks the Kotlin mapper creator on an abstract Kotlin class. Given a MapStruct model that maps
 * Customer to CustomerDto, it writes a @Mapper annotation and a companion object holding a MAPPER
 * instance. It also writes abstract toDto and partialUpdate functions. Each test builds a fresh
 * class with newMapper and wraps it as a light class. creatorFor then gets the creator and sets
 * its models before any member is added, because the generated names and types come from those
 * models. Assertions read the text of the class's file, which both helpers' edits reach.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.action.creation.DTOModel;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.mapping.MapStructDefaultMethod;
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel;
import com.intellij.jpb.action.creation.mapping.MapperCreator;
import com.intellij.jpb.action.creation.mapping.NewMapperInfo;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KtMapperCreatorTest {
  @Test
  void mapperAnnotationCompanionAndMethodAreWrittenInKotlin() {
    KtClass mapper = newMapper();
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(mapper);
    MapperCreator creator = creatorFor(lightClass);
    assertInstanceOf(KtMapperCreator.class, creator);
    creator.addMapperAnnotation(lightClass);
    // With the other arguments null, empty or false, the expected result is a single plain
    // abstract toDto taking a Customer and returning a CustomerDto, with no mapping annotations.
    creator.addMapMethod("com.example.shop.Customer", "com.example.shop.CustomerDto", null, lightClass, List.of(), null, false, null);

    String text = mapper.getContainingFile().getText();
    // Qualified names are written short here (Mapper, ReportingPolicy, Mappers, Customer), and the
    // companion's MAPPER is marked @JvmStatic and gets its value from Mappers.getMapper on the
    // class's Java class.
    assertTrue(text.contains("@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)\nabstract class CustomerMapper {\ncompanion object {\n"
      + "   @JvmStatic\n   val MAPPER: CustomerMapper = Mappers.getMapper(CustomerMapper::class.java)\n}\n"
      + "abstract fun toDto(customer: Customer): CustomerDto\n}"), text);
    // The import of Mappers must come directly after the package line and its blank line for this
    // prefix to match.
    assertTrue(text.startsWith("package com.example.shop\n\nimport org.mapstruct.factory.Mappers\n"), text);
  }

  @Test
  void collectionUpdateMethodTakesAndReturnsTheEntityCollection() {
    KtClass mapper = newMapper();
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(mapper);
    MapperCreator creator = creatorFor(lightClass);
    // The List collection datatype makes both the DTO parameter and the @MappingTarget entity
    // parameter lists, and the function returns the entity list; the expected parameter names are
    // plural.
    creator.addUpdateMethod(Datatypes.CollectionDatatype.List, lightClass, null, null);

    String text = mapper.getContainingFile().getText();
    assertTrue(text.contains("abstract fun partialUpdate(customerDtos: List<CustomerDto>, @MappingTarget customers: List<Customer>): List<Customer>"), text);
  }

  /** An empty abstract Kotlin class CustomerMapper in a file of the sample's package. */
  private static KtClass newMapper() {
    KtFile file = (KtFile)PsiFileFactory.getInstance(SampleProject.open())
      .createFileFromText("CustomerMapper.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The element returned by add is the copy held by the file, so edits made through its light
    // class show up in getContainingFile().getText().
    return (KtClass)file.add(new KtClass("CustomerMapper", "abstract class CustomerMapper", null));
  }

  /** The mapper's creator, its models set to map the sample's Customer to CustomerDto. */
  private static MapperCreator creatorFor(KtLightClass lightClass) {
    Project project = SampleProject.open();
    // The sample's shop source directory is the target directory given to NewMapperInfo;
    // findFileByRelativePath gives null if the sample has no such path.
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    MapperCreator creator = MapperCreator.Companion.getInstance(lightClass);
    // All MapStructDefaultMethod values are passed as the default methods, and the DTO model is
    // left empty.
    creator.updateModels(new MapStructMapperModel(new NewMapperInfo("CustomerMapper", shop, "com.example.shop", null), "CustomerMapper",
      "com.example.shop", "com.example.shop.CustomerDto", "com.example.shop.Customer", "CustomerDto", "Customer", null,
      MapStructDefaultMethod.values()), new DTOModel());
    return creator;
  }
}
