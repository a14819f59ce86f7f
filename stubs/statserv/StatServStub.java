/*
 * Stand-in for the StatServ statistics server that moj.lang.statserv.StatServConnection posts to
 * over HTTP. The real server cannot be had here.
 *
 * It reads the posted <stat-serv-request> (document content, the actions <get-local-stats/> and
 * <get-reference-stats><doc-set>, and the module class names) and answers, for each module, a
 * <module name="..."> section as LemmaTagRequest and WordTagRequest parse it: the local statistics
 * of the posted text and the reference statistics of its terms over the documents (*.txt, UTF-8)
 * in the folder named by the doc-set beside this file. Words are runs of letters and digits. The
 * lemma module counts the lower-cased word form, the word module the form as written; the tag is
 * RG for a number, PM for a capitalized word and NN otherwise. The answer is in ISO-8859-1, as
 * the client decodes it.
 *
 * Run from the repository root:  java stubs/statserv/StatServStub.java [port] [doc-set folder]
 * (port 8082 and stubs/statserv by default; port 0 takes a free one). The first line printed
 * names the port.
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StatServStub {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
    private static File docsets;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        docsets = new File(args.length > 1 ? args[1] : "stubs/statserv");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StatServStub::handle);
        server.start();
        System.out.println("StatServ stand-in listening on port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            byte[] out;
            int status = 200;
            try {
                out = answer(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(exchange.getRequestBody())).getBytes(StandardCharsets.ISO_8859_1);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
            } catch (Exception ex) {
                status = 400;
                out = String.valueOf(ex).getBytes(StandardCharsets.ISO_8859_1);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String answer(Document request) throws Exception {
        String text = text(request, "content");
        boolean local = request.getElementsByTagName("get-local-stats").getLength() > 0;
        String docset = request.getElementsByTagName("get-reference-stats").getLength() > 0
                ? text(request, "doc-set") : null;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<stat-serv-response>\n");
        NodeList modules = request.getElementsByTagName("class-name");
        for (int i = 0; i < modules.getLength(); i++) {
            String module = modules.item(i).getTextContent().trim();
            sb.append("<module name=\"").append(escape(module)).append("\">\n");
            String element = module.endsWith("LemmaTagModule") ? "lemma" : module.endsWith("WordTagModule") ? "word" : null;
            if (element != null) {
                boolean lemma = element.equals("lemma");
                Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
                int words = count(text, lemma, counts, false);
                if (local) {
                    sb.append("<local-stats words=\"").append(words).append("\">\n");
                    for (Map.Entry<String, int[]> e : counts.entrySet()) {
                        sb.append(term(element, e.getKey(), "tf=\"" + e.getValue()[0] + "\""));
                    }
                    sb.append("</local-stats>\n");
                }
                if (docset != null) {
                    reference(sb, element, docset, lemma, counts);
                }
            }
            sb.append("</module>\n");
        }
        return sb.append("</stat-serv-response>\n").toString();
    }

    /** Appends the reference statistics of the terms in counts over the doc-set's documents. */
    private static void reference(StringBuilder sb, String element, String docset, boolean lemma,
            Map<String, int[]> counts) throws Exception {
        File[] docs = docset.matches("\\w+") ? new File(docsets, docset).listFiles((d, n) -> n.endsWith(".txt")) : null;
        Map<String, int[]> ref = new LinkedHashMap<String, int[]>();
        int words = 0;
        for (File doc : docs == null ? new File[0] : docs) {
            words += count(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8), lemma, ref, true);
        }
        sb.append("<reference-stats docs=\"").append(docs == null ? 0 : docs.length)
                .append("\" words=\"").append(words).append("\">\n");
        for (String key : counts.keySet()) {
            int[] tfdf = ref.getOrDefault(key, new int[2]);
            sb.append(term(element, key, "tf=\"" + tfdf[0] + "\" df=\"" + tfdf[1] + "\""));
        }
        sb.append("</reference-stats>\n");
    }

    /**
     * Adds the text's term counts to counts, keyed "term tag": [0] is the term frequency, [1] the
     * number of texts counted that hold the term (raised once per text when doc is set).
     * Returns the number of words in the text.
     */
    private static int count(String text, boolean lemma, Map<String, int[]> counts, boolean doc) {
        Map<String, Boolean> seen = new LinkedHashMap<String, Boolean>();
        Matcher m = WORD.matcher(text);
        int words = 0;
        while (m.find()) {
            String word = m.group();
            String tag = Character.isDigit(word.charAt(0)) ? "RG" : Character.isUpperCase(word.charAt(0)) ? "PM" : "NN";
            String key = (lemma ? word.toLowerCase() : word) + " " + tag;
            int[] tfdf = counts.computeIfAbsent(key, k -> new int[2]);
            tfdf[0]++;
            if (doc && seen.put(key, true) == null) {
                tfdf[1]++;
            }
            words++;
        }
        return words;
    }

    private static String term(String element, String key, String attributes) {
        int space = key.lastIndexOf(' ');
        return "<" + element + " tag=\"" + key.substring(space + 1) + "\" " + attributes + ">"
                + escape(key.substring(0, space)) + "</" + element + ">\n";
    }

    private static String text(Document request, String name) {
        NodeList nodes = request.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    /** Escapes XML markup and the characters ISO-8859-1 lacks. */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        s.codePoints().forEach(c -> sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                : c == '"' ? "&quot;" : c > 0xFF ? "&#" + c + ";" : String.valueOf((char) c)));
        return sb.toString();
    }
}
