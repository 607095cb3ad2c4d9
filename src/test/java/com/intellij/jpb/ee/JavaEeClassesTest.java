/*
 * Checks how JavaEeClasses resolves names against the sample project. The EntityManager resolves
 * to its jakarta name. RolesAllowed lists both its jakarta and javax names, and resolving
 * HttpSession throws because no matching library is present.
 */
package com.intellij.jpb.ee;

import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JavaEeClassesTest {

  @Test
  void classNamesFollowTheNestingAndTheProjectsLibraries() {
    Project project = SampleProject.open();

    assertEquals("jakarta.persistence.EntityManager", JavaEeClasses.Persistence.INSTANCE.getEntityManager().getFqn(project, null));
    // `getAllPossibleFqns` needs no project and returns every candidate name; the Set comparison
    // ignores their order.
    assertEquals(Set.of("jakarta.annotation.security.RolesAllowed", "javax.annotation.security.RolesAllowed"),
                 JavaEeClasses.Annotation.Security.INSTANCE.getRolesAllowed().getAllPossibleFqns());
    // the sample's libraries hold jakarta.persistence only
    assertThrows(IllegalStateException.class, () -> JavaEeClasses.Servlet.Http.INSTANCE.getHttpSession().getFqn(project, null));
  }
}
