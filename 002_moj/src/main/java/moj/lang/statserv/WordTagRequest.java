package moj.lang.statserv;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class WordTagRequest extends StatServRequest {

	private static final String moduleName = "andrist.statservmod.wordtag.WordTagModule";
	
	private Map<String, Integer> localTF;
	private Map<String, Integer> referenceTF;
	private Map<String, Integer> referenceDF;
	public int localTokens;
	public int referenceTokens;
	public int referenceDocuments;
	
	public WordTagRequest(String docset, boolean localstats, boolean referencestats, boolean addstats) {
		super(moduleName, docset, localstats, referencestats, addstats);
		
		localTF = null;
		referenceTF = null;
		referenceDF = null;
		localTokens = 0;
		referenceTokens = 0;
		referenceDocuments = 0;
	}
	
	/*
	 * Builder for the XML to be sent to the StatServ-module via the FrontController-servlet
	 */
	public String requestXML() {
		return "<module>\n" +
			"<class-name>"+moduleName+"</class-name>\n" +
			"</module>\n";
	}

	public boolean parse(Reader xmlReader){
		try {
			// Use the default (non-validating) parser, without resolving external entities
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse( new InputSource(xmlReader), new WordTagHandler());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private class WordTagHandler extends DefaultHandler {
		
		private boolean inModule;
		private boolean inLocStats;
		private boolean inRefStats;
		private boolean inWord;
		private StringBuffer currentWord;
		private String currentTag;
		private int currentTF;
		private int currentDF;
		
		WordTagHandler(){
			inModule = false;
			inLocStats = false;
			inRefStats = false;
			inWord = false;
			currentWord = null;
			currentTag = null;
			currentTF = 0;
			currentDF = 0;
		}
		
		public void startElement(String namespaceURI, String localName, String qualifiedName,
				Attributes attributes)
		{
			if(qualifiedName.equals("module") && attributes.getValue("name").equals(moduleName))
				inModule = true;
			
			if(qualifiedName.equals("local-stats") && inModule){
				localTokens = Integer.parseInt(attributes.getValue("words"));
				localTF = new HashMap<String, Integer>();
				
				inLocStats = true;
			}
			
			if(qualifiedName.equals("reference-stats") && inModule){
				referenceDocuments = Integer.parseInt(attributes.getValue("docs"));
				referenceTokens = Integer.parseInt(attributes.getValue("words"));
				referenceTF = new HashMap<String, Integer>();
				referenceDF = new HashMap<String, Integer>();
				
				inRefStats = true;
			}
			
			if(qualifiedName.equals("word") && inModule && inLocStats){
				currentTag = attributes.getValue("tag");
				currentTF = Integer.parseInt(attributes.getValue("tf"));
				currentWord = new StringBuffer();
				inWord = true;
			}
			
			if(qualifiedName.equals("word") && inModule && inRefStats){
				currentTag = attributes.getValue("tag");
				currentTF = Integer.parseInt(attributes.getValue("tf"));
				currentDF = Integer.parseInt(attributes.getValue("df"));
				currentWord = new StringBuffer();
				inWord = true;
			}
		}
		
		public void endElement(String namespaceURI, String localName, String qualifiedName) {
		    if(qualifiedName.equals("word") && inModule && inLocStats){
		    	localTF.put((currentWord+"_").replaceAll(" ", "_")+currentTag, currentTF);
		    	
				currentWord = null;
				currentTag = null;
				currentTF = 0;
				
				inWord = false;
		    }
		    
		    if(qualifiedName.equals("word") && inModule && inRefStats){
		    	referenceTF.put((currentWord+"_").replaceAll(" ", "_")+currentTag, currentTF);
		    	referenceDF.put((currentWord+"_").replaceAll(" ", "_")+currentTag, currentDF);
		    	
				currentWord = null;
				currentTag = null;
				currentTF = 0;
				currentDF = 0;
				
				inWord = false;
			}
		    
		    if(qualifiedName.equals("local-stats"))
		    	inLocStats = false;
		    
		    if(qualifiedName.equals("reference-stats"))
		    	inRefStats = false;
		    
		    if(qualifiedName.equals("module"))
		    	inModule = false;
		 }
		
		//If inside word, add the character to the correct buffer
		public void characters(char buf[], int offset, int len) {
			 if(inWord && currentWord != null)
				 currentWord.append(buf, offset, len);
		}	
	}
	
	public Map<String, Integer> getLocalTF(){
		return localTF;
	}
	
	public int getLocalTokens(){
		return localTokens;
	}
	
	public int getReferenceDocuments(){
		return referenceDocuments;
	}
	
	public int getReferenceTokens(){
		return referenceTokens;
	}
	
	public Map<String, Integer> getReferenceDF(){
		return referenceDF;
	}
	
	public Map<String, Integer> getReferenceTF(){
		return referenceTF;
	}
}
