/*
 * Adds a new mandatory LocalDate attribute to the sample Customer entity through the entity
 * writer, then checks the Java source written to disk. The model built beforehand carries the
 * name, datatype, physical column and nullability. The writer runs inside a write command, the
 * documents are saved, and the file text is then matched for the import, the @Column annotation,
 * the accessors and the field's placement.
 */
package com.intellij.jpb.model;

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntityWriterTest {

  @Test
  void newAttributeIsWrittenWithItsMappingAnnotationsAndImports() throws Exception {
    Project project = SampleProject.open();
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Customer", GlobalSearchScope.projectScope(project));
    assertNotNull(customer);

    EntityAttributeModel birthDate = new EntityAttributeModel("birthDate", Datatypes.BasicDatatype.LocalDate, EntityAttribute.MappingType.DATATYPE);
    birthDate.setColumnPhysical("birth_date");
    birthDate.setMandatory(true);

    // Changes to the PSI have to happen inside a write command; the platform rejects modifications
    // made outside one.
    WriteCommandAction.runWriteCommandAction(project, () -> {
      EntityWriter writer = EntityWriter.getInstance(customer);
      // -1 is passed as the position argument; the placement check below expects the field to land
      // after the last existing field.
      writer.addAttribute(EntityPsi.getInstance(customer), customer, birthDate, -1);
    });
    // Saving writes the edited document to disk; without it, Files.readString would return the
    // file as it was before the edit.
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/Customer.java"));
    assertTrue(text.contains("\nimport java.time.LocalDate;\n"), text);
    // setMandatory(true) shows up as nullable = false, and \s+ lets the field follow its
    // annotation on the next line with any indentation.
    assertTrue(Pattern.compile("@Column\\(name = \"birth_date\", nullable = false\\)\\s+private LocalDate birthDate;").matcher(text).find(), text);
    assertTrue(text.contains("public LocalDate getBirthDate() {"), text);
    assertTrue(text.contains("public void setBirthDate(LocalDate birthDate) {"), text);
    // The field follows the last existing field, and the class keeps everything else.
    assertTrue(text.indexOf("private List<Order> orders") < text.indexOf("private LocalDate birthDate"), text);
    // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
    // exact number of occurrences; 1 means the column annotation was written once.
    assertEquals(1, text.split("@Column\\(name = \"birth_date\"", -1).length - 1, text);
  }
}
