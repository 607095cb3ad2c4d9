/*
 * Checks that two of the registered DTO searchers each find the sample DTO for the Customer
 * entity. The two searchers are CommentDtoSearcher and NamePatternDtoSearcher. Every searcher of
 * any other class is skipped. The results are collected by simple class name into a map and
 * compared with the expected map.
 */
package com.intellij.jpb.ed.indexing;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.CommentDtoSearcher;
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP;
import com.intellij.jpb.action.creation.entity.NamePatternDtoSearcher;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DtoAndProjectionIndexTest {

  @Test
  void commentAndNamePatternIndexesFindTheSampleDtoOfItsEntity() {
    Project project = SampleProject.open();
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);

    // Each searcher the plug-in registers reads one of the two indexes: "DTO for {@link ...}" and the "...Dto" name.
    Map<String, List<String>> found = new LinkedHashMap<>();
    for (EntityDtoSearcherEP searcher : EntityDtoSearcherEP.Companion.getAll(project)) {
      // Searchers of other classes are skipped, so adding an unrelated searcher does not change
      // the expected map.
      if (!(searcher instanceof CommentDtoSearcher) && !(searcher instanceof NamePatternDtoSearcher)) continue;
      // If two registered searchers share a simple class name, `put` keeps only the later result.
      found.put(searcher.getClass().getSimpleName(), searcher.getDtosAndProjectionsForEntity("com.example.shop.Customer", scope).stream()
        .map(PsiClass::getQualifiedName).toList());
    }

    // `Map.equals` ignores the insertion order of the LinkedHashMap. It fails if either searcher
    // is missing or if one returns a list that is not exactly the single CustomerDto.
    assertEquals(Map.of("CommentDtoSearcher", List.of("com.example.shop.CustomerDto"),
                        "NamePatternDtoSearcher", List.of("com.example.shop.CustomerDto")), found);
  }
}
