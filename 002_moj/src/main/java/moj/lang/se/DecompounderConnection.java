package moj.lang.se;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

import moj.util.FileTools;

/**
 * Connects to a Swedish decompounder over Internet using socket connection.
 */
public class DecompounderConnection {

    /**
     * Default server, used unless the two-argument constructor is called.
     */
    private String _host = "skrutten.nada.kth.se";
    private int _port = 6140;

    /** 
     * Create using non default host and port.
     * @param server decompounding server host
     * @param port decompounding server port number
     */
    public DecompounderConnection(String server, int port) {
        _host = server;
        _port = port;
    }

    /**
     * Create using default host and port.
     */
    public DecompounderConnection() {
    }

    /** 
     * Output from decompounder.
     *
     * @param text
     * a space separated string of words/tokens to be decompounded
     *
     * @return
     * decompounded text, or null
     */
    public String decompound(String text) {
        try {
            // Each call opens a new connection, and closing the streams at the end closes it.
            Socket sock = new Socket(_host,_port);
            PrintStream output = new PrintStream(sock.getOutputStream());
            BufferedReader input = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            StringBuffer out = new StringBuffer();
            // The text and the ENDQ marker go on one line. Newlines inside the text split the
            // request over several lines.
            output.println(text+" ENDQ"); //ENDQ tells when stop reading
            String line;
            // Reading continues until the server closes the connection.
            while ((line = input.readLine()) != null) {
                out.append(line + " \n");
            }
            input.close();
            output.close();
            // Removes "<reply>" and "</reply>" tags together with any whitespace after them. Each
            // line ends in " \n".
            return out.toString().replaceAll("<.?reply>\\s*","");
        } catch (Exception ex) {
            // Any connection or I/O failure is printed, and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Can be used to decompound a word, a text file, or output a demo.
     * @param args
     * &lt;FILE|WORD|DEMO&gt; &lt;file|word&gt;
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            DecompounderConnection decompounder = new DecompounderConnection();
            if (args[0].compareToIgnoreCase("DEMO") == 0) {
                System.out.println(decompounder.decompound("barnvagnshjul husbilstak tomteverkstadsgolv"));
            } else if (args[0].compareToIgnoreCase("FILE") == 0) {
                System.out.println(decompounder.decompound(FileTools.readFile2String(args[1])));
            } else if (args[0].compareToIgnoreCase("WORD") == 0) {
                System.out.println(decompounder.decompound(args[1]));
            } else {
                System.out.println("Unknown mode: " + args[0]);
            }
        } else {
            System.out.println("*** DecompounderConnection ***");
            System.out.println("Usage: moj.lang.se.DecompounderConnection <FILE|WORD|DEMO> <file|word>");
            System.out.println("<FILE|WORD|DEMO> : decompound words in a file, given word, or print demo output");
            System.out.println("<file|word> : file to decompound the words in, or word to decompound");
        }
    }
}
