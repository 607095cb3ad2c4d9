/*
 * Checks that a Kotlin entity gets the Kotlin entity writer, and that an attribute it adds is
 * written as Kotlin: a nullable var with a null default, JPA and Hibernate annotations from the
 * attribute model, and an import for a type the file lacked. A second case turns a primitive byte
 * array attribute into Kotlin's ByteArray.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.modelkt.backend.ed.KtEntityWriter;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.command.WriteCommandAction;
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

/**
 * The entity writer of a Kotlin entity is the Kotlin one: a new attribute is a nullable property with its mapping
 * annotations in Kotlin and imports.
 */
class KtEntityWriterTest {
  @Test
  void attributeIsWrittenInKotlin() {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    // The file starts with imports for Entity and Table only, so the writer has to add the
    // LocalDate import itself.
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project).createFileFromText("Price.kt", KotlinLanguage.INSTANCE,
      "package com.example.shop\n\nimport jakarta.persistence.Entity\nimport jakarta.persistence.Table\n\n"));
    KtClass price = (KtClass)file.add(new KtClass("Price", "@Entity\n@Table(name = \"price\")\nclass Price", null));
    KtLightClass lightClass = LightClassUtilsKt.toLightClass(price);

    // The settings below show up in the written property: the physical column name and the
    // mandatory flag in @Column, and the converter in @Type.
    EntityAttributeModel validFrom = new EntityAttributeModel("validFrom", Datatypes.BasicDatatype.LocalDate, EntityAttribute.MappingType.DATATYPE);
    validFrom.setColumnPhysical("valid_from");
    // Mandatory becomes nullable = false on the column, yet the Kotlin property stays nullable
    // with a null default.
    validFrom.setMandatory(true);
    // The converter is looked up by its fully qualified name among the project's Hibernate custom
    // types, and that name is written into @Type.
    validFrom.setConverter(HibernateCustomTypeService.getInstance(project).getCustomTypeByFqn("org.hibernate.type.LocalDateType"));
    EntityWriter writer = EntityWriter.getInstance(lightClass);
    assertInstanceOf(KtEntityWriter.class, writer);
    // The write changes the PSI, so it runs inside a write command.
    WriteCommandAction.runWriteCommandAction(project, () -> writer.addAttribute(EntityPsi.getInstance(lightClass), lightClass, validFrom, -1));

    String text = file.getText();
    assertTrue(text.contains("import java.time.LocalDate\n"), text);
    // The order is checked too: @Column, then @Type, then the property.
    assertTrue(text.contains("@Column(name = \"valid_from\", nullable = false)\n@Type(type = \"org.hibernate.type.LocalDateType\")\nvar validFrom: LocalDate? = null\n"), text);
  }

  @Test
  void aPrimitiveArrayAttributeIsItsKotlinArrayType() {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project).createFileFromText("Photo.kt", KotlinLanguage.INSTANCE,
      "package com.example.shop\n\nimport jakarta.persistence.Entity\n\n"));
    KtLightClass lightClass = LightClassUtilsKt.toLightClass((KtClass)file.add(new KtClass("Photo", "@Entity\nclass Photo", null)));

    // A primitive byte array attribute with no other settings.
    EntityAttributeModel data = new EntityAttributeModel("data", Datatypes.BasicDatatype.PByteArray, EntityAttribute.MappingType.DATATYPE);
    WriteCommandAction.runWriteCommandAction(project, () -> EntityWriter.getInstance(lightClass).addAttribute(EntityPsi.getInstance(lightClass), lightClass, data, -1));

    // It becomes Kotlin's ByteArray, still nullable with a null default.
    assertTrue(file.getText().contains("var data: ByteArray? = null"), file.getText());
  }
}
