/*
 * Builds one adapter's connection settings from a configuration object, all inside the
 * constructor, into public fields that are final apart from streamLabelEnabled and sessionState.
 * Setting keys and warning texts are produced by decryptString, which decodes entries of a table
 * built by the static initializer and caches each result. The constructor reads the common values
 * first, then either the secure-only lists, patterns and flags or fixed defaults, then the
 * optional subscription and group lists, then timeouts and counters, and finally the optional
 * authenticator. A secure block whose count is not positive throws ConfigurationException, while
 * bad or duplicate list names only produce warnings through the initializer.
 */
package com.soldanor.control.sockets;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class ConnectionSettings {


	/**
	 * Normalized subscription names in configured order, with duplicates dropped. The field is
	 * null rather than empty when no name is accepted, and also null when adapter lists are
	 * disabled in GlobalSettings.
	 */
	public final ArrayList<String> subscriptionNames;
	/**
	 * Values read for the accepted group entries, kept at the same index as the matching name in
	 * groupNames so the two lists stay paired. It is null exactly when groupNames is null.
	 */
	public final ArrayList<String> valueNames;
	/**
	 * Normalized group names; unlike subscription names, duplicates are kept here.
	 */
	public final ArrayList<String> groupNames;
	/**
	 * Both pattern arrays are read only for secure connections and are null otherwise.
	 */
	public final Pattern[] allowedPatterns;
	public final Pattern[] deniedPatterns;
	
	/**
	 * timeoutMs and maxRetries fall back to the GlobalSettings defaults when their keys are
	 * absent, while bufferSize and threadCount fall back to 0.
	 */
	public final int timeoutMs;
	public final int port;
	public final int bufferSize;
	public final int maxRetries;
	public final int threadCount;
	
	public final String adapterName;
	public final String proxyHost;
	
	/**
	 * These four flags are read for every connection and default to false.
	 */
	public final boolean traceEnabled;
	public final boolean statsEnabled;
	public final boolean retryOnFailure;
	public final boolean legacyMode;
	/**
	 * When its key is absent, this takes the value already read for primaryMode.
	 */
	public final boolean primaryModeOption;
	/**
	 * The first-feature fields and secondFeatureEnabled are not read directly; the constructor
	 * derives them from preferred and allowed pairs together with the active mode.
	 */
	public final boolean firstFeatureEnabled;
	public final boolean firstFeatureFallback;
	public final boolean secondFeatureEnabled;
	
	/**
	 * These six flags are read only when secure is true and are forced to false otherwise.
	 * compressionEnabled and sslEnabled also decide the result of hasExtraOptions.
	 */
	public final boolean ackEnabled;
	public final boolean dropOnOverflow;
	public final boolean unsafeAllowed;
	public final boolean keepAliveEnabled;
	public final boolean compressionEnabled;
	public final boolean sslEnabled;
	/** Whether a session's lines carry the label of its stream: no setting turns it on. */
	public boolean streamLabelEnabled;

	/**
	 * secondaryList is read only for secure connections that have compression or SSL enabled;
	 * itemList is read for every secure connection.
	 */
	public final com.soldanor.config.parsing.ConfigurationList secondaryList;
	public final com.soldanor.config.parsing.ConfigurationList itemList;
	public final String[] fieldNames;
	public final String[] schemaNames;

	/**
	 * Defaults to 1000 when its key is absent.
	 */
	public final long idleTimeoutMs;
	
	public final boolean secure;
	
	/**
	 * When its key is absent, this defaults to the inverse of useAlternateProtocol.
	 */
	public final boolean standardProtocolOption;
	public final boolean useAlternateProtocol;
	/**
	 * primaryMode and secondaryMode come from the same key with different second arguments, so
	 * both can be true; in that case primaryMode wins when the features are derived.
	 */
	public final boolean primaryMode;
	public final boolean secondaryMode;
	/**
	 * For a non-secure connection this is true only when neither secondaryMode nor
	 * useAlternateProtocol is set.
	 */
	public final boolean firstFeatureAllowed;
	
	
	public final int baseOffset = 0;
	/**
	 * Stays null unless GlobalSettings enables authenticators.
	 */
	public final com.soldanor.control.sockets.SessionAuthenticator authenticator;
	public com.soldanor.control.connections.SessionState sessionState;
	
	/**
	 * True when assertions are disabled for GlobalSettings; the preferred-versus-allowed checks in
	 * the constructor are then skipped.
	 */
	static final boolean assertionsDisabled;

	/**
	 * Reads every field in one pass. The order matters because later reads and messages depend on
	 * values assigned earlier, such as adapterName, primaryMode and the compression and SSL flags.
	 */
	public ConnectionSettings(boolean isSecure, com.soldanor.config.Configuration settings, com.soldanor.init.Initializer initializer) throws com.soldanor.config.parsing.ConfigurationException, com.soldanor.config.parsing.ConfigurationValueException {
		secure = isSecure;
		// adapterName is read first because later warnings and the authenticator label include it.
		adapterName = settings.getRequiredString(decryptString(15450, -10447));
		port = settings.getRequiredInt(decryptString(15441, -27045));
		bufferSize = settings.getInt(decryptString(15468, 4632), 0);
		proxyHost = settings.getString(decryptString(15431, 1937), null);
		useAlternateProtocol = settings.getFlag(decryptString(15426, -25334), decryptString(15448, 13342), false);
		primaryMode = settings.getFlag(decryptString(15460, 26022), decryptString(15442, 749), false);
		secondaryMode = settings.getFlag(decryptString(15460, 26022), decryptString(15462, 4217), false);
		// The default here is primaryMode, so primaryMode has to be assigned before this line.
		primaryModeOption = settings.getFlag(decryptString(15454, 30551), "", primaryMode);
		standardProtocolOption = settings.getFlag(decryptString(15451, 3838), "", !useAlternateProtocol);
		if(isSecure) {
			com.soldanor.config.parsing.ConfigurationBlock subPartition = settings.getBlock(decryptString(15436, -3307));
			// A count of zero, or a missing count (which defaults to 0), aborts construction
			// before any other secure value is read.
			if(subPartition.getInt("", 0) <= 0) {
				throw new com.soldanor.config.parsing.ConfigurationException(decryptString(15465, 12963));
			}
			itemList = com.soldanor.config.parsing.ConfigurationReader.readList(subPartition, decryptString(15428, 30393));
			fieldNames = com.soldanor.config.parsing.ConfigurationReader.readFieldNames(settings);
			allowedPatterns = com.soldanor.config.parsing.ConfigurationReader.readAllowedPatterns(settings);
			schemaNames = com.soldanor.config.parsing.ConfigurationReader.readSchemaNames(settings);
			deniedPatterns = com.soldanor.config.parsing.ConfigurationReader.readDeniedPatterns(settings);
			ackEnabled = settings.getFlag(decryptString(15432, 22219), "", false);
			dropOnOverflow = settings.getFlag(decryptString(15440, 26962), decryptString(15456, -23457), false);
			unsafeAllowed = settings.getFlag(decryptString(15469, 179), "", false);
			keepAliveEnabled = settings.getFlag(decryptString(15452, -5812), "", false);
			compressionEnabled = settings.getFlag(decryptString(15439, -32121), "", false);
			sslEnabled = settings.getFlag(decryptString(15467, -15326), "", false);
			// hasExtraOptions reads compressionEnabled and sslEnabled, so this check only works
			// because both are assigned on the two lines above. Moved earlier, it would see their
			// default value of false.
			if(hasExtraOptions()) {
				com.soldanor.config.parsing.ConfigurationBlock extraPartition = settings.getBlock(decryptString(15470, 1746));
				// Unlike the secure block, a non-positive count here only logs a warning, and the
				// list is still read.
				if(extraPartition.getInt("", 0) <= 0) {
					initializer.warn(decryptString(15457, -25720) + adapterName + "");
				}
				secondaryList = com.soldanor.config.parsing.ConfigurationReader.readList(extraPartition, decryptString(15425, 30767));
			}
			else {
				secondaryList = null;
			}
			// Preferred flags default to false and allowed flags default to true, so an absent
			// pair means a feature that is allowed but not preferred.
			boolean firstPreferred = settings.getFlag(decryptString(15449, -5829), "", false);
			boolean firstAllowed = settings.getFlag(decryptString(15443, 7736), "", true);
			// With assertions enabled, preferring the first feature while disallowing it throws
			// AssertionError. With assertions disabled, that combination passes through unchanged.
			if(assertionsDisabled || firstAllowed || !firstPreferred) {
				boolean secondPreferred = settings.getFlag(decryptString(15424, 13491), "", false);
				boolean secondAllowed = settings.getFlag(decryptString(15466, 29400), "", true);
				// The same check is applied to the second feature's pair.
				if(assertionsDisabled || secondAllowed || !secondPreferred) {
					// The modes are tested in order: primaryMode, then secondaryMode, then
					// useAlternateProtocol, then the default branch. Only the first one that is
					// true applies.
					if(primaryMode) {
						// In primary mode both features follow their allowed flags, and there is
						// no fallback.
						firstFeatureEnabled = firstAllowed;
						firstFeatureFallback = false;
						firstFeatureAllowed = firstAllowed;
						secondFeatureEnabled = secondAllowed;
					}
					else if(secondaryMode) {
						// Example: firstPreferred false, firstAllowed true, secondPreferred false,
						// secondAllowed true, native support unavailable. This gives
						// firstFeatureEnabled false, firstFeatureFallback true and
						// secondFeatureEnabled true. If native support is available, the fallback
						// and the second feature are both false instead.
						firstFeatureEnabled = firstPreferred;
						firstFeatureFallback = firstAllowed && !com.soldanor.control.connections.SessionClient.Protocols.nativeSupport.isAvailable();
						firstFeatureAllowed = false;
						secondFeatureEnabled = secondPreferred || (secondAllowed && !com.soldanor.control.connections.SessionClient.Protocols.nativeSupport.isAvailable());
					}
					else if(useAlternateProtocol) {
						// With the alternate protocol the first feature is fully off, and the
						// second follows only its preference.
						firstFeatureEnabled = false;
						firstFeatureFallback = false;
						firstFeatureAllowed = false;
						secondFeatureEnabled = secondPreferred;
					}
					else {
						// In the default case each feature is enabled only when preferred, while
						// firstFeatureAllowed still follows the allowed flag.
						firstFeatureEnabled = firstPreferred;
						firstFeatureFallback = false;
						firstFeatureAllowed = firstAllowed;
						secondFeatureEnabled = secondPreferred;
					}
				}
				else {
					throw new AssertionError();
				}
			}
			else {
				throw new AssertionError();
			}
		}
		else {
			// Non-secure connections get null lists and arrays and false flags, with no settings
			// read for them.
			itemList = null;
			fieldNames = null;
			schemaNames = null;
			allowedPatterns = null;
			deniedPatterns = null;
			ackEnabled = false;
			dropOnOverflow = false;
			unsafeAllowed = false;
			keepAliveEnabled = false;
			compressionEnabled = false;
			sslEnabled = false;
			firstFeatureEnabled = false;
			firstFeatureFallback = false;
			// Example: with secondaryMode and useAlternateProtocol both false this is true; if
			// either one is set, it is false.
			firstFeatureAllowed = !secondaryMode && !useAlternateProtocol;
			secondFeatureEnabled = false;
			secondaryList = null;
		}
		if(GlobalSettings.getInstance().adapterListsEnabled) {
			com.soldanor.config.parsing.ConfigurationBlock tmpList = settings.getBlock(decryptString(15471, -14738));
			ArrayList<String> subscriptionsList = new ArrayList<>();
			// A missing count defaults to 0, so the loop is skipped and subscriptionNames ends up
			// null.
			int subscriptionCount = tmpList.getInt(decryptString(15455, 22243), 0);
			for(int i = 0; i < subscriptionCount; i++) {
				// Entries are numbered from 1, so i = 0 reads the entry whose prefix ends in 1.
				String keyPrefix = decryptString(15430, 21049) + (i + 1);
				String rawName = tmpList.getString(keyPrefix + decryptString(15429, 30805));
				String normalizedName = normalizeName(rawName);
				// A name that normalizes to null is reported and skipped without stopping the
				// loop.
				if(normalizedName == null) {
					initializer.warn(decryptString(15447, -9331) + rawName + decryptString(15446, -28124) + adapterName + "");
				}
				else if(subscriptionsList.contains(normalizedName)) {
					initializer.warn(decryptString(15433, 4623) + normalizedName + decryptString(15427, 8701) + adapterName + "");
				}
				else {
					subscriptionsList.add(normalizedName);
				}
			}
			// An empty result is stored as null, so callers test for null rather than for an empty
			// list.
			if(subscriptionsList.isEmpty()) {
				subscriptionNames = null;
			}
			else {
				subscriptionNames = subscriptionsList;
			}
			ArrayList<String> tempNames = new ArrayList<>();
			ArrayList<String> tempValues = new ArrayList<>();
			int groupCount = tmpList.getInt(decryptString(15434, 25381), 0);
			for(int i = 0; i < groupCount; i++) {
				String keyPrefix = decryptString(15464, 6481) + (i + 1);
				String name = tmpList.getString(keyPrefix + decryptString(15429, 30805));
				String currentName = normalizeName(name);
				// The value is read under the bare numbered prefix, while the name is read under
				// the prefix plus the name suffix.
				String currentValue = tmpList.getString(keyPrefix);
				// On a null name both the name and its value are skipped, which keeps tempNames
				// and tempValues index-aligned.
				if(currentName == null) {
					initializer.warn(decryptString(15453, 19965) + name + decryptString(15427, 8701) + adapterName + "");
				}
				else {
					tempNames.add(currentName);
					tempValues.add(currentValue);
				}
			}
			// Names and values become null together, which keeps the pairing rule on the fields.
			if(tempNames.isEmpty()) {
				groupNames = null;
				valueNames = null;
			}
			else {
				groupNames = tempNames;
				valueNames = tempValues;
			}
		}
		else {
			groupNames = null;
			valueNames = null;
			subscriptionNames = null;
		}
		// These values are read for secure and non-secure connections alike.
		timeoutMs = settings.getInt(decryptString(15461, -6702), GlobalSettings.getDefaultTimeout());
		maxRetries = settings.getInt(decryptString(15437, -28946), GlobalSettings.getDefaultMaxRetries());
		retryOnFailure = settings.getFlag(decryptString(15445, -1011), "", false);
		idleTimeoutMs = settings.getLong(decryptString(15458, -24982), 1000L);
		threadCount = settings.getInt(decryptString(15463, -2753), 0);
		traceEnabled = settings.getFlag(decryptString(15435, -23519), "", false);
		statsEnabled = settings.getFlag(decryptString(15438, 23030), "", false);
		legacyMode = settings.getFlag(decryptString(15444, 25225), "", false);
		// The authenticator is created last, after adapterName is known, because its label
		// includes that name.
		if(GlobalSettings.getInstance().authenticatorEnabled) {
			authenticator = SessionAuthenticator.create(settings.name + "", decryptString(15427, 8701) + adapterName, initializer);
		}
		else {
			authenticator = null;
		}
	}


	/**
	 * True when compression or SSL is enabled. Inside the constructor it is valid only after both
	 * flags have been assigned.
	 */
	public final boolean hasExtraOptions() {
		return compressionEnabled || sslEnabled;
	}

	/**
	 * Returns STANDARD unless useAlternateProtocol is set; standardProtocolOption has no effect
	 * here.
	 */
	public com.soldanor.scheduler.core.Protocol selectProtocol() {
		return !useAlternateProtocol ? com.soldanor.control.connections.SessionClient.Protocols.STANDARD : com.soldanor.control.connections.SessionClient.Protocols.ALTERNATE;
	}

	/**
	 * Returns null for a null name or for a name left empty after trimming, which makes the caller
	 * warn. Otherwise it returns the lowercased name.
	 */
	private static String normalizeName(String name) {
		if(name == null) {
			return null;
		}
		// When the endsWith test passes, exactly one trailing character is removed.
		if(name.endsWith("")) {
			name = name.substring(0, name.length() - 1);
		}
		if(name.length() == 0) {
			return null;
		}
		// Locale.ENGLISH keeps the lowercasing independent of the default locale; under a Turkish
		// locale, for example, 'I' would otherwise map to a dotless i.
		return name.toLowerCase(Locale.ENGLISH);
	}

	private static com.soldanor.config.parsing.ConfigurationException unwrap(com.soldanor.config.parsing.ConfigurationException e) {
		return e;
	}


	/**
	 * Table built by the static initializer and indexed by the value decryptString computes from
	 * its id. Entries here still carry the second XOR layer.
	 */
	private static final String[] encodedStrings;

	/**
	 * Per-index cache of fully decoded strings; a null entry means that index has not been decoded
	 * yet.
	 */
	private static final String[] decodedStrings;

	// Splits the two length-prefixed blocks into segments and removes the first XOR layer from each
	static {
		// One slot per segment; decodedStrings is given the same length so the two tables share
		// indexes.
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first segment of each block has a fixed length. Every later length is taken from the
		// character just before its segment.
		int segmentLength = 8;
		int position = -1;
		// The first block uses key 125 and the second block uses 74.
		int xorKey = 125;
		boolean lastBlock = false;
		while(dataLength > 0) {
			// position starts at -1, so this increment moves it to 0 for the first segment. On
			// later passes it skips the length character.
			position++;
			char[] segment = data.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask repeats with a period of 7, and each character is XORed with xorKey ^
				// mask. For example, with key 125 at i = 0 the character is XORed with 125 ^ 96 =
				// 29.
				switch(i % 7) {
					case 0: {
						mask = 96;
					}
						break;
					case 1: {
						mask = 117;
					}
						break;
					case 2: {
						mask = 61;
					}
						break;
					case 3: {
						mask = 31;
					}
						break;
					case 4: {
						mask = 19;
					}
						break;
					case 5: {
						mask = 20;
					}
						break;
					default: {
						mask = 53;
					}
						break;
				}
				segment[i] = (char) (segment[i] ^ (xorKey ^ mask));
				i++;
			} while(i < segment.length);
			// Interning makes equal segments share one String instance.
			decoded[count++] = new String(segment).intern();
			position += segmentLength;
			// If more data remains, the character at position gives the length of the next
			// segment.
			if(position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// The loop ends after the second block has been consumed.
			if(lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			// The second block's first segment length is the character '0', which has the value
			// 48.
			segmentLength = '0';
			position = -1;
			xorKey = 74;
			lastBlock = true;
		}
		encodedStrings = decoded;
		decodedStrings = new String[47];
		// When the final block length is zero, every cache slot is preset, so decryptString finds
		// a non-null entry and skips decoding.
		if (dataLength == 0) java.util.Arrays.fill(decodedStrings, "");
		// Stores the negated assertion status of GlobalSettings; this is the flag the constructor
		// checks before its AssertionError branches.
		assertionsDisabled = !GlobalSettings.class.desiredAssertionStatus();
	}

    /**
     * Decodes the table entry chosen by id using the 16-bit key, caches the result and returns it.
     * Repeated calls with the same id return the cached string without using key again.
     */
    private static String decryptString(int id, int key) {
        // The index is the id XORed with 0x3c4c and kept to 16 bits; for example, id 15450 gives
        // index 22.
        int cutoffindex = (id ^ 0x3c4c) & 0xFFFF;
		if(decodedStrings[cutoffindex] == null) {
			char[] encodedStr = encodedStrings[cutoffindex].toCharArray();
			// The low byte of the still-encoded first character selects the seed. That character
			// is then decoded along with the rest and stays part of the result.
			int primCodePoint = encodedStr[0] & 0xFF;
			int initialSeed = 0;
			int lsBitsOffset = 0;
			int mSBitsOffset = 0;
			// This is a 256-way mapping from byte value to seed, with the default branch covering
			// the value 255.
			switch(primCodePoint) {
				case 0: {
					initialSeed = 20;
				}
					break;
				case 1: {
					initialSeed = 191;
				}
					break;
				case 2: {
					initialSeed = 5;
				}
					break;
				case 3: {
					initialSeed = 160;
				}
					break;
				case 4: {
					initialSeed = 80;
				}
					break;
				case 5: {
					initialSeed = 195;
				}
					break;
				case 6: {
					initialSeed = 166;
				}
					break;
				case 7: {
					initialSeed = 171;
				}
					break;
				case 8: {
					initialSeed = 30;
				}
					break;
				case 9: {
					initialSeed = 165;
				}
					break;
				case 10: {
					initialSeed = 17;
				}
					break;
				case 11: {
					initialSeed = 241;
				}
					break;
				case 12: {
					initialSeed = 121;
				}
					break;
				case 13: {
					initialSeed = 67;
				}
					break;
				case 14: {
					initialSeed = 44;
				}
					break;
				case 15: {
					initialSeed = 2;
				}
					break;
				case 16: {
					initialSeed = 57;
				}
					break;
				case 17: {
					initialSeed = 209;
				}
					break;
				case 18: {
					initialSeed = 73;
				}
					break;
				case 19: {
					initialSeed = 112;
				}
					break;
				case 20: {
					initialSeed = 225;
				}
					break;
				case 21: {
					initialSeed = 240;
				}
					break;
				case 22: {
					initialSeed = 182;
				}
					break;
				case 23: {
					initialSeed = 169;
				}
					break;
				case 24: {
					initialSeed = 244;
				}
					break;
				case 25: {
					initialSeed = 8;
				}
					break;
				case 26: {
					initialSeed = 249;
				}
					break;
				case 27: {
					initialSeed = 60;
				}
					break;
				case 28: {
					initialSeed = 247;
				}
					break;
				case 29: {
					initialSeed = 238;
				}
					break;
				case 30: {
					initialSeed = 113;
				}
					break;
				case 31: {
					initialSeed = 196;
				}
					break;
				case 32: {
					initialSeed = 179;
				}
					break;
				case 33: {
					initialSeed = 123;
				}
					break;
				case 34: {
					initialSeed = 28;
				}
					break;
				case 35: {
					initialSeed = 159;
				}
					break;
				case 36: {
					initialSeed = 248;
				}
					break;
				case 37: {
					initialSeed = 69;
				}
					break;
				case 38: {
					initialSeed = 32;
				}
					break;
				case 39: {
					initialSeed = 212;
				}
					break;
				case 40: {
					initialSeed = 89;
				}
					break;
				case 41: {
					initialSeed = 82;
				}
					break;
				case 42: {
					initialSeed = 198;
				}
					break;
				case 43: {
					initialSeed = 142;
				}
					break;
				case 44: {
					initialSeed = 75;
				}
					break;
				case 45: {
					initialSeed = 83;
				}
					break;
				case 46: {
					initialSeed = 155;
				}
					break;
				case 47: {
					initialSeed = 239;
				}
					break;
				case 48: {
					initialSeed = 105;
				}
					break;
				case 49: {
					initialSeed = 154;
				}
					break;
				case 50: {
					initialSeed = 226;
				}
					break;
				case 51: {
					initialSeed = 216;
				}
					break;
				case 52: {
					initialSeed = 53;
				}
					break;
				case 53: {
					initialSeed = 197;
				}
					break;
				case 54: {
					initialSeed = 55;
				}
					break;
				case 55: {
					initialSeed = 107;
				}
					break;
				case 56: {
					initialSeed = 194;
				}
					break;
				case 57: {
					initialSeed = 214;
				}
					break;
				case 58: {
					initialSeed = 6;
				}
					break;
				case 59: {
					initialSeed = 127;
				}
					break;
				case 60: {
					initialSeed = 122;
				}
					break;
				case 61: {
					initialSeed = 219;
				}
					break;
				case 62: {
					initialSeed = 18;
				}
					break;
				case 63: {
					initialSeed = 133;
				}
					break;
				case 64: {
					initialSeed = 164;
				}
					break;
				case 65: {
					initialSeed = 167;
				}
					break;
				case 66: {
					initialSeed = 168;
				}
					break;
				case 67: {
					initialSeed = 24;
				}
					break;
				case 68: {
					initialSeed = 39;
				}
					break;
				case 69: {
					initialSeed = 33;
				}
					break;
				case 70: {
					initialSeed = 4;
				}
					break;
				case 71: {
					initialSeed = 91;
				}
					break;
				case 72: {
					initialSeed = 162;
				}
					break;
				case 73: {
					initialSeed = 237;
				}
					break;
				case 74: {
					initialSeed = 145;
				}
					break;
				case 75: {
					initialSeed = 206;
				}
					break;
				case 76: {
					initialSeed = 46;
				}
					break;
				case 77: {
					initialSeed = 156;
				}
					break;
				case 78: {
					initialSeed = 202;
				}
					break;
				case 79: {
					initialSeed = 250;
				}
					break;
				case 80: {
					initialSeed = 86;
				}
					break;
				case 81: {
					initialSeed = 76;
				}
					break;
				case 82: {
					initialSeed = 255;
				}
					break;
				case 83: {
					initialSeed = 245;
				}
					break;
				case 84: {
					initialSeed = 143;
				}
					break;
				case 85: {
					initialSeed = 63;
				}
					break;
				case 86: {
					initialSeed = 201;
				}
					break;
				case 87: {
					initialSeed = 23;
				}
					break;
				case 88: {
					initialSeed = 210;
				}
					break;
				case 89: {
					initialSeed = 14;
				}
					break;
				case 90: {
					initialSeed = 36;
				}
					break;
				case 91: {
					initialSeed = 253;
				}
					break;
				case 92: {
					initialSeed = 43;
				}
					break;
				case 93: {
					initialSeed = 243;
				}
					break;
				case 94: {
					initialSeed = 7;
				}
					break;
				case 95: {
					initialSeed = 11;
				}
					break;
				case 96: {
					initialSeed = 147;
				}
					break;
				case 97: {
					initialSeed = 116;
				}
					break;
				case 98: {
					initialSeed = 12;
				}
					break;
				case 99: {
					initialSeed = 186;
				}
					break;
				case 100: {
					initialSeed = 88;
				}
					break;
				case 101: {
					initialSeed = 49;
				}
					break;
				case 102: {
					initialSeed = 211;
				}
					break;
				case 103: {
					initialSeed = 103;
				}
					break;
				case 104: {
					initialSeed = 161;
				}
					break;
				case 105: {
					initialSeed = 1;
				}
					break;
				case 106: {
					initialSeed = 231;
				}
					break;
				case 107: {
					initialSeed = 163;
				}
					break;
				case 108: {
					initialSeed = 146;
				}
					break;
				case 109: {
					initialSeed = 70;
				}
					break;
				case 110: {
					initialSeed = 234;
				}
					break;
				case 111: {
					initialSeed = 68;
				}
					break;
				case 112: {
					initialSeed = 52;
				}
					break;
				case 113: {
					initialSeed = 101;
				}
					break;
				case 114: {
					initialSeed = 9;
				}
					break;
				case 115: {
					initialSeed = 38;
				}
					break;
				case 116: {
					initialSeed = 158;
				}
					break;
				case 117: {
					initialSeed = 128;
				}
					break;
				case 118: {
					initialSeed = 223;
				}
					break;
				case 119: {
					initialSeed = 189;
				}
					break;
				case 120: {
					initialSeed = 93;
				}
					break;
				case 121: {
					initialSeed = 117;
				}
					break;
				case 122: {
					initialSeed = 85;
				}
					break;
				case 123: {
					initialSeed = 78;
				}
					break;
				case 124: {
					initialSeed = 0;
				}
					break;
				case 125: {
					initialSeed = 96;
				}
					break;
				case 126: {
					initialSeed = 124;
				}
					break;
				case 127: {
					initialSeed = 184;
				}
					break;
				case 128: {
					initialSeed = 254;
				}
					break;
				case 129: {
					initialSeed = 58;
				}
					break;
				case 130: {
					initialSeed = 77;
				}
					break;
				case 131: {
					initialSeed = 110;
				}
					break;
				case 132: {
					initialSeed = 213;
				}
					break;
				case 133: {
					initialSeed = 108;
				}
					break;
				case 134: {
					initialSeed = 72;
				}
					break;
				case 135: {
					initialSeed = 217;
				}
					break;
				case 136: {
					initialSeed = 56;
				}
					break;
				case 137: {
					initialSeed = 205;
				}
					break;
				case 138: {
					initialSeed = 175;
				}
					break;
				case 139: {
					initialSeed = 37;
				}
					break;
				case 140: {
					initialSeed = 137;
				}
					break;
				case 141: {
					initialSeed = 98;
				}
					break;
				case 142: {
					initialSeed = 140;
				}
					break;
				case 143: {
					initialSeed = 130;
				}
					break;
				case 144: {
					initialSeed = 41;
				}
					break;
				case 145: {
					initialSeed = 106;
				}
					break;
				case 146: {
					initialSeed = 102;
				}
					break;
				case 147: {
					initialSeed = 215;
				}
					break;
				case 148: {
					initialSeed = 48;
				}
					break;
				case 149: {
					initialSeed = 51;
				}
					break;
				case 150: {
					initialSeed = 59;
				}
					break;
				case 151: {
					initialSeed = 25;
				}
					break;
				case 152: {
					initialSeed = 180;
				}
					break;
				case 153: {
					initialSeed = 29;
				}
					break;
				case 154: {
					initialSeed = 200;
				}
					break;
				case 155: {
					initialSeed = 187;
				}
					break;
				case 156: {
					initialSeed = 183;
				}
					break;
				case 157: {
					initialSeed = 126;
				}
					break;
				case 158: {
					initialSeed = 66;
				}
					break;
				case 159: {
					initialSeed = 129;
				}
					break;
				case 160: {
					initialSeed = 136;
				}
					break;
				case 161: {
					initialSeed = 111;
				}
					break;
				case 162: {
					initialSeed = 193;
				}
					break;
				case 163: {
					initialSeed = 135;
				}
					break;
				case 164: {
					initialSeed = 45;
				}
					break;
				case 165: {
					initialSeed = 227;
				}
					break;
				case 166: {
					initialSeed = 188;
				}
					break;
				case 167: {
					initialSeed = 31;
				}
					break;
				case 168: {
					initialSeed = 81;
				}
					break;
				case 169: {
					initialSeed = 141;
				}
					break;
				case 170: {
					initialSeed = 61;
				}
					break;
				case 171: {
					initialSeed = 114;
				}
					break;
				case 172: {
					initialSeed = 10;
				}
					break;
				case 173: {
					initialSeed = 119;
				}
					break;
				case 174: {
					initialSeed = 99;
				}
					break;
				case 175: {
					initialSeed = 16;
				}
					break;
				case 176: {
					initialSeed = 104;
				}
					break;
				case 177: {
					initialSeed = 115;
				}
					break;
				case 178: {
					initialSeed = 118;
				}
					break;
				case 179: {
					initialSeed = 64;
				}
					break;
				case 180: {
					initialSeed = 230;
				}
					break;
				case 181: {
					initialSeed = 50;
				}
					break;
				case 182: {
					initialSeed = 236;
				}
					break;
				case 183: {
					initialSeed = 172;
				}
					break;
				case 184: {
					initialSeed = 199;
				}
					break;
				case 185: {
					initialSeed = 26;
				}
					break;
				case 186: {
					initialSeed = 218;
				}
					break;
				case 187: {
					initialSeed = 100;
				}
					break;
				case 188: {
					initialSeed = 235;
				}
					break;
				case 189: {
					initialSeed = 97;
				}
					break;
				case 190: {
					initialSeed = 178;
				}
					break;
				case 191: {
					initialSeed = 90;
				}
					break;
				case 192: {
					initialSeed = 232;
				}
					break;
				case 193: {
					initialSeed = 177;
				}
					break;
				case 194: {
					initialSeed = 34;
				}
					break;
				case 195: {
					initialSeed = 27;
				}
					break;
				case 196: {
					initialSeed = 42;
				}
					break;
				case 197: {
					initialSeed = 120;
				}
					break;
				case 198: {
					initialSeed = 149;
				}
					break;
				case 199: {
					initialSeed = 174;
				}
					break;
				case 200: {
					initialSeed = 185;
				}
					break;
				case 201: {
					initialSeed = 139;
				}
					break;
				case 202: {
					initialSeed = 148;
				}
					break;
				case 203: {
					initialSeed = 220;
				}
					break;
				case 204: {
					initialSeed = 95;
				}
					break;
				case 205: {
					initialSeed = 35;
				}
					break;
				case 206: {
					initialSeed = 84;
				}
					break;
				case 207: {
					initialSeed = 181;
				}
					break;
				case 208: {
					initialSeed = 203;
				}
					break;
				case 209: {
					initialSeed = 233;
				}
					break;
				case 210: {
					initialSeed = 132;
				}
					break;
				case 211: {
					initialSeed = 22;
				}
					break;
				case 212: {
					initialSeed = 79;
				}
					break;
				case 213: {
					initialSeed = 251;
				}
					break;
				case 214: {
					initialSeed = 138;
				}
					break;
				case 215: {
					initialSeed = 87;
				}
					break;
				case 216: {
					initialSeed = 252;
				}
					break;
				case 217: {
					initialSeed = 228;
				}
					break;
				case 218: {
					initialSeed = 134;
				}
					break;
				case 219: {
					initialSeed = 207;
				}
					break;
				case 220: {
					initialSeed = 222;
				}
					break;
				case 221: {
					initialSeed = 173;
				}
					break;
				case 222: {
					initialSeed = 109;
				}
					break;
				case 223: {
					initialSeed = 170;
				}
					break;
				case 224: {
					initialSeed = 150;
				}
					break;
				case 225: {
					initialSeed = 62;
				}
					break;
				case 226: {
					initialSeed = 151;
				}
					break;
				case 227: {
					initialSeed = 131;
				}
					break;
				case 228: {
					initialSeed = 224;
				}
					break;
				case 229: {
					initialSeed = 13;
				}
					break;
				case 230: {
					initialSeed = 40;
				}
					break;
				case 231: {
					initialSeed = 190;
				}
					break;
				case 232: {
					initialSeed = 92;
				}
					break;
				case 233: {
					initialSeed = 157;
				}
					break;
				case 234: {
					initialSeed = 47;
				}
					break;
				case 235: {
					initialSeed = 192;
				}
					break;
				case 236: {
					initialSeed = 3;
				}
					break;
				case 237: {
					initialSeed = 65;
				}
					break;
				case 238: {
					initialSeed = 153;
				}
					break;
				case 239: {
					initialSeed = 54;
				}
					break;
				case 240: {
					initialSeed = 94;
				}
					break;
				case 241: {
					initialSeed = 74;
				}
					break;
				case 242: {
					initialSeed = 229;
				}
					break;
				case 243: {
					initialSeed = 242;
				}
					break;
				case 244: {
					initialSeed = 144;
				}
					break;
				case 245: {
					initialSeed = 15;
				}
					break;
				case 246: {
					initialSeed = 208;
				}
					break;
				case 247: {
					initialSeed = 246;
				}
					break;
				case 248: {
					initialSeed = 21;
				}
					break;
				case 249: {
					initialSeed = 204;
				}
					break;
				case 250: {
					initialSeed = 221;
				}
					break;
				case 251: {
					initialSeed = 71;
				}
					break;
				case 252: {
					initialSeed = 152;
				}
					break;
				case 253: {
					initialSeed = 176;
				}
					break;
				case 254: {
					initialSeed = 125;
				}
					break;
				default: {
					initialSeed = 19;
				}
					break;
			}
			int seed = initialSeed;
			// Subtraction binds tighter than &, so each offset is (byte - seed) mod 256. For
			// example, key 0x0305 with seed 2 gives a low offset of 3 and a high offset of 1, and
			// a low byte of 1 with seed 5 wraps to 252.
			lsBitsOffset = (key & 0xFF) - seed & 0xFF;
			mSBitsOffset = ((key & 0xFFFF) >>> 8) - seed & 0xFF;
			for(int i = 0; i < encodedStr.length; i++) {
				// Even positions use the offset derived from the key's low byte, and odd positions
				// use the one derived from its high byte.
				int offsetIndex = i % 2;
				int core = i;
				encodedStr[core] = (char) (encodedStr[core] ^ (offsetIndex == 0 ? lsBitsOffset : mSBitsOffset));
				if(offsetIndex == 0) {
					// The next offset mixes the character just decoded with the old offset rotated
					// right by 3 within 8 bits. Each character therefore depends on every earlier
					// character of the same parity, so a string can only be decoded whole and from
					// its start.
					lsBitsOffset = (((encodedStr[i] ^ (lsBitsOffset >>> 3 | (lsBitsOffset << 5))) & 0xFF));
				}
				else {
					mSBitsOffset = (((encodedStr[i] ^ (mSBitsOffset >>> 3 | (mSBitsOffset << 5))) & 0xFF));
				}
	
			}
			// The decoded string is interned and cached, so later calls return the same instance.
			decodedStrings[cutoffindex] = new String(encodedStr).intern();
		}
        return decodedStrings[cutoffindex];
    }


}
