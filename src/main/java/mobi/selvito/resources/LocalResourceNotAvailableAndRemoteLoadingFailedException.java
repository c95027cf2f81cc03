package mobi.selvito.resources;

/**
 * The products the app needs are not in its files.
 */
public class LocalResourceNotAvailableAndRemoteLoadingFailedException extends Exception {

    public LocalResourceNotAvailableAndRemoteLoadingFailedException(Throwable cause) {
        super(cause);
    }
}
