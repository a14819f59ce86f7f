/*
 * Stand-in for the Swedish decompounding server that moj.lang.se.DecompounderConnection talks to
 * over TCP. The real server cannot be had here.
 *
 * Protocol, as the client uses it: the client sends its space separated words followed by
 * " ENDQ" (the words may span several lines); the server answers inside <reply>...</reply>, then
 * closes the connection. Here each word is answered on a line of its own, split into parts found
 * in words.txt beside this file; a part may carry a linking "s" (barnvagnshjul gives
 * barn+vagns+hjul). A word that cannot be split is answered as it is.
 *
 * Run from the repository root:  java stubs/decompounder/DecompounderStub.java [port] [word list]
 * (port 6140 and stubs/decompounder/words.txt by default; port 0 takes a free one). The first line
 * printed names the port.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class DecompounderStub {
    private static final Set<String> words = new HashSet<String>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6140;
        String list = args.length > 1 ? args[1] : "stubs/decompounder/words.txt";
        for (String word : Files.readAllLines(Paths.get(list), StandardCharsets.UTF_8)) {
            if (word.trim().length() > 0 && !word.startsWith("#")) {
                words.add(word.trim().toLowerCase());
            }
        }
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("Decompounder stand-in listening on port " + server.getLocalPort());
            while (true) {
                try (Socket sock = server.accept()) {
                    answer(sock);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** Reads the words up to ENDQ and writes the reply. Both sides use the platform charset. */
    private static void answer(Socket sock) throws Exception {
        BufferedReader input = new BufferedReader(new InputStreamReader(sock.getInputStream()));
        PrintStream output = new PrintStream(sock.getOutputStream());
        output.println("<reply>");
        String line;
        boolean end = false;
        while (!end && (line = input.readLine()) != null) {
            for (String word : line.trim().split("\\s+")) {
                if (word.equals("ENDQ")) {
                    end = true;
                    break;
                }
                if (word.length() > 0) {
                    String parts = split(word, 0);
                    output.println(parts == null ? word : parts);
                }
            }
        }
        output.println("</reply>");
        output.flush();
    }

    /**
     * Splits word from position start into listed words, each optionally followed by a linking
     * "s", joined with "+". Longer first parts are tried first. Returns null if there is no split.
     */
    private static String split(String word, int start) {
        String lower = word.toLowerCase();
        for (int end = word.length(); end > start; end--) {
            if (!words.contains(lower.substring(start, end))) {
                continue;
            }
            if (end == word.length()) {
                return word.substring(start);
            }
            String rest = split(word, end);
            if (rest != null) {
                return word.substring(start, end) + "+" + rest;
            }
            if (lower.charAt(end) == 's' && end + 1 < word.length()) {
                rest = split(word, end + 1);
                if (rest != null) {
                    return word.substring(start, end + 1) + "+" + rest;
                }
            }
        }
        return null;
    }
}
