package matrix.decomp.jni;

/**
 * Exception class containing some information on possible ARPACK errors.
 */
public class ArpackException
	extends Exception
{
	private static final long serialVersionUID = -2305369220010776320L;
	protected int errorId;

	/**
	 * Construct a new <code>ArpackException</code> from its <code>errorId</code>
	 * and message.
	 * @param errorId the error ID as returned from an ARPACK routine
	 * @param message a short message describing the exception
	 */
	public ArpackException(int errorId, String message) {
		super(message);
		this.errorId = errorId;
	}

	/**
	 * Construct a new <code>ArpackException</code> from a message.
	 * @param message a short message describing the exception
	 */
	public ArpackException(String message) {
		this(0, message);
	}

	/**
	 * Get the <code>errorId</code>
	 * @return the ARPACK <code>errorId</code>
	 */
	public int getErrorId() {
		return this.errorId;
	}

	/**
	 * Get some more information about why the exception has been thrown.
	 * The string only contains supported routines that are indicated by
	 * a fixed precision.
	 * @return a string indicating the reason for the exception
	 */
	public String getReasonString() {
		// Zero means no ARPACK code, which is also what the message-only constructor stores.
		if (this.errorId == 0) return "";

		//FIXME: external knowledge about ARPACK error handling is required:
		// (negativ = fatal error, positiv = warning!)
		
		if (this.errorId > (-1000) || this.errorId == -9999) {
			switch (this.errorId) {
				case 1:		return "Failed to converge after maximum number of iterations";

				case 3:		return "No shifts could be applied during an iteration.\n"
									+"One possibility is to increase the size of NCV relative to NEV.";

				case -1:	return "N must be positive";

				case -2:	return "NEV must be positive.";

				case -3:	return "NCV must be greater than NEV and less than or equal to N.";

				case -4:	return "The maximum number of Arnoldi update iterations allowed must be greater than zero.";

				case -5:	return "WHICH must be one of 'LM', 'SM', 'LA', 'SA' or 'BE'.";

				case -6:	return "BMAT must be one of 'I' or 'G'.";

				case -7:	return "Length of private work array WORKL is not sufficient.";

				case -8:	return "Error return from trid. eigenvalue calculation";

				case -9:	return "Starting vector is zero.";

				case -10:	return "IPARAM(7) must be 1,2,3,4,5.";

				case -11:	return "IPARAM(7) = 1 and BMAT = 'G' are incompatable.";

				case -12:	return "IPARAM(1) must be equal to 0 or 1.";

				case -13:	return "NEV and WHICH = 'BE' are incompatable.";

				// -9999 is only reachable in this first range, since adding 1000 would move it out
				// of the second table.
				case -9999:	return "Could not build an Arnoldi factorization.";
				
				default:	break;
			}
		} else {
			switch (this.errorId+1000) {
				case -14:		return "DSAUPD  did not find any eigenvalues to sufficient accuracy.";
	
				case -15:		return "HOWMNY must be one of 'A' or 'S' if RVEC = .true.";
	
				case -16:		return "HOWMNY = 'S' not yet implemented";
	
				case -17:		return "DSEUPD  got a different count of the number of converged";
	
				case -1:	return "N must be positive.";
	
				case -2:	return "NEV must be positive.";
	
				case -3:	return "NCV must be greater than NEV and less than or equal to N.";
	
				case -5:	return "WHICH must be one of 'LM', 'SM', 'LA', 'SA' or 'BE'.";
	
				case -6:	return "BMAT must be one of 'I' or 'G'.";
	
				case -7:	return "Length of private work WORKL array is not sufficient.";
	
				case -8:	return "Error return from trid. eigenvalue calculation;\n"
									+"Information error from LAPACK routine dsteqr.";
	
				case -9:	return "Starting vector is zero.";
	
				case -10:	return "IPARAM(7) must be 1,2,3,4,5.";
	
				case -11:	return "IPARAM(7) = 1 and BMAT = 'G' are incompatible.";
	
				case -12:	return "NEV and WHICH = 'BE' are incompatible.";

				default:	break;
			}
		}

		// unknown error id
		return "Unexpected error - id=" + this.errorId;
	}


	public String toString() {
		// The reason part is empty when errorId is 0.
		return "ArpackException: "+this.getMessage()+" : ("+this.errorId+") "+getReasonString();
	}

} /* ArpackException */
