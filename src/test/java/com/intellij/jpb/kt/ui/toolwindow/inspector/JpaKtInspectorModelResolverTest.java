/*
 * Builds an in-memory Kotlin entity whose @Table lists one Index(...) call. It opens an editor on
 * the file's document with the caret inside that call's name. It then asks the resolver picked for
 * the file for the model at the caret. The Index call is written unqualified and resolved through
 * the file's import. The result must be an index model whose index name is the one in the call.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector;

import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver;
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFileFactory;

import java.util.List;

import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.*;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * In a Kotlin file: with the caret on an index of a Kotlin entity's @Table, the Kotlin inspector model resolver
 * (registered for Kotlin) resolves the Index(...) call through the file's imports and gives the index's model.
 */
class JpaKtInspectorModelResolverTest {
  @Test
  void theCaretOnAnIndexOfAKotlinEntityGivesTheIndexModel() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("Price.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\nimport jakarta.persistence.Index\n\n");
    // The leading newline keeps the @Table entry, later inserted before the class's first child,
    // on its own line.
    KtClass price = (KtClass)file.add(new KtClass("Price", "\n@jakarta.persistence.Entity\nclass Price", List.of("var amount: Long? = null")));
    KtCallExpression index = new KtCallExpression("Index", List.of(new KtValueArgument("name", new KtExpression("\"idx_price_amount\"")),
                                                                   new KtValueArgument("columnList", new KtExpression("\"amount\""))));
    // The annotation is inserted before the first child so it precedes the existing @Entity and
    // the class keyword.
    price.addBefore(new KtAnnotationEntry("jakarta.persistence.Table", List.of(
      new KtValueArgument("indexes", new KtCollectionLiteralExpression(List.of(index))))), price.getFirstChild());

    Editor editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project, file.getVirtualFile());
    // If "Index(name" starts at offset p, the caret goes to p + 2, between the n and the d, so it
    // lies inside the callee name rather than at its edge.
    editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf("Index(name") + 2);
    InspectorModelResolver resolver = InspectorModelResolver.Companion.getInstance(file);
    // assertInstanceOf returns the value already cast, so the index can be read from it directly.
    EntityInspectorIndexModel model = assertInstanceOf(EntityInspectorIndexModel.class, resolver.resolveModel(file, editor));
    assertEquals("idx_price_amount", model.getIndex().getName());
  }
}
