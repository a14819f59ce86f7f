package moj.lang.statserv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatServConnection {

	/**
	 * Default values for the StatServ
	 */
	private static final String _protocol = "http";
	private static final String _host = "statserv.example";
	private static final String _port = "8082";
	private static final String _path = "/statserv/";
	private static final String _statserv_path = "FrontController";

	/**
	 * The URL of the StatServ
	 */
	public final URL statservURL;
	
	/**
	 * List of all requested modules
	 */
	private final List<StatServRequest> modules;

	/**
	 * Creates a new StatServConnection
	 * @throws MalformedURLException
	 */
	public StatServConnection() throws MalformedURLException {
		
		modules = new ArrayList<StatServRequest>();

		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("StatServ.properties")) {
			props.load(in);
		} catch (FileNotFoundException e) {}// ignorera
		catch (IOException ex) { ex.printStackTrace(); }

		statservURL = new URL(
			new URL(	props.getProperty("protocol", _protocol),
						props.getProperty("host", _host),
						Integer.parseInt(props.getProperty("port", _port)),
						props.getProperty("path", _path)
			),
			props.getProperty("statserv_path", _statserv_path));
	}


	/**
	 * Adds a module to the list of modules to be called by the StatServ
	 * @return true of false depending on whether the module were added or not
	 */
	public boolean addModule(StatServRequest module) {
		
		return modules.add(module);
	}


	/**
	 * Removes a module from the list of modules to be called by the StatServ
	 * @return true of false depending on whether the module were removed or not
	 */
	public boolean removeModule(StatServRequest module) {
		return modules.remove(module);
	}


	/**
	 * Removes all modules
	 */
	public void removeModules() {
		modules.clear();
	}

	
	/**
	 * Builds the whole request XML to be sent to the StatServ
	 * @param title String containing the text title 
	 * @param text String containing the text
	 */
	public String requestXML(String title, String text) {
		// the XML-declaration
		String request = "<?xml version=\"1.0\" encoding=\"" + Charset.defaultCharset().name() + "\"?>\n";
		
		request +=	"<stat-serv-request>\n" +
					"<document>\n" +
					"<title>" + String.valueOf(title).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</title>\n" +
					"<content>" + "<![CDATA[" + text.replace("\n", " ").replace("]]>", "]]]]><![CDATA[>") + "]]>" + "</content>\n" +
					"</document>\n" +
					"<actions>\n" +
					(modules.get(0).localstats ? "<get-local-stats/>\n" : "") +
					(modules.get(0).referencestats ?
							"<get-reference-stats>\n" +
							"<doc-set>" + modules.get(0).docset + "</doc-set>\n" +
							"</get-reference-stats>\n"
						: "") +
					"</actions>\n";
					
		// list the requested modules
		for(StatServRequest module: modules)
			request+= module.requestXML();
		
		request+= "</stat-serv-request>\n";
		
		return request;
	}
	

	/**
	 * Reads the whole XML-string from the StatServ
	 * @param isr a InputStreamReader containing the response XML
	 */
	private String responseXML(InputStreamReader isr) {
		StringBuilder sb = new StringBuilder();
		try{
			 BufferedReader br = new BufferedReader(isr);
			 String line = null;
			 do{
				 if((line = br.readLine()) != null)
					 sb.append(line+"\n");
			 } while(line!=null);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }
		 return sb.toString();
	}


	/**
	 * Connects to Stat Servlet
	 * @param title the text title
	 * @param text the text
	 * @return true/false depending on if it could connect or not
	 */
	public boolean StatServConnect(String title, String text) {
		try{
			// Connect to the servlet
			HttpURLConnection servletConnection = (HttpURLConnection) statservURL.openConnection();
			servletConnection.setDoOutput(true);
			servletConnection.setDoInput(true);
			servletConnection.setRequestMethod("POST");
			servletConnection.setAllowUserInteraction(false);
			servletConnection.setUseCaches(false);

			// send request XML
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(servletConnection.getOutputStream(), Charset.defaultCharset().name()));
			pw.println(requestXML(title, text));
			pw.flush();
			pw.close();
			
			// receive response XML
			String answer = responseXML(new InputStreamReader(servletConnection.getInputStream(), "iso-8859-1"));

			// parse the XML-responses in the modules
			for(StatServRequest module : modules)
				module.parse(new StringReader(answer));
			return true;
		}
		catch(Exception ex){
			return false;
		}
	}
	

	/**
	 * Simple main for testing purpose
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		String title = "testtext";
		String text = "Det här är ett exempel på hur man använder sig av flera " +
		"moduler som använder sig av \nå och ä och ö för att testa just flera " +
		"moduler och å och ä och ö.";

		// connect to the stat-serv	
		StatServConnection ssc = new StatServConnection();
		LemmaTagRequest ltr = new LemmaTagRequest("SVD", true, true, false);
		WordTagRequest wtr = new WordTagRequest("SVD", true, true, false);
		ssc.addModule(ltr);
		ssc.addModule(wtr);
		ssc.StatServConnect(title, text);
		
		// print the result of the modules
		System.out.println("Tokens in the text: "+ltr.localTokens);
		for(String lemmaTag :ltr.getLocalTF().keySet())
			System.out.println(lemmaTag+"\ttf: "+ltr.getLocalTF().get(lemmaTag));
		System.out.println();
		System.out.println("Tokens in the data set: "+ltr.referenceTokens);
		System.out.println("Documents in the data set: "+ltr.referenceDocuments);
		for(String lemmaTag : ltr.getReferenceTF().keySet())
			System.out.println(lemmaTag+"\ttf: "+ltr.getReferenceTF().get(lemmaTag)+"\tdf: "+ltr.getReferenceDF().get(lemmaTag));
		System.out.println();
		System.out.println("Tokens in the text: "+wtr.localTokens);
		for(String wordTag :wtr.getLocalTF().keySet())
			System.out.println(wordTag+"\ttf: "+wtr.getLocalTF().get(wordTag));
		System.out.println();
		System.out.println("Tokens in the data set: "+wtr.referenceTokens);
		System.out.println("Documents in the data set: "+wtr.referenceDocuments);
		for(String wordTag : wtr.getReferenceTF().keySet())
			System.out.println(wordTag+"\ttf: "+wtr.getReferenceTF().get(wordTag)+"\tdf: "+wtr.getReferenceDF().get(wordTag));
	}
}
