/*
 * Drives GenerateRepositoryMethodHandler without any dialog. The test builds two
 * RepositoryMethodModel values by hand and passes them to generate one after the other on the
 * sample's CustomerRepository. A derived find by name is written first, then an update query with
 * named parameters. After saving, the file on disk is checked for both methods in that order at
 * the end of the type, each on its own lines and indented like the methods before them.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.MethodPrefix;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.WrapType;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Java language service the repository method dialogs hand their model to: a derived find method
 * and an update query written into the sample's CustomerRepository, laid out by the formatter.
 */
class GenerateRepositoryMethodHandlerTest {
  @Test
  void writesDerivedAndUpdateMethods() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/CustomerRepository.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    Editor editor = Launcher.openEditor(project, file, 0);
    // Looks the repository up by qualified name, limited to the project's own sources.
    PsiClass repository = JavaPsiFacade.getInstance(project)
      .findClass("com.example.shop.CustomerRepository", GlobalSearchScope.projectScope(project));
    // The handler is chosen for the repository class and may be absent, hence the not-null check.
    GenerateRepositoryMethodHandler handler = GenerateRepositoryMethodHandler.getInstance(repository);
    assertNotNull(handler);

    // The entity and the return type are both Customer, the result is wrapped in a List, and there
    // is one plain condition on name with the Find prefix.
    RepositoryMethodModel find = new RepositoryMethodModel("com.example.shop.Customer", "com.example.shop.Customer",
      WrapType.List, List.of(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "name")), false, MethodPrefix.Find);
    // The find method is generated first, so it comes before the update method in the file.
    handler.generate(editor, repository, find, false);

    RepositoryAttribute email = new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "email");
    // The update returns int and has no wrap type; its one condition is on email.
    RepositoryMethodModel update = new RepositoryMethodModel("com.example.shop.Customer", "int", null, List.of(email), false,
      MethodPrefix.Update);
    update.setQuery(true);
    update.setUseNamedParameters(true);
    // status is set from a method parameter. The generated signature puts it before the email
    // condition's parameter.
    update.setUpdateValues(List.of(new RepositoryMethodModel.UpdateValue("status", RepositoryMethodModel.ValueType.Parameter, "",
                                                                         RepositoryAttribute.Nullability.NotSet)));
    handler.generate(editor, repository, update, false);
    // Saving writes the editor's document to disk, which Files.readString reads next.
    FileDocumentManager.getInstance().saveAllDocuments();

    // The expected text starts with the end of the method already in the file, then the two new
    // methods, then the closing brace of the type.
    String text = Files.readString(Path.of(project.getBasePath(), path));
    // each method on its own lines, one annotation a line, indented as the others
    assertTrue(text.contains("String name);\n    List<Customer> findByName(String name);\n    @Transactional\n    @Modifying\n" +
                             "    @Query(\"update Customer c set c.status = :status where c.email = :email\")\n" +
                             "    int updateStatusByEmail(@Param(\"status\") CustomerStatus status, @Param(\"email\") String email);\n}"), text);
  }
}
