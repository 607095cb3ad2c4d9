// Stand-in for the IntelliJ Platform's GenerationUtil: renders a Velocity template of a class's
// generated method with $classname, $fields (each with name, accessor and primitive) and the
// context entries the caller gives.
package org.jetbrains.java.generate;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtilBase;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.jetbrains.annotations.NotNull;

public final class GenerationUtil {
  /** One field as the templates see it. */
  public static final class FieldElement {
    private final String name;
    private final String accessor;
    private final boolean primitive;

    FieldElement(String name, String accessor, boolean primitive) {
      this.name = name;
      this.accessor = accessor;
      this.primitive = primitive;
    }

    public String getName() {
      return name;
    }

    public String getAccessor() {
      return accessor;
    }

    public boolean isPrimitive() {
      return primitive;
    }
  }

  private static VelocityEngine engine;

  private GenerationUtil() {
  }

  /**
   * The template rendered for the class; members are fields or getters, their accessor the getter call
   * when accessors are asked for and the getter exists, else the field name.
   */
  public static @NotNull String velocityGenerateCode(@NotNull PsiClass clazz, @NotNull Collection<? extends PsiMember> selectedMembers,
                                                     @NotNull Collection<? extends PsiMember> selectedNotNullMembers,
                                                     @NotNull Map<String, String> params, @NotNull Map<String, Object> contextMap,
                                                     @NotNull String templateMacro, int sortElements, boolean useFullyQualifiedName,
                                                     boolean useAccessors) {
    VelocityContext context = new VelocityContext();
    params.forEach(context::put);
    contextMap.forEach(context::put);
    context.put("classname", clazz.getName());
    List<FieldElement> fields = new ArrayList<>();
    for (PsiMember member : selectedMembers) fields.add(element(member, useAccessors));
    context.put("fields", fields);
    StringWriter out = new StringWriter();
    engine().evaluate(context, out, "generated", templateMacro);
    return out.toString();
  }

  private static FieldElement element(PsiMember member, boolean useAccessors) {
    if (member instanceof PsiMethod method) {
      PsiType type = method.getReturnType();
      String name = PropertyUtilBase.getPropertyName(method);
      return new FieldElement(name == null ? method.getName() : name, method.getName() + "()", type instanceof PsiPrimitiveType);
    }
    PsiField field = (PsiField)member;
    PsiMethod getter = useAccessors ? PropertyUtilBase.findGetterForField(field) : null;
    String accessor = getter != null ? getter.getName() + "()" : field.getName();
    return new FieldElement(field.getName(), accessor, field.getType() instanceof PsiPrimitiveType);
  }

  private static synchronized VelocityEngine engine() {
    if (engine == null) {
      VelocityEngine velocity = new VelocityEngine();
      velocity.init();
      engine = velocity;
    }
    return engine;
  }
}
