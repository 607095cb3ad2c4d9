/*
 * Checks the JPA inspection suppressor registered under the inspectionSuppressor extension point.
 * It picks that suppressor out of all registered ones and looks up an entity and a DTO class in
 * project scope. It then asserts that it suppresses only the association inspection, only inside
 * the entity, and that it offers no suppress actions.
 */
package com.intellij.jpb.database;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.host.Host;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.database.suppressor.JpaInspectionSuppressor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JpaInspectionSuppressorTest {
  @Test
  void associationNotMarkedIsSuppressedInsideEntitiesOnly() {
    Project project = SampleProject.open();
    // Passing null as the second argument asks for the extensions without narrowing them further;
    // the first JpaInspectionSuppressor instance is used, and `orElseThrow` fails the test if none
    // is registered.
    List<InspectionSuppressor> suppressors = Host.getInstance().getPlugin().getExtensions("com.intellij.lang.inspectionSuppressor", null);
    InspectionSuppressor suppressor = suppressors.stream().filter(JpaInspectionSuppressor.class::isInstance).findFirst().orElseThrow();

    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Customer", scope);
    PsiClass dto = JavaPsiFacade.getInstance(project).findClass("com.example.shop.CustomerDto", scope);
    // The first declared field of the entity Customer is the element checked; the association
    // inspection is suppressed there.
    assertTrue(suppressor.isSuppressedFor(customer.getFields()[0], "AssociationNotMarkedInspection"));
    // A different inspection id on the same field is not suppressed, so suppression depends on the
    // inspection id as well as the element.
    assertFalse(suppressor.isSuppressedFor(customer.getFields()[0], "NoArgsConstructorInspection"));
    // The same inspection on the DTO class is not suppressed, because the DTO is not an entity.
    assertFalse(suppressor.isSuppressedFor(dto, "AssociationNotMarkedInspection"));
    // No suppress actions are offered, so the user gets no "suppress for" entries for this
    // inspection.
    assertEquals(0, suppressor.getSuppressActions(customer, "AssociationNotMarkedInspection").length);
  }
}
