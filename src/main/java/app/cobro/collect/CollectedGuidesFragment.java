package app.cobro.collect;

import app.data.CourierDatabase;

import java.util.ArrayList;

/**
 * APROBADAS tab: the dealer's approved pickup guides (estadoGuia 1) not yet sent.
 */
public class CollectedGuidesFragment extends PendingGuidesFragment {

    @Override
    protected ArrayList rows(CourierDatabase repository, String dealerId) {
        return repository.getUnsyncedGuias(dealerId);
    }
}
