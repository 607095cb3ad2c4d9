/*
 * Writes minimal MapStruct annotation declarations and a mapper interface into the sample
 * project's source folder, then finds the references to Customer.getName and renames it. Exactly
 * one usage is expected: the source literal "name" in CustomerMapper. The target literal also
 * reads "name" but must not count. After the rename, only the source side of the mapping should
 * follow the new property name.
 */
package com.intellij.jpb.reference.search;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.refactoring.rename.RenameProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Find Usages of an entity's getter lists the MapStruct mappings that name its property as their source; renaming
 * the getter renames that property in them.
 */
class MapstructUsagesSearcherTest {
  @Test
  void mappingSourceIsAUsageOfTheEntityGetter() throws Exception {
    Project project = SampleProject.open();
    Path sources = Path.of(project.getBasePath(), "src/main/java");
    // MapStruct's two annotations, as the project's library would give them
    Path api = Files.createDirectories(sources.resolve("org/mapstruct"));
    // Each annotation declares only what the mapper below uses: Mapping has a defaulted source and
    // a required target.
    Files.writeString(api.resolve("Mapper.java"), "package org.mapstruct;\n\npublic @interface Mapper {\n}\n");
    Files.writeString(api.resolve("Mapping.java"), "package org.mapstruct;\n\npublic @interface Mapping {\n    String source() default \"\";\n    String target();\n}\n");
    // Source and target carry the same text, so the count of exactly one at the search proves that
    // only the source side is matched to Customer's getter.
    Files.writeString(sources.resolve("com/example/shop/CustomerMapper.java"), """
      package com.example.shop;

      import org.mapstruct.Mapper;
      import org.mapstruct.Mapping;

      @Mapper
      public interface CustomerMapper {
          @Mapping(source = "name", target = "name")
          CustomerDto toDto(Customer customer);
      }
      """);
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Customer", GlobalSearchScope.projectScope(project));
    // With false, only methods declared in Customer itself are searched; [0] fails with an index
    // error if there is no getName.
    PsiMethod getName = customer.findMethodsByName("getName", false)[0];

    // The true flag asks for a strict signature search within project scope.
    Collection<PsiReference> usages = MethodReferencesSearch.search(getName, GlobalSearchScope.projectScope(project), true).findAll();
    assertEquals(1, usages.size(), usages.toString());
    PsiReference usage = usages.iterator().next();
    assertEquals("CustomerMapper.java", usage.getElement().getContainingFile().getName());
    // The element's text includes the quotes, hence the escaped quotes in the expected value.
    assertEquals("\"name\"", usage.getElement().getText());

    // Renaming the getter renames the property the mapping names.
    new RenameProcessor(project, getName, "getFullName", false, false).run();
    // getFullName gives the property fullName once "get" is dropped and the first letter lowered;
    // the target attribute must stay "name".
    assertTrue(usage.getElement().getContainingFile().getText().contains("@Mapping(source = \"fullName\", target = \"name\")"),
               usage.getElement().getContainingFile().getText());
  }
}
