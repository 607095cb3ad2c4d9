/*
 * Exercises the inspection that flags entity attributes whose types cannot be mapped, together
 * with its three fixes: Make transient, Assign JPA converter (an existing converter picked from a
 * chooser popup), and Create JPA converter (a new custom type class). Each fix is applied to the
 * first remaining problem, and the entity is re-inspected before the next fix. The problem list
 * therefore shrinks from Thread, Reading and Gauge to none. A second test checks that a generic
 * attribute type yields a type class named after its raw class. The chooser popup is answered by a
 * static test handler that is cleared after each test.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.backend.ed.indexing.CustomTypeModel;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.intellij.jpb.inspection.InspectionTestSupport.inspect;
import static com.intellij.jpb.inspection.InspectionTestSupport.psiFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.sampleFile;
import static com.intellij.jpb.inspection.InspectionTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnsupportedAttributeTypeInspectionTest {
  private static final String ID = "UnsupportedAttributeTypeInspection";

  @AfterEach
  void removeHandler() {
    // The chooser handler is static state; clearing it keeps one test's selector from answering
    // popups in the next test.
    JBPopupFactory.setTestChooserHandler(null);
  }

  @Test
  void unmappableAttributesAreMadeTransientOrGetAConverter() throws Exception {
    Project project = SampleProject.open();
    // Reading and Gauge are empty classes with no mapping of their own. Only Reading gets a
    // converter below, so the two fields need different fixes.
    write(project, "Reading", "package com.example.shop;\n\npublic class Reading {\n}\n");
    write(project, "Gauge", "package com.example.shop;\n\npublic class Gauge {\n}\n");
    write(project, "ReadingConverter", """
      package com.example.shop;

      import jakarta.persistence.AttributeConverter;
      import jakarta.persistence.Converter;

      @Converter
      public class ReadingConverter implements AttributeConverter<Reading, String> {
          public String convertToDatabaseColumn(Reading reading) { return null; }
          public Reading convertToEntityAttribute(String column) { return null; }
      }
      """);
    // id and label must not be reported. worker, reading and gauge are the three expected
    // problems, in field order.
    write(project, "Sensor", """
      package com.example.shop;

      import jakarta.persistence.Entity;
      import jakarta.persistence.Id;

      @Entity
      public class Sensor {
          @Id
          private Long id;
          private String label;
          private Thread worker;
          private Reading reading;
          private Gauge gauge;
      }
      """);
    Launcher.openEditor(project, sampleFile(project, "Sensor"), 0);

    List<CodeInsight.Problem> problems = inspect(project, "Sensor", ID);
    // Problems are compared by their element's text, which is the attribute's type name, in
    // declaration order.
    assertEquals(List.of("Thread", "Reading", "Gauge"), problems.stream().map(problem -> problem.getElement().getText()).toList());
    // Thread has no converter in the project, so the converter-assigning fix is not offered for
    // it; Make transient is used instead.
    assertNull(problems.get(0).findFix("Assign JPA converter"));
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Make transient"));
    // Picks, among the chooser's CustomTypeModel items, the one whose type class is
    // ReadingConverter, or null if none matches.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> "ReadingConverter".equals(((CustomTypeModel)item).getTypeClass().getName())).findFirst().orElse(null));
    // Once Thread is transient, Reading is the first problem, so get(0) now refers to it.
    problems = inspect(project, "Sensor", ID);
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Assign JPA converter"));
    // the sample's Hibernate is 5: the new type is a UserType of Hibernate 5, named by @Type(type = ...)
    problems = inspect(project, "Sensor", ID);
    // Once Reading has its converter, Gauge is first. No converter exists for it, so a new type
    // class, GaugeType, is generated.
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Create JPA converter"));
    assertTrue(psiFile(project, "GaugeType").getText().contains("class GaugeType implements UserType {"));

    String text = psiFile(project, "Sensor").getText();
    assertTrue(text.matches("(?s).*@Transient\\s+private Thread worker;.*"), text);
    // [^;]* allows other annotation text between @Convert and the field, but not a preceding
    // declaration that ends in a semicolon.
    assertTrue(text.matches("(?s).*@Convert\\(converter = ReadingConverter.class\\)[^;]*\\s+private Reading reading;.*"), text);
    // The generated type is referenced by its fully qualified name as a string.
    assertTrue(text.matches("(?s).*@Type\\(type = \"com.example.shop.GaugeType\"\\)[^;]*\\s+private Gauge gauge;.*"), text);
    // After all three fixes, no problem remains on Sensor.
    assertEquals(List.of(), inspect(project, "Sensor", ID));
  }

  @Test
  void customTypeOfAGenericAttributeIsNamedAfterItsRawClass() throws Exception {
    Project project = SampleProject.open();
    // Gauge takes a type parameter here, so the attribute below is declared as Gauge<String>.
    write(project, "Gauge", "package com.example.shop;\n\npublic class Gauge<T> {\n}\n");
    write(project, "Sensor", """
      package com.example.shop;

      import jakarta.persistence.Entity;
      import jakarta.persistence.Id;

      @Entity
      public class Sensor {
          @Id
          private Long id;
          private Gauge<String> gauge;
      }
      """);
    Launcher.openEditor(project, sampleFile(project, "Sensor"), 0);

    List<CodeInsight.Problem> problems = inspect(project, "Sensor", ID);
    // The only problem is the gauge attribute, so get(0) is the generic field.
    CodeInsight.applyFix(problems.get(0), problems.get(0).findFix("Create JPA converter"));
    String type = psiFile(project, "GaugeType").getText();
    // The generated class is named after the raw class, and it refers to
    // com.example.shop.Gauge.class with no type argument.
    assertTrue(type.contains("class GaugeType implements UserType {") && type.contains(" com.example.shop.Gauge.class"), type);
    String text = psiFile(project, "Sensor").getText();
    // The \\b after Gauge lets the field's type keep its <String> argument while still matching
    // the word Gauge.
    assertTrue(text.matches("(?s).*@Type\\(type = \"com.example.shop.GaugeType\"\\)[^;]*\\s+private Gauge\\b.*"), text);
  }
}
