/*
 * Verifies that the @Mapping value of an entity-view interface is injected as JPQL only once the
 * JPA plug-in is installed. The test writes stub API annotations and a view of Customer into the
 * sample sources, finds the annotation's value through PSI, and asks for its injection before and
 * inside the install block. The expected prefix and suffix wrap the literal so the injected text
 * reads as a complete select from the viewed entity.
 */
package com.intellij.jpb.jpa;

import com.intellij.host.CodeInsight;
import com.intellij.host.Host;
import com.intellij.jpb.SampleProject;
import com.intellij.lang.injection.general.Injection;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * In the Ultimate edition, the mapping of a Blaze-Persistence entity view's attribute is JPQL selected from the viewed entity.
 */
class JpqlInjectorTest {
  @Test
  void mappingOfAnEntityViewIsJpql() throws Exception {
    Project project = SampleProject.open();
    Path sources = Path.of(project.getBasePath(), "src/main/java");
    // the entity-view API's two annotations, as the project's library would give them
    Path api = Files.createDirectories(sources.resolve("com/blazebit/persistence/view"));
    // Minimal stubs: EntityView takes the viewed class and Mapping a string, which is all the
    // lookup below needs.
    Files.writeString(api.resolve("EntityView.java"), "package com.blazebit.persistence.view;\n\npublic @interface EntityView {\n    Class<?> value();\n}\n");
    Files.writeString(api.resolve("Mapping.java"), "package com.blazebit.persistence.view;\n\npublic @interface Mapping {\n    String value();\n}\n");
    // The view names Customer.class, which is why the expected suffix names Customer.
    Files.writeString(sources.resolve("com/example/shop/CustomerView.java"), """
      package com.example.shop;

      import com.blazebit.persistence.view.EntityView;
      import com.blazebit.persistence.view.Mapping;

      @EntityView(Customer.class)
      public interface CustomerView {
          @Mapping("upper(name)")
          String getName();
      }
      """);
    // getMethods()[0] is getName, the view's only method; findAttributeValue returns the literal
    // upper(name).
    PsiAnnotationMemberValue mapping = JavaPsiFacade.getInstance(project)
      .findClass("com.example.shop.CustomerView", GlobalSearchScope.projectScope(project))
      .getMethods()[0].getAnnotation("com.blazebit.persistence.view.Mapping").findAttributeValue("value");

    // Without the plug-in the literal has no injection.
    assertNull(CodeInsight.injection(mapping));
    try (AutoCloseable ultimate = Host.getInstance().installPlugin("com.intellij.javaee.jpa")) {
      Injection injection = CodeInsight.injection(mapping);
      assertNotNull(injection);
      assertEquals("JPQL", injection.getInjectedLanguageId());
      // Prefix and suffix turn upper(name) into select upper(name) from Customer.
      assertEquals("select ", injection.getPrefix());
      assertEquals(" from Customer", injection.getSuffix());
    }
  }
}
