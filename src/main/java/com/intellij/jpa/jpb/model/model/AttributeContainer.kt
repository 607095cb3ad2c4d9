package com.intellij.jpa.jpb.model.model

/**
 * The attributes of an entity, embeddable or mapped superclass. Declared in Kotlin so that Kotlin
 * subclasses of the models (e.g. a model over a plain class) can override them as properties;
 * Java sees getAttributes()/getAllAttributes()/getInheritedAttributes().
 */
interface AttributeContainer {
  /**
   * The attributes declared by the class itself; a model's list can be changed in place.
   */
  val attributes: MutableList<EntityAttribute>

  /**
   * The class's own attributes and those it inherits from its mapped superclasses and parent
   * entities.
   */
  val allAttributes: List<EntityAttribute>

  /**
   * The attributes inherited from the parents: all attributes less the class's own.
   */
  val inheritedAttributes: List<EntityAttribute>
    get() {
      val own = attributes.toSet()
      return allAttributes.filter { it !in own }
    }
}
