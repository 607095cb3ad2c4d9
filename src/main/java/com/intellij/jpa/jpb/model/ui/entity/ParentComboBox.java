package com.intellij.jpa.jpb.model.ui.entity;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The parent (superclass) of a new class: none, or one of the project's entities and mapped superclasses that a
 * class of the chosen kind may extend: an entity extends an entity or a mapped superclass, a mapped superclass
 * extends a mapped superclass, an embeddable extends nothing here.
 */
public class ParentComboBox extends JpaEntityComboBox {
  private Entity.EntityType myType = Entity.EntityType.PERSISTENT;

  public ParentComboBox(@NotNull Project project) {
    super(project);
    setAvailableNull(true);
  }

  /** Offers the parents for the kind of class chosen last. */
  public void updateItems() {
    updateItems(myType);
  }

  /** Offers the parents a class of this kind may extend; the empty choice comes first. */
  public void updateItems(@NotNull Entity.EntityType type) {
    myType = type;
    List<Entity> parents = new ArrayList<>();
    for (Entity entity : EntitySearch.getInstance(project).getAllWrapEntities()) {
      boolean fits = switch (type) {
        case PERSISTENT -> entity.isMappedSuperclass() || entity.isPersistentEntity();
        case MAPPED_SUPERCLASS -> entity.isMappedSuperclass();
        case EMBEDDABLE -> false;
      };
      if (fits) parents.add(entity);
    }
    setItems(parents, true);
  }
}
