/* Stand-in for the root shell library, which can't be had here: a shell process runs the command lines. */
package com.alvatro.stericson.RootTools;

import java.io.IOException;

public class u2ca {
    /**
     * Opens a shell: a root one ("su", or the program the system property rootshell.su names) when
     * root is true, else "sh".
     */
    public static u2ce י(boolean root) throws IOException {
        return new u2ce(root ? System.getProperty("rootshell.su", "su") : "sh");
    }
}
