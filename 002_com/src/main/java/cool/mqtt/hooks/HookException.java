package cool.mqtt.hooks;

/**
 * Raised by a hook of the extension to refuse what a client asked for; its message is meant for the
 * client.
 */
public class HookException extends Exception {

	private static final long serialVersionUID = 1L;

	public HookException(String message) {
		super(message);
	}
}
