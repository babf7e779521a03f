/* Stand-in for the root shell library, which can't be had here: a shell process runs the command lines. */
package com.alvatro.stericson.RootTools;

/** A command that only runs its lines. */
public class u2bc extends u2bb {
    public u2bc(int id, String... lines) {
        super(id, lines);
    }
}
