package com.intellij.jpb.ed.indexing;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DtoAndProjectionIndexTest {

  @Test
  void commentIndexFindsTheSampleDtoOfItsEntity() {
    Project project = SampleProject.open();
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);

    List<String> dtos = EntityDtoSearcherEP.Companion.getAll(project).stream()
      .flatMap(searcher -> searcher.getDtosAndProjectionsForEntity("com.example.shop.Customer", scope).stream())
      .map(PsiClass::getQualifiedName)
      .toList();

    assertEquals(List.of("com.example.shop.CustomerDto"), dtos);
  }
}
