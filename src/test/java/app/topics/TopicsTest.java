package app.topics;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Topics are equal whatever the order of their entries, and so are their hashes. */
public class TopicsTest {
    @Test
    public void topicsInAnotherOrderAreOneKey() {
        Set<Topics> keys = new HashSet<>();
        // Same entries in another order. Both equals and hashCode must ignore order, or the set
        // holds two.
        keys.add(new Topics(List.of("a", "b", "c")));
        keys.add(new Topics(List.of("c", "a", "b")));
        assertEquals(1, keys.size());
    }
}
