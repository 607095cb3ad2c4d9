/*
 * A Flyway Java migration that sets total to zero on each orders row where it is null, matching
 * the default that Order applies before inserting new rows.
 */
package db.migration;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class V2__Default_order_total extends BaseJavaMigration {
    @Override
    public void migrate(Context context) throws SQLException {
        try (PreparedStatement statement = context.getConnection()
                .prepareStatement("UPDATE orders SET total = ? WHERE total IS NULL")) {
            statement.setBigDecimal(1, BigDecimal.ZERO);
            statement.executeUpdate();
        }
    }
}
