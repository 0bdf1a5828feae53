package ca.melsalix.amakihi.actor.swt;

/**
 * Checked exception for failures while running an input script: robot creation, reflective access,
 * or an exception thrown inside a robot method. InputScriptRunner wraps each of these through the
 * cause constructor, so the original exception stays available from getCause.
 */
public class InputScriptRunnerException extends Exception {
	/**
	 * Constructs a new input script runner exception with 
	 * <code>null</code> as its detail message.
	 * The cause is not initialized.
	 */
	public InputScriptRunnerException() {
		super();
	}

	/**
	 * Constructs a new input script runner exception with the specified detail message.  The
	 * cause is not initialized.
	 *
	 * @param   message   the detail message. The detail message is saved for 
	 *          later retrieval by the {@link #getMessage()} method.
	 */
	public InputScriptRunnerException(String message) {
		super(message);
	}

	/**
	 * Constructs a new input script runner exception with the specified detail message and
	 * cause.  <p>Note that the detail message associated with <code>cause</code> is
	 * <i>not</i> automatically incorporated in this exception's detail
	 * message.
	 *
	 * @param  message  the detail message (which is saved for later retrieval
	 *         by the {@link #getMessage()} method).
	 * @param  cause    the cause (which is saved for later retrieval by the
	 *         {@link #getCause()} method).  (A <tt>null</tt> value is 
	 *         permitted, and indicates that the cause is nonexistent or 
	 *         unknown.)
	 */
	public InputScriptRunnerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new input script runner exception with the specified cause and a
	 * detail message of
	 * <code>(cause==null ? null : cause.toString())</code>                  
	 *
	 * @param  cause   the cause (which is saved for later retrieval by the
	 *         {@link #getCause()} method).  (A <tt>null</tt> value is 
	 *         permitted, and indicates that the cause is nonexistent or 
	 *         unknown.)
	 */
	public InputScriptRunnerException(Throwable cause) {
		super(cause);
	}
}
