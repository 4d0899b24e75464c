/*
 * Holds one COVID risk value, null when none was given.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

public class CovidRisk {
    @Nullable
    public Double covidRisk;
}
