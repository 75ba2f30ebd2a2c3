/*
 * Keeps a screen's commands in order; sameAs relies on Vector's element-by-element equals, and
 * copyFrom clears, then refills from another list.
 */
package unnamed;

import java.util.Vector;

/**
 * The commands a screen shows, in order.
 */
public final class CommandList extends Vector {
    public final boolean sameAs(CommandList other) {
        return equals(other);
    }

    public final void copyFrom(CommandList other) {
        removeAllElements();
        for (int i = 0; i < other.size(); i++) {
            addElement(other.elementAt(i));
        }
    }
}
