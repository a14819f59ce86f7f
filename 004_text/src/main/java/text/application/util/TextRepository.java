/*
 * Maps a repository root directory onto two subtrees: collections, which hold plain-text documents
 * addressed by dot-separated ids, and datasets, which hold per-corpus files told apart by
 * extension (matrix, term list, document list, natural classes). The constructor creates the
 * directory tree, so every other method assumes it exists. The recursive listing helpers build
 * document and folder ids, and the lookup methods turn them back into paths by replacing each dot
 * with the platform separator, so the two directions must stay in step. Reading and writing file
 * contents is delegated to the CorpusStorage and ClusterStorage instances; this class only names,
 * opens and closes the files.
 */
package text.application.util;

import core.clustering.Clustering;
import core.clustering.HardClustering;
import core.data.ColDataset;
import core.data.Dataset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;

import misc.util.FileUtils;
import misc.util.StringUtils;

import text.data.Corpus;
import text.data.io.ClusterStorage;
import text.data.io.CorpusStorage;

public class TextRepository {
  private static final String DIR_COLLECTIONS             = "collections";
  private static final String DIR_DATASETS                = "datasets";
  
  private static final String EXT_DOCUMENT                = "txt";
  
  private static final String EXT_DATASET                 = "mtx";
  private static final String EXT_TERM_LIST               = "terms";
  private static final String EXT_DOC_LIST                = "docs";
  private static final String EXT_CLASSES                 = "classes";
  
  protected CorpusStorage corpusStorage;
  protected ClusterStorage clusterStorage;
  
  protected File dirRepository;
  protected File dirCollections;
  protected File dirDatasets;
  
  /**
   * Creates the root, collections and datasets directories if needed. Any IOException from that
   * step becomes an IllegalArgumentException naming the root's absolute path, so a repository
   * object never exists without its directory tree.
   */
  public TextRepository(File dirRepository) throws IllegalArgumentException {
    // Check and initialize directory structure
    try {
      this.dirRepository = dirRepository;
      FileUtils.ensureDirExists(dirRepository);

      // Collections
      dirCollections = new File(dirRepository, DIR_COLLECTIONS);
      FileUtils.ensureDirExists(dirCollections);
      // Datasets
      dirDatasets = new File(dirRepository, DIR_DATASETS);
      FileUtils.ensureDirExists(dirDatasets);
    } 
    catch (IOException ex) {
      throw new IllegalArgumentException("Invalid path for repository root directory : " + dirRepository.getAbsolutePath());
    }
    
    corpusStorage = new CorpusStorage();
    clusterStorage = new ClusterStorage();
  }
  
  /*
   * Document Collections
   */

  protected File getCollectionDir(String collectionId) {
    return new File(dirCollections, collectionId);
  }
  
  public String[] getCollectionIds() {
    return FileUtils.listSubDirectories(dirCollections, true);
  }
  
  public boolean hasCollection(String collectionId) {
    File dir = getCollectionDir(collectionId);
    // A collection counts only if its path is a readable directory; a plain file with the same
    // name returns false.
    if (dir.exists() && dir.isDirectory() && dir.canRead())
      return true;
    else
      return false;
  }
  
  /**
   * Returns every non-hidden subdirectory at any depth in sorted order, with nested names joined
   * by dots. For example, a collection containing news/sports gives "news" and "news.sports",
   * which is the form hasFolder accepts.
   */
  public String[] getFolderIds(String collectionId) {
    if (!hasCollection(collectionId)) 
      throw new IllegalArgumentException("No such collection " + StringUtils.quote(collectionId));
    File dir = getCollectionDir(collectionId);
    ArrayList<String> list = new ArrayList<String>();
    recursiveListDirectories(dir, "", list);
    String[] array = new String[list.size()];
    list.toArray(array);
    return array;
  }
  
  public boolean hasFolder(String collectionId, String folderId) {
    if (!hasCollection(collectionId)) 
      throw new IllegalArgumentException("No such collection " + StringUtils.quote(collectionId));
    File dir = getCollectionDir(collectionId);
    // Turns a dot-separated folder id back into a relative path, the inverse of the naming in
    // recursiveListDirectories.
    folderId = folderId.replace('.', File.separatorChar);
    File dirFolder = new File(dir, folderId);
    if (dirFolder.exists() && dirFolder.isDirectory() && dirFolder.canRead())
      return true;
    else
      return false;
  }
  
  /**
   * A document id such as "news.sports.a1" resolves to news/sports/a1.txt under the collection
   * directory; the .txt extension is appended here and is never part of the id.
   */
  protected File getDocumentFile(String collectionId, String docId) {
    String subDirPath = docId.replace('.', File.separatorChar);
    return new File(getCollectionDir(collectionId), subDirPath+"."+EXT_DOCUMENT);
  }
  
  public String[] getDocumentIds(String collectionId) {
    if (!hasCollection(collectionId)) 
      throw new IllegalArgumentException("No such collection " + StringUtils.quote(collectionId));
    File dir = getCollectionDir(collectionId);
    ArrayList<String> list = new ArrayList<String>(200);
    recursiveListDocuments(dir, "", list);
    String[] strList = new String[list.size()];
    list.toArray(strList);
    return strList;
  }
  
  public boolean hasDocument(String collectionId, String documentId) {
    File file = getDocumentFile(collectionId, documentId);
    if (file.exists() && file.isFile() && file.canRead())
      return true;
    else
      return false;
  }
  
  /**
   * The caller owns the returned reader and must close it. Because no charset is passed, the
   * reader decodes bytes with the platform default charset.
   */
  public Reader readDocument(String collectionId, String documentId) throws IOException {
    return new InputStreamReader(new FileInputStream(getDocumentFile(collectionId, documentId)));
  }
  
  /*
   * Corpora
   */
  
  public String[] getCorpusIds() {
    // A corpus id is the base name of any file with the dataset extension, so a dataset written
    // through addDataset alone also appears here even though it has no term or document list.
    String[] ids = FileUtils.listFiles(dirDatasets, EXT_DATASET, true);
    for (int i=0; i < ids.length; i++) {
      ids[i] = FileUtils.removeExtension(ids[i]);
    }
    return ids;
  }
  
  public Corpus getCorpus(String corpusId) throws IOException {
    // The three files are read one after another, and each reader is closed in its finally block
    // before the next is opened. If any file is missing, FileInputStream throws
    // FileNotFoundException and no Corpus is built.
    Reader reader = new InputStreamReader(new FileInputStream(getDatasetFile(corpusId)));
    ColDataset dataset;
    try {
      dataset = corpusStorage.readData(reader, corpusId);
    } finally {
      reader.close();
    }
    reader = new InputStreamReader(new FileInputStream(getTermListFile(corpusId)));
    String[] termList;
    try {
      termList = corpusStorage.readTermList(reader);
    } finally {
      reader.close();
    }
    reader = new InputStreamReader(new FileInputStream(getDocListFile(corpusId)));
    String[] docList;
    try {
      docList = corpusStorage.readDocumentList(reader);
    } finally {
      reader.close();
    }
    Corpus corpus = new Corpus(dataset, docList, termList);
    // Natural classes are optional: they are attached only when a readable classes file exists.
    // They are read against the finished corpus so the clustering refers to it.
    if (hasClasses(corpusId)) {
      corpus.setNaturalClasses(getClasses(corpus));
    }
    return corpus;
  }
  
  /**
   * Writes the matrix, term list and document list under the corpus's dataset id, replacing
   * existing files because FileWriter truncates. Natural classes are not written here and need a
   * separate setClasses call, which in turn requires the matrix file written here.
   */
  public void addCorpus(Corpus corpus) throws IOException {
    String corpusId = corpus.getDatasetId();
    FileWriter writer;
    
    writer = new FileWriter(getDatasetFile(corpusId));
    try {
      corpusStorage.writeData(writer, corpus);
    } finally {
      writer.close();
    }
    
    writer = new FileWriter(getTermListFile(corpusId));
    try {
      corpusStorage.writeTermList(writer, corpus);
    } finally {
      writer.close();
    }
    
    writer = new FileWriter(getDocListFile(corpusId));
    try {
      corpusStorage.writeDocumentList(writer, corpus);
    } finally {
      writer.close();
    }
  }
  
  protected File getTermListFile(String datasetId) {
    return new File(dirDatasets, datasetId+"."+EXT_TERM_LIST);
  }
  
  protected File getDocListFile(String datasetId) {
    return new File(dirDatasets, datasetId+"."+EXT_DOC_LIST);
  }
  
  /*
   * Datasets
   */
  
  protected File getDatasetFile(String datasetId) {
    return new File(dirDatasets, datasetId+"."+EXT_DATASET);
  }
  
  public boolean hasDataset(String datasetId) {
    File file = getDatasetFile(datasetId);
    if (file.exists() && file.isFile() && file.canRead())
      return true;
    else
      return false;
  }

  public Dataset getDataset(String datasetId) throws IOException {
    Reader reader = new InputStreamReader(new FileInputStream(getDatasetFile(datasetId)));
    Dataset dataset;
    try {
      dataset = corpusStorage.readData(reader, datasetId);
    } finally {
      reader.close();
    }
    return dataset;
  }
  
  public int[] getDatasetDimensions(String datasetId) throws IOException {
    Reader reader = new InputStreamReader(new FileInputStream(getDatasetFile(datasetId)));
    int[] dim = corpusStorage.readDimensions(reader);
    reader.close();
    return dim;
  }
  
  public void addDataset(Dataset dataset) throws IOException {
    FileWriter writer;
    // Writes only the matrix file, so getCorpus on this id fails until term and document lists
    // exist.
    writer = new FileWriter(getDatasetFile(dataset.getDatasetId()));
    corpusStorage.writeData(writer, dataset);
    writer.close();
  }
  
  /*
   * Natural classes 
   */

  protected File getClassesFile(String datasetId) {
    return new File(dirDatasets, datasetId+"."+EXT_CLASSES);
  }
  
  public boolean hasClasses(String datasetId) {
    File file = getClassesFile(datasetId);
    if (file.exists() && file.isFile() && file.canRead())
      return true;
    else
      return false;
  }

  public HardClustering getClasses(Dataset dataset) throws IOException {
    Reader reader = new InputStreamReader(new FileInputStream(getClassesFile(dataset.getDatasetId())));
    HardClustering classes;
    try {
      // The stored clustering is cast to HardClustering; a read result of any other Clustering
      // type raises ClassCastException.
      classes = (HardClustering)clusterStorage.read(reader, dataset);
    } finally {
      reader.close();
    }
    return classes;
  }
  
  public void setClasses(Clustering clustering) throws IOException {
    String datasetId = clustering.getDataset().getDatasetId();
    // Classes are tied to an existing dataset matrix: the dataset file must already be readable,
    // otherwise an IOException is thrown before anything is written.
    if (!hasDataset(datasetId))
      throw new IOException("Cannot write natural classes. No such dataset '"+datasetId+"'.");
    
    FileWriter writer;
    writer = new FileWriter(getClassesFile(datasetId));
    try {
      clusterStorage.write(writer, clustering);
    } finally {
      writer.close();
    }
  }
  
  /*
   * Helper methods
   */
  
  protected void recursiveListDocuments(File directory, String prefix, ArrayList<String> list) {
    // Entries are sorted by name so ids come out in a stable lexicographic order. Names starting
    // with a dot are skipped, and only files whose extension is exactly txt become ids, with the
    // directory path carried in the dot-terminated prefix.
    String[] files = directory.list();
    String fileExt;
    Arrays.sort(files);
    for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
      if (!files[fileIndex].startsWith(".")) {
        File file = new File(directory, files[fileIndex]);
        fileExt = FileUtils.getExtension(files[fileIndex]);
        if (file.isDirectory())
          recursiveListDocuments(file, prefix+files[fileIndex]+".", list);
        else if (file.isFile() && fileExt.equals(EXT_DOCUMENT))
          list.add(prefix+FileUtils.removeExtension(files[fileIndex]));
      }
    }
  }


  /**
   * Adds each directory before descending into it, so a parent always precedes its children in the
   * list.
   */
  protected void recursiveListDirectories(File directory, String prefix, ArrayList<String> list) {
    String[] files = directory.list();
    Arrays.sort(files);
    for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
      if (!files[fileIndex].startsWith(".")) {
        File file = new File(directory, files[fileIndex]);
        if (file.isDirectory()) {
          list.add(prefix+files[fileIndex]);
          recursiveListDirectories(file, prefix+files[fileIndex]+".", list);
        }
      }
    }
  }
}
