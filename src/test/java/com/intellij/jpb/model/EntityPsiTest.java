/*
 * Opens the sample shop project and checks that the entity search and the PSI-backed entity model
 * describe its classes as their mapping annotations imply. The test walks Customer from its key
 * through attributes of each mapping kind (basic columns, an enum, an embedded value and a
 * one-to-many collection), then follows the collection's mappedBy to the owning many-to-one on
 * Order. The byName helper keys attributes by name but keeps their declared order, which the
 * ordered-list assertions rely on.
 */
package com.intellij.jpb.model;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.AssociationType;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality;
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType;
import com.intellij.jpa.jpb.model.model.EntityKey;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.KeyFieldsKt;
import com.intellij.jpa.jpb.model.model.SimpleId;
import com.intellij.jpa.jpb.model.model.SimpleEnumPsiType;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sample project's entities, read from their code, come back as the model the designer works on.
 */
class EntityPsiTest {
  @Test
  void sampleEntitiesReadBackAsTheirModel() {
    Project project = SampleProject.open();
    EntitySearch search = EntitySearch.getInstance(project);
    // The expected names are in alphabetical order and include Address, which the embedded check
    // below shows is embeddable, so both the order and the inclusion of such classes are part of
    // what is asserted.
    assertEquals(List.of("com.example.shop.Address", "com.example.shop.CardPayment", "com.example.shop.Customer", "com.example.shop.Order",
                         "com.example.shop.OrderLine", "com.example.shop.OrderLineId", "com.example.shop.Parcel", "com.example.shop.Payment",
                         "com.example.shop.Product", "com.example.shop.Shipment"),
                 search.getProjectEntities().stream().map(PsiClass::getQualifiedName).toList());

    EntityPsi customer = search.findEntityByQualifiedName("com.example.shop.Customer");
    assertTrue(customer.isPersistentEntity());
    // The table name is compared against the naming strategy's conversion of "customer" rather
    // than a literal, so the assertion holds for whatever physical naming the project uses.
    assertEquals(PhysicalNamingStrategy.getInstance(project).toTableName("customer"), customer.getTable());
    // With false passed as the second argument, Customer yields exactly one SimpleId that is not
    // part of a composite key, meaning a single id member.
    List<EntityKey> keys = KeyFieldsKt.getKeyFieldsOf(customer.getPsiClass(), false);
    assertEquals(1, keys.size());
    SimpleId key = assertInstanceOf(SimpleId.class, keys.get(0));
    assertEquals("id", key.getMember().getName());
    assertFalse(key.isPartOfCompositeKey());

    Map<String, EntityAttribute> attributes = byName(customer.getAttributes());
    // The LinkedHashMap in byName keeps the order getAttributes returned, and this list pins that
    // order: id, then name, email, status, address and orders.
    assertEquals(List.of("id", "name", "email", "status", "address", "orders"), List.copyOf(attributes.keySet()));
    EntityAttribute id = customer.getIdAttributeOrNull();
    assertEquals("id", id.getName());
    assertEquals(Datatypes.BasicDatatype.Long, id.getType());
    assertEquals(EntityAttribute.GeneratedStrategy.IDENTITY, id.getGeneratedStrategy());
    assertTrue(id.isMandatory());

    EntityAttribute name = attributes.get("name");
    assertEquals(MappingType.DATATYPE, name.getMappingType());
    assertEquals("name", name.getColumn());
    // The length comes back as the string "100", not as a number.
    assertEquals("100", name.getLength());
    assertTrue(name.isMandatory());
    assertFalse(name.isId());
    assertEquals("email", attributes.get("email").getColumn());
    assertFalse(attributes.get("email").isMandatory());

    EntityAttribute status = attributes.get("status");
    assertEquals(MappingType.ENUM, status.getMappingType());
    assertEquals(EntityAttribute.EnumType.STRING, status.getEnumType());
    assertEquals("status", status.getColumn());
    // An enum attribute's type is a SimpleEnumPsiType that carries the enum's fully qualified name
    // instead of a basic datatype.
    assertEquals("com.example.shop.CustomerStatus", assertInstanceOf(SimpleEnumPsiType.class, status.getType()).getFqn());

    EntityAttribute address = attributes.get("address");
    assertEquals(MappingType.EMBEDDED, address.getMappingType());
    Entity addressType = assertInstanceOf(Entity.class, address.getType());
    assertTrue(addressType.isEmbeddable());
    // The embeddable's attributes map to columns of the same names, city to city and street to
    // street; comparing as a Map ignores their order.
    assertEquals(Map.of("city", "city", "street", "street"), byName(addressType.getAttributes()).values().stream()
      .collect(Collectors.toMap(EntityAttribute::getName, EntityAttribute::getColumn)));

    EntityAttribute orders = attributes.get("orders");
    assertEquals(MappingType.ASSOCIATION, orders.getMappingType());
    assertEquals(Cardinality.ONE_TO_MANY, orders.getCardinality());
    assertEquals("customer", orders.getMappedBy());
    // orders is the inverse side: it names the owning attribute through mappedBy and is not itself
    // the owner.
    assertFalse(orders.isOwner());
    assertEquals(AssociationType.MappedByJoinColumn, orders.getAssociationType());
    assertEquals(Datatypes.CollectionDatatype.List, orders.getCollectionType());
    assertEquals(EntityAttribute.FetchType.LAZY, orders.getFetchType());
    // The inverse collection has no column of its own, so getColumn is null.
    assertNull(orders.getColumn());
    Entity orderType = assertInstanceOf(Entity.class, orders.getType());
    assertEquals("com.example.shop.Order", orderType.getFqn());

    // the mappedBy side points at the owning ManyToOne of Order
    EntityPsi order = search.findEntityByQualifiedName("com.example.shop.Order");
    assertEquals(PhysicalNamingStrategy.getInstance(project).toTableName("orders"), order.getTable());
    assertEquals(EntityAttribute.GeneratedStrategy.AUTO, order.getIdAttributeOrNull().getGeneratedStrategy());
    // The owner is looked up by the name held in mappedBy, so with mappedBy "customer" this
    // returns Order's customer attribute.
    EntityAttribute owner = orderType.getAttributeEx(orders.getMappedBy());
    assertEquals(Cardinality.MANY_TO_ONE, owner.getCardinality());
    assertTrue(owner.isOwner());
    assertEquals(AssociationType.JoinColumnMappedBy, owner.getAssociationType());
    assertNull(owner.getMappedBy());
    // The owning side holds the join column customer_id, which the inverse side lacks.
    assertEquals("customer_id", owner.getColumn());
    assertEquals(EntityAttribute.FetchType.LAZY, owner.getFetchType());
    assertEquals("com.example.shop.Customer", owner.getType().getFqn());
    assertEquals(MappingType.DATATYPE, byName(order.getAttributes()).get("total").getMappingType());
    assertEquals(Datatypes.BasicDatatype.BigDecimal, byName(order.getAttributes()).get("total").getType());

    // the model taken from the entity carries the same attributes
    assertEquals(List.of("id", "name", "email", "status", "address", "orders"),
                 customer.getModel().getAttributes().stream().map(EntityAttribute::getName).toList());
  }

  /**
   * Collects into a LinkedHashMap so iteration follows the list's order; on a duplicate name the
   * merge function keeps the first attribute instead of throwing.
   */
  private static Map<String, EntityAttribute> byName(List<EntityAttribute> attributes) {
    return attributes.stream().collect(Collectors.toMap(EntityAttribute::getName, Function.identity(), (a, b) -> a, java.util.LinkedHashMap::new));
  }
}
