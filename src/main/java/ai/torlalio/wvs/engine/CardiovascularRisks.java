/*
 * Holds five cardiovascular risk values as boxed doubles, so each stays null when no value was
 * given.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

public class CardiovascularRisks {
    @Nullable
    public Double generalRisk;
    @Nullable
    public Double coronaryHeartDisease;
    @Nullable
    public Double congestiveHeartFailure;
    @Nullable
    public Double intermittentClaudication;
    @Nullable
    public Double stroke;
}
