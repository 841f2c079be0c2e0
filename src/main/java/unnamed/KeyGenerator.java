package unnamed;

/**
 * Derives the key that a paid registration must match from the
 * device id and the product id. It only computes the expected key.
 */
final class KeyGenerator {

    protected final String generateKey(String imei, int profileId) {
        long hash = profileId;
        for (int i = 0; i < imei.length(); i++) {
            hash = (hash * 31 + imei.charAt(i)) % 2147483647L;
        }
        return String.valueOf(hash);
    }
}
