/* Stand-in for the root shell library, which can't be had here: a shell process runs the command lines. */
package com.alvatro.stericson.RootTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A running shell. Each command's lines are followed by an echo of a marker; the shell runs them in
 * order, so each marker it prints ends the oldest command still waiting.
 */
public class u2ce {
    private static final String MARKER = "--u2ce-command-done--";
    private final Process process;
    private final Writer input;
    private final Queue<u2bb> waiting = new ConcurrentLinkedQueue<>();

    u2ce(String program) throws IOException {
        process = new ProcessBuilder(program).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readOutput();
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private void readOutput() {
        try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = output.readLine()) != null) {
                if (line.equals(MARKER) && !waiting.isEmpty()) {
                    waiting.poll().finish();
                }
            }
        } catch (IOException ignored) {
            // The shell has ended: the commands still waiting time out.
        }
    }

    /** Sends the command's lines to the shell; u2bb.ˉ waits for them. */
    public synchronized u2bb ʾ(u2bb command) throws IOException {
        waiting.add(command);
        for (String line : command.lines) {
            input.write(line + "\n");
        }
        input.write("echo " + MARKER + "\n");
        input.flush();
        return command;
    }
}
