package com.intellij.jpa.jpb.model.ui.entity;

import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the attribute form needs to know about the entity being edited, gathered once when the
 * form opens: the entity, a pointer to its class, the project's sequence generators and whether
 * the UUID generation strategy is available.
 */
public final class EntityAttributeContext {
  private final EntityModel entity;
  private final SmartPsiElementPointer<PsiClass> entityPsiPointer;
  private final List<SequenceGenerator> sequenceGenerators;
  private final boolean useUuidGenerationStrategy;

  public EntityAttributeContext(@NotNull EntityModel entity,
                                @Nullable SmartPsiElementPointer<PsiClass> entityPsiPointer,
                                @NotNull List<SequenceGenerator> sequenceGenerators,
                                boolean useUuidGenerationStrategy) {
    this.entity = entity;
    this.entityPsiPointer = entityPsiPointer;
    this.sequenceGenerators = sequenceGenerators;
    this.useUuidGenerationStrategy = useUuidGenerationStrategy;
  }

  public @NotNull EntityModel getEntity() {
    return entity;
  }

  public @Nullable SmartPsiElementPointer<PsiClass> getEntityPsiPointer() {
    return entityPsiPointer;
  }

  public @NotNull List<SequenceGenerator> getSequenceGenerators() {
    return sequenceGenerators;
  }

  public boolean getUseUuidGenerationStrategy() {
    return useUuidGenerationStrategy;
  }
}
