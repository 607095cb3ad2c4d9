/*
 * A Java editor combo box whose document must be backed by a type code fragment. The constructor
 * checks this once and keeps the fragment, document and project for subclasses. getMigrationType
 * hands the document to the code-fragment factory to turn its text into a type.
 */
package com.intellij.jpb.action.creation;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.jpa.jpb.model.HCodeFragmentFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.ui.EditorComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeEditorComboBox extends EditorComboBox {
	protected final PsiTypeCodeFragment fragment;
	protected final Document            document;
	protected final Project             project;

	public TypeEditorComboBox(final @NotNull Document document, final @NotNull Project project) {
		super(document, project, JavaFileType.INSTANCE);
		this.document = document;
		this.project  = project;
		PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
		// Fails fast when the document has no PSI file or another kind of file, naming its class
		// or "<unknown>", so the cast below cannot fail.
		if (!(file instanceof PsiTypeCodeFragment)) throw new IllegalStateException("Incorrect file type '" + (file == null ? "<unknown>" : file.getClass()) + "' for TypeEditorComboBox document");
		this.fragment = (PsiTypeCodeFragment)file;
	}

	public @Nullable PsiType getMigrationType() {
		// The type is resolved from the document through the factory, not from the stored
		// fragment; the result may be null.
		return HCodeFragmentFactory.getInstance(this.project).getMigrationType(this.document);
	}
}
