// Stand-in for the Liquibase plug-in's SequenceSnapshotGenerator (its liquibase extension): the sequences the JPA
// entities declare (@SequenceGenerator), as liquibase-core Sequence objects.
package liquibase.ext.intellij.snapshot;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.SequenceGenerator;
import com.intellij.openapi.project.Project;

import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import liquibase.structure.core.Sequence;

import org.jetbrains.annotations.NotNull;

public final class SequenceSnapshotGenerator {
  private SequenceSnapshotGenerator() {
  }

  public static final class SequenceGeneratorFactory {
    /** One sequence per sequence name (or generator name when it has none); the first declaration wins. */
    public @NotNull Collection<Sequence> compute(@NotNull Project project, @NotNull Collection<? extends Entity> entities, boolean withValues) {
      Map<String, Sequence> sequences = new LinkedHashMap<>();
      for (Entity entity : entities) {
        SequenceGenerator generator = entity.getSequenceGenerator();
        if (generator == null) continue;
        String name = generator.getSequenceName() != null && !generator.getSequenceName().isBlank() ? generator.getSequenceName() : generator.getName();
        if (name == null || sequences.containsKey(name)) continue;
        Sequence sequence = new Sequence().setName(name);
        if (withValues) {
          sequence.setStartValue(BigInteger.valueOf(generator.getInitialValue()));
          sequence.setIncrementBy(BigInteger.valueOf(generator.getAllocationSize()));
        }
        sequences.put(name, sequence);
      }
      return sequences.values();
    }
  }
}
