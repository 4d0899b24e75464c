package ai.torlalio.wvs.engine;

public enum Gender {
    male,
    female;

    /**
     * ISO/IEC 5218 codes: 1 for male, 2 for female.
     */
    public int toInteger() {
        return this == male ? 1 : 2;
    }
}
