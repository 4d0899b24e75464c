/*
 * An exception tagged with a Code, whose integerValue gives each failure a fixed negative number;
 * a prebuilt shared instance covers each code.
 */
package ai.torlalio.wvs.engine;

public class VSException extends Exception {
    public enum Code {
        invalidResponse,
        deviceIdNotFound,
        alreadyStarted,
        noApiKey,
        faceLost,
        noBlink,
        unsupportedPixelSize;

        /**
         * Every listed constant maps to a value from -2 to -8; -1 is the fallback after the
         * switch.
         */
        public int integerValue() {
            switch (this) {
                case invalidResponse: return -2;
                case deviceIdNotFound: return -3;
                case alreadyStarted: return -4;
                case noApiKey: return -5;
                case faceLost: return -6;
                case noBlink: return -7;
                case unsupportedPixelSize: return -8;
            }
            return -1;
        }
    }
    public Code code;
    public VSException(Code code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Built once when the class loads, so each instance carries the stack trace of that
     * initialization rather than of the throw site, and every throw shares the same object.
     */
    public static VSException noApiKey = new VSException(Code.noApiKey, "no api key");
    public static VSException invalidResponse = new VSException(Code.invalidResponse, "invalid response");
    public static VSException deviceIdNotFound = new VSException(Code.deviceIdNotFound, "device id not found");
    public static VSException alreadyStarted = new VSException(Code.alreadyStarted, "already started");
    public static VSException faceLost = new VSException(Code.faceLost, "face lost");
    public static VSException noBlink = new VSException(Code.noBlink, "no blink");
    public static VSException unsupportedPixelSize = new VSException(Code.unsupportedPixelSize, "unsupported pixel size");
}
