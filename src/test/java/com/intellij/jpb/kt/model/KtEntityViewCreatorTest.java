/*
 * Two checks on the Kotlin entity view creator. It nests a new view inside a view interface's
 * body, and it turns a Parcel entity's attributes into view properties written in Kotlin.
 */
package com.intellij.jpb.kt.model;

import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.EntityView;
import com.intellij.jpb.action.creation.repository.EntityViewAttributeModel;
import com.intellij.jpb.action.creation.repository.EntityViewCreator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtClass;
import org.jetbrains.kotlin.psi.KtFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The entity view creator of a Kotlin file is the Kotlin one; a nested view goes into the view's
 * body in Kotlin, and the view's properties get the Kotlin types of the entity's attributes (through
 * the Kotlin entity writer).
 */
class KtEntityViewCreatorTest {
  @Test
  void nestedViewIsAddedInKotlin() {
    Project project = SampleProject.open();
    KtFile file = (KtFile)PsiFileFactory.getInstance(project)
      .createFileFromText("OrderView.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n");
    // A null property list leaves the interface without parentheses or a body.
    KtClass view = (KtClass)file.add(new KtClass("OrderView", "@EntityView(Order::class)\ninterface OrderView", null));

    EntityViewCreator creator = EntityViewCreator.Companion.getInstance(view);
    assertInstanceOf(KtEntityViewCreator.class, creator);
    // The nested view is passed as a Kotlin class, while the outer one goes in as its light class.
    creator.addClass(LightClassUtilsKt.toLightClass(view), new KtClass("CustomerView", "@EntityView(Customer::class)\ninterface CustomerView", null));

    // The outer interface had no body, so the creator must open one with braces and put the nested
    // declaration inside.
    assertEquals("package com.example.shop\n\n@EntityView(Order::class)\ninterface OrderView {\n"
                 + "@EntityView(Customer::class)\ninterface CustomerView\n}", file.getText());
  }

  @Test
  void viewPropertiesGetKotlinTypes() {
    Project project = SampleProject.open();
    PsiDirectory shop = PsiManager.getInstance(project).findDirectory(project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop"));
    // The file is added to the shop source directory, where the class lookup below finds Parcel.
    KtFile file = (KtFile)shop.add(PsiFileFactory.getInstance(project)
      .createFileFromText("ParcelView.kt", KotlinLanguage.INSTANCE, "package com.example.shop\n\n"));
    KtClass view = (KtClass)file.add(new KtClass("ParcelView", "@EntityView(Parcel::class)\ninterface ParcelView", null));
    EntityView model = new EntityView("com.example.shop.Parcel");
    EntityPsi parcel = EntityPsi.getInstance(JavaPsiFacade.getInstance(project).findClass("com.example.shop.Parcel", GlobalSearchScope.projectScope(project)));
    // Each attribute of the Parcel entity becomes one view attribute, so the view gets a property
    // for each.
    for (EntityAttribute attribute : parcel.getAttributes()) model.getAttributes().add(new EntityViewAttributeModel(attribute));

    EntityViewCreator.Companion.getInstance(view).addAttributesToInterface(view, model);

    // The identifier property carries IdMapping on its getter, through Kotlin's get use-site
    // target, and is a nullable Long.
    assertTrue(file.getText().contains("@get:IdMapping\nval id: Long?\n"), file.getText());
    // The weight attribute becomes a nullable Int.
    assertTrue(file.getText().contains("val weight: Int?\n"), file.getText());
  }
}
