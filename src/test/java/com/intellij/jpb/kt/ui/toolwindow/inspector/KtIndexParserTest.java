/*
 * Checks how EntityInspectorIndexModel reads a Kotlin @Table annotation. Given a name and the
 * annotation wrapped as a light annotation, it finds the matching Index(...) call in indexes or
 * the UniqueConstraint(...) call in uniqueConstraints. The annotation is built from Kotlin PSI
 * node constructors, with arg making the named arguments. For the index, columnList "amount,
 * currency" must split into two attributes without the space, unique must be true, and it must not
 * count as a constraint. For the constraint, the columnNames array gives the attributes and the
 * model's element is the call itself.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector;

import com.intellij.jpa.jpb.model.model.Index;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import java.util.List;
import java.util.Set;

import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.*;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KtIndexParserTest {
  /**
   * Builds a named argument from raw expression text, so string values must carry their own
   * quotes, as in "\"amount\"".
   */
  private static KtValueArgument arg(String name, String valueText) {
    return new KtValueArgument(name, new KtExpression(valueText));
  }

  @Test
  void indexesAndUniqueConstraintsOfAKotlinTableAnnotationAreParsed() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("Price.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // The leading newline keeps the @Table entry, inserted before the class's first child, on its
    // own line.
    KtClass price = (KtClass)file.add(new KtClass("Price", "\n@jakarta.persistence.Entity\nclass Price", List.of("var amount: Long? = null")));
    // The entry is kept so each model below can be given the same annotation wrapped as a light
    // annotation.
    KtAnnotationEntry table = (KtAnnotationEntry)price.addBefore(new KtAnnotationEntry("jakarta.persistence.Table", List.of(
      new KtValueArgument("indexes", new KtCollectionLiteralExpression(List.of(
        new KtCallExpression("Index", List.of(arg("name", "\"idx_price_amount\""), arg("columnList", "\"amount, currency\""), arg("unique", "true")))))),
      new KtValueArgument("uniqueConstraints", new KtCollectionLiteralExpression(List.of(
        new KtCallExpression("UniqueConstraint", List.of(arg("name", "\"uc_price_code\""), new KtValueArgument("columnNames",
          new KtCollectionLiteralExpression(List.of(new KtExpression("\"code\""), new KtExpression("\"shop\"")))))))))
    )), price.getFirstChild());

    // The name passed in picks which call is read; "idx_price_amount" matches the Index call, not
    // the UniqueConstraint.
    Index index = new EntityInspectorIndexModel("idx_price_amount", new KtLightAnnotationForSourceEntry(table)).getIndex();
    assertEquals(Set.of("amount", "currency"), index.getAttributes());
    assertTrue(index.isUnique());
    assertFalse(index.isConstraint());

    EntityInspectorIndexModel constraintModel = new EntityInspectorIndexModel("uc_price_code", new KtLightAnnotationForSourceEntry(table));
    Index constraint = constraintModel.getIndex();
    assertEquals(Set.of("code", "shop"), constraint.getAttributes());
    assertTrue(constraint.isConstraint());
    // The element's text is the UniqueConstraint call as built above, with its array rendered in
    // square brackets.
    assertEquals("UniqueConstraint(name = \"uc_price_code\", columnNames = [\"code\", \"shop\"])", constraintModel.getPsiElement().getText());
  }
}
