/*
 * Declares the plugin's icons as static constants grouped into nested holder classes, each loaded
 * once through the platform IconManager from an SVG resource path. Every constant goes through the
 * private load helper, which resolves the path against this class's class loader and passes on a
 * fixed cache key and flag value. Each nested class is initialized on first use, so its icons load
 * only when one of them is first referenced. That first call into load also initializes the outer
 * class, so the top-level icons load at the same time.
 */
package com.intellij.jpb;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JpbIcons {
  public static final class Database {
    /**
     * The two integer arguments are not interpreted in this class; they go unchanged to
     * IconManager as the cache key and flags for this path, and each constant carries its own
     * pair.
     */
    public static final @NotNull Icon Schema = load("icons/database/schema.svg", 221387551, 0);
  }

  public static final class Jpa {
    /**
     * Flags in this file are either 0 or 2 and are chosen per icon, so a new entry should copy the
     * value used by a comparable icon rather than assume one default.
     */
    public static final @NotNull Icon AddNamedQuery = load("icons/jpa/addNamedQuery.svg", -933717942, 2);
    public static final @NotNull Icon BlazePersistenceEntityView = load("icons/jpa/blazePersistenceEntityView.svg", 173097693, 0);
    public static final @NotNull Icon CheckConstraint = load("icons/jpa/checkConstraint.svg", 1624613843, 0);
    public static final @NotNull Icon Converter = load("icons/jpa/converter.svg", -1659056548, 2);
    public static final @NotNull Icon Dto = load("icons/jpa/dto.svg", 1968390203, 2);
    public static final @NotNull Icon EqualsAndHashcode = load("icons/jpa/equalsAndHashcode.svg", -793737928, 2);
    public static final @NotNull Icon HibernateEvent = load("icons/jpa/hibernateEvent.svg", 1471789095, 2);
    public static final @NotNull Icon Index = load("icons/jpa/index.svg", -710781408, 2);
    public static final @NotNull Icon Query = load("icons/jpa/query.svg", -2095968100, 2);
    public static final @NotNull Icon ToString = load("icons/jpa/toString.svg", -1564337917, 2);
  }

  public static final class Tree {
    public static final @NotNull Icon Column = load("icons/tree/column.svg", -2049005213, 0);
    public static final @NotNull Icon DataStores = load("icons/tree/dataStores.svg", -117968524, 0);
    public static final @NotNull Icon DbChangeLog = load("icons/tree/dbChangeLog.svg", 2113920543, 0);
    public static final @NotNull Icon Explorer = load("icons/tree/explorer.svg", -74050572, 0);
    /**
     * Explorer and Explorer_Dark are separate constants backed by separate files, so callers pick
     * one explicitly; nothing in this class switches between them.
     */
    public static final @NotNull Icon Explorer_Dark = load("icons/tree/explorer_Dark.svg", 1086973924, 0);
    public static final @NotNull Icon GenericUi = load("icons/tree/genericUi.svg", 1896773042, 0);
    public static final @NotNull Icon Liquibase = load("icons/tree/liquibase.svg", -1950074295, 2);
    public static final @NotNull Icon LiquibaseMono = load("icons/tree/liquibaseMono.svg", -1207690717, 2);
    public static final @NotNull Icon Screens = load("icons/tree/screens.svg", 929921552, 0);
    public static final @NotNull Icon Table = load("icons/tree/table.svg", -752991788, 0);
  }

  public static final class Persistence {
    public static final @NotNull Icon ID = load("icons/persistence/id.svg", 153300230, 0);
    public static final @NotNull Icon JavaModuleRoot = load("icons/persistence/javaModuleRoot.svg", -2009544136, 0);
    public static final @NotNull Icon Relationship = load("icons/persistence/relationship.svg", 375436697, 0);
    public static final @NotNull Icon StandardBasic = load("icons/persistence/standardBasic.svg", 1159195202, 0);
    public static final @NotNull Icon Unit = load("icons/persistence/unit.svg", -688358471, 0);
  }

  public static final class Relations {
    public static final @NotNull Icon Embedded = load("icons/relations/embedded.svg", -1106529608, 0);
    public static final @NotNull Icon Embedded_12x12 = load("icons/relations/embedded@12x12.svg", 1360752127, 0);
    public static final @NotNull Icon ReferenceBy = load("icons/relations/referenceBy.svg", 2001329115, 2);
    public static final @NotNull Icon ReferenceTo = load("icons/relations/referenceTo.svg", -1785822293, 2);
    public static final @NotNull Icon ToMany = load("icons/relations/toMany.svg", -1326429351, 2);
    public static final @NotNull Icon ToOne = load("icons/relations/toOne.svg", 1961169162, 2);
  }

  public static final class SpringData {
    /**
     * The resource folder for this group is spring_data, which differs from the class name, so
     * paths must be copied exactly as written.
     */
    public static final @NotNull Icon Autowire = load("icons/spring_data/autowire.svg", -883553629, 0);
    public static final @NotNull Icon Count = load("icons/spring_data/count.svg", 398720358, 2);
    public static final @NotNull Icon Delete = load("icons/spring_data/delete.svg", -1516966393, 2);
    public static final @NotNull Icon FindCollection = load("icons/spring_data/findCollection.svg", 469639698, 2);
    public static final @NotNull Icon FindInstance = load("icons/spring_data/findInstance.svg", 832351705, 2);
    public static final @NotNull Icon Projection = load("icons/spring_data/projection.svg", 1452054836, 2);
    public static final @NotNull Icon QueryMethod = load("icons/spring_data/queryMethod.svg", -877233880, 2);
    public static final @NotNull Icon Repository = load("icons/spring_data/repository.svg", -1819880167, 2);
    public static final @NotNull Icon Save = load("icons/spring_data/save.svg", 323632186, 2);
    public static final @NotNull Icon Update = load("icons/spring_data/update.svg", 1843000911, 2);
  }

  /**
   * Icons declared directly under icons/ are initialized with JpbIcons itself, including when that
   * happens indirectly through the first nested-class icon.
   */
  public static final @NotNull Icon BuddyIcon = load("icons/buddyIcon.svg", -1937516112, 2);
  public static final @NotNull Icon BuddyIconMono = load("icons/buddyIconMono.svg", -1299234868, 2);
  public static final @NotNull Icon DataModel = load("icons/dataModel.svg", 1943027604, 0);
  public static final @NotNull Icon DataStores = load("icons/dataStores.svg", 158471380, 0);
  public static final @NotNull Icon DataView = load("icons/dataView.svg", -1182147587, 0);
  public static final @NotNull Icon DdlScripts = load("icons/ddlScripts.svg", -409377998, 0);
  public static final @NotNull Icon FileTransfer = load("icons/fileTransfer.svg", 750891294, 2);
  public static final @NotNull Icon InitScripts = load("icons/initScripts.svg", 2062576915, 0);
  public static final @NotNull Icon InsightNavigate = load("icons/insightNavigate.svg", 831117256, 2);
  public static final @NotNull Icon Mailer = load("icons/mailer.svg", -585388236, 0);
  public static final @NotNull Icon MinimalisticMode = load("icons/minimalisticMode.svg", -142700324, 2);
  public static final @NotNull Icon ProjectProperties = load("icons/projectProperties.svg", 288533177, 0);
  public static final @NotNull Icon Settings = load("icons/settings.svg", 922026735, 0);
  public static final @NotNull Icon SpringIcon = load("icons/springIcon.svg", -1133929085, 0);
  public static final @NotNull Icon Sql = load("icons/sql.svg", 829656185, 0);
  public static final @NotNull Icon TransferToolWindow = load("icons/transferToolWindow.svg", 496531001, 2);

  /**
   * Uses this class's class loader, so every path must exist in the resources visible to that
   * loader; the paths carry no leading slash because ClassLoader resource names are given relative
   * to the root.
   */
  private @NotNull static Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path,
      JpbIcons.class.getClassLoader(),
      cacheKey,
      flags);
  }
}
