/*
 * Measures download speed for one location and stores the result as its score. The constructor
 * matches the item's location against the activity's list using equals. If there is no match, run
 * does nothing. Otherwise each gateway's test file is opened and its measured speed is added after
 * dividing by the gateway count, which gives the mean.
 */
package org.galvovel.core.activity;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.GatewayVo;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.SpeedTestItemVo;

final class SpeedTestRunnable implements Runnable {
    public SpeedTestRunnable(LocationActivity activity, SpeedTestItemVo testItem) {
        this.activity = activity;
        this.averageSpeed = 0.0d;
        this.testItem = testItem;
        int index = activity.locations.indexOf(testItem.location);
        if (index != -1) {
            this.location = (LocationVo) activity.locations.get(index);
        }
    }

    @Override
    public final void run() {
        if (this.location == null) {
            return;
        }
        this.location.selected = false;
        try {
            // For example, two gateways measuring 3.0 and 5.0 add 1.5 and 2.5, giving 4.0.
            Iterator<GatewayVo> it = ((List<GatewayVo>) this.testItem.gateways).iterator();
            while (it.hasNext()) {
                GatewayVo gateway = it.next();
                ApiRequest request = new ApiRequest();
                request.hosts.add(gateway.host);
                request.path = "/api/speedTest.file";
                InputStream stream = ApiClient.openStream(request);
                // A gateway with no stream, or one whose measurement throws, adds 0, which lowers
                // the mean.
                if (stream != null) {
                    try {
                        this.averageSpeed += LocationActivity.measureSpeed(this.activity, stream, this.location) / this.testItem.gateways.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // The score is written in finally, so the partial average is stored even if the loop
            // throws.
            this.location.score = this.averageSpeed;
            this.location.selected = false;
        }
    }

    private double averageSpeed;
    private LocationVo location;
    private SpeedTestItemVo testItem;
    final LocationActivity activity;
}
