package tn.network.core.models.data.payment;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * The Google Play package ids the server sells.
 */
public class GWStocksData {

    /**
     * Null when the server lists no packages.
     */
    @Expose
    private List<String> packagesListData;

    public List<String> getPackagesListData() {
        return packagesListData;
    }
}
