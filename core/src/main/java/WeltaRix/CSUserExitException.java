package WeltaRix;

/**
 * CS Object Server - User Exit Exception
 */
 
public class CSUserExitException extends Exception {

    /**
     * Constructors are package-private, so only classes in this package can raise it.
     */
    CSUserExitException() {
        super();
    }

    CSUserExitException(String message) {
        super(message);
    }

}
