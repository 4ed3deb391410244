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
    public SpeedTestRunnable(LocationActivity activity, SpeedTestItemVo location) {
        this.activity = activity;
        this.averageSpeed = 0.0d;
        this.location = location;
        LocationVo lo = location.location;
        int index = activity.locations.indexOf(lo);
        if (index != -1) {
            this.gateway = (LocationVo) activity.locations.get(index);
        }
    }

    @Override
    public final void run() {
        if (this.gateway == null) {
            return;
        }
        this.gateway.selected = false;
        try {
            Iterator<GatewayVo> it = ((List<GatewayVo>) this.location.gateways).iterator();
            while (it.hasNext()) {
                GatewayVo gate = it.next();
                ApiRequest request = new ApiRequest();
                request.hosts.add(gate.host);
                request.path = "/api/speedTest.file";
                InputStream is2 = ApiClient.openStream(request);
                if (is2 != null) {
                    try {
                        this.averageSpeed += LocationActivity.measureSpeed(this.activity, is2, this.gateway) / this.location.gateways.size();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } finally {
            this.gateway.score = this.averageSpeed;
            this.gateway.selected = false;
        }
    }

    private double averageSpeed;
    private LocationVo gateway;
    private SpeedTestItemVo location;
    final LocationActivity activity;
}
