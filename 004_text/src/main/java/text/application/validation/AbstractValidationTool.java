/*
 * Shared base for validation tools: it parses a k range and a run count, requires the corpus to
 * carry natural classes, and then hands control to the subclass's applyValidation.
 */
package text.application.validation;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

import text.application.AbstractTextTool;

public abstract class AbstractValidationTool extends AbstractTextTool {
  // Default values
  public static final int DEFAULT_RUNS                = 200;
  public static final int DEFAULT_K_MIN               = 2;
  public static final int DEFAULT_K_MAX               = 10;

  // Parse vars
  protected int runs = DEFAULT_RUNS;
  protected int kMin = DEFAULT_K_MIN;
  protected int kMax = DEFAULT_K_MAX;
  
  public AbstractValidationTool(String name) {
    super(name);
  }
  
  @Override
  public boolean init(String[] args) {
    // The options object must be created before super.init so the parser fills the validation
    // fields; subclasses replace it with their own subclass of ValidationOptions in the same way.
    options = new ValidationOptions();
    return super.init(args, options); 
  }

  @Override
  protected boolean processCorpus() {
    ValidationOptions options = (ValidationOptions)this.options;
    kMin = options.kMin;
    kMax = options.kMax;
    runs = options.runs;
    
    if (!corpus.hasNaturalClasses()) {
      log.severe("No natural classes available for this data");
      return false;
    }
    // In debug mode, when the range is still the default, k is narrowed to three values around the
    // natural class count. For example, naturalK=5 gives [4,6], and naturalK=2 gives [2,4] because
    // kMin never drops below 2.
    if (options.debug && kMin == DEFAULT_K_MIN && kMax == DEFAULT_K_MAX) {
      kMin = Math.max(naturalK - 1, 2);
      kMax = kMin + 2;
    }
    return applyValidation();
  }
  
  protected abstract boolean applyValidation();
  
  /*
   * Validation Options 
   */
  
  class ValidationOptions extends TextOptions {
    @Option(name="-r", usage="Number of runs for clustering procedure (default="+DEFAULT_RUNS+")")
    protected int runs = DEFAULT_RUNS;
    
    @Option(name="--kmin", usage="Minimum number of clusters to produce (default="+DEFAULT_K_MIN+")") 
    protected int kMin = DEFAULT_K_MIN;
    
    @Option(name="--kmax", usage="Maximum number of clusters to produce (default="+DEFAULT_K_MAX+")") 
    protected int kMax = DEFAULT_K_MAX;
    
    @Override
    public void validate() throws CmdLineException {
      super.validate();
      // Rejects a kMin below 2, a kMax below kMin and a run count below 1, so callers can rely on
      // at least one k and one run.
      if (kMin < 2 || kMax < kMin)
        throw new CmdLineException("Invalid range for k values: ["+kMin+","+kMax+"]");
      if (runs < 1)
        throw new CmdLineException("Invalid number of runs: "+runs);
    }
  }
}
