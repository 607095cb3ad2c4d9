/*
 * Builds an in-memory Kotlin data class CustomerDto with three properties and collects the line
 * markers that carry the "Show entity attribute" tooltip. Markers are expected on id and name
 * only, in source order, and none on phone.
 */
package com.intellij.jpb.kt.model.dto;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.host.CodeInsight;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import java.util.List;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The properties of a Kotlin DTO that match an attribute of its entity get a gutter icon leading to that attribute.
 */
class KtDtoEntityAttributeLineMarkerProviderTest {
  @Test
  void dtoPropertiesPointAtTheEntityAttributes() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("CustomerDtos.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    file.add(new KtClass("CustomerDto", "data class CustomerDto", List.of("val id: Long?", "val name: String?", "val phone: String?")));

    // Filtering by tooltip drops any other markers the file gets; each remaining marker's element
    // text is the whole property declaration, as the expected list shows.
    List<String> markers = CodeInsight.lineMarkers(file).stream()
      .filter(marker -> "Show entity attribute".equals(marker.getLineMarkerTooltip()))
      .map(marker -> marker.getElement().getText()).toList();
    // The failure message lists every marker of the file, so a mismatch shows what was actually
    // produced.
    assertEquals(List.of("val id: Long?", "val name: String?"), markers, CodeInsight.lineMarkers(file).toString());
  }
}
