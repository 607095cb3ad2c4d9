package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.jpa.jpb.model.util.JpaAnnotationNames;
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JPA attribute converter: a class implementing AttributeConverter&lt;X, Y&gt;, which maps
 * attributes of type X to columns of type Y, and with @Converter(autoApply = true) applies to every
 * attribute of type X.
 */
public class JpaConverterModel extends CustomTypeModel {
  private final String dbTypeFqn;
  private final boolean autoApply;

  private JpaConverterModel(@NotNull PsiClass converterClass, @Nullable String entityTypeFqn, @Nullable String dbTypeFqn, boolean autoApply) {
    super(converterClass, entityTypeFqn);
    this.dbTypeFqn = dbTypeFqn;
    this.autoApply = autoApply;
  }

  /** The converter model of the class, or null when it does not implement AttributeConverter. */
  public static @Nullable JpaConverterModel getInstance(@Nullable PsiClass converterClass) {
    if (converterClass == null) return null;
    PsiClassType converterType = findAttributeConverterType(converterClass);
    if (converterType == null) return null;
    PsiType[] parameters = converterType.getParameters();
    String entityType = parameters.length > 0 ? parameters[0].getCanonicalText() : null;
    String dbType = parameters.length > 1 ? parameters[1].getCanonicalText() : null;
    boolean autoApply = StudioAnnotationUtil.getBooleanAttributeValue(JpaAnnotationNames.findJpa(converterClass, "Converter"), "autoApply", false);
    return new JpaConverterModel(converterClass, entityType, dbType, autoApply);
  }

  /** AttributeConverter&lt;X, Y&gt; among the supertypes of the class or of its superclasses. */
  static @Nullable PsiClassType findAttributeConverterType(@NotNull PsiClass psiClass) {
    for (PsiClass c = psiClass; c != null; c = c.getSuperClass()) {
      for (PsiClassType type : c.getImplementsListTypes()) {
        PsiClass resolved = type.resolve();
        String fqn = resolved != null ? resolved.getQualifiedName() : type.getCanonicalText().replaceAll("<.*", "");
        if (JpaAnnotationNames.jpa("AttributeConverter").contains(fqn)) return type;
      }
    }
    return null;
  }

  public @Nullable String getEntityTypeFqn() {
    return getJavaTypeFqn();
  }

  public @Nullable String getDbTypeFqn() {
    return dbTypeFqn;
  }

  public @Nullable String getEntityTypeClassName() {
    return getJavaTypeFqn() != null ? shortName(getJavaTypeFqn()) : null;
  }

  public @Nullable String getDbTypeClassName() {
    return dbTypeFqn != null ? shortName(dbTypeFqn) : null;
  }

  private static String shortName(String fqn) {
    return fqn.substring(fqn.lastIndexOf('.') + 1);
  }

  public boolean getAutoApply() {
    return autoApply;
  }
}
