/*
 * Receives the LocationVo whose row the user tapped.
 */
package org.galvovel.core.activity.adapter;

import org.galvovel.core.model.LocationVo;

public interface LocationSelectionListener {
    void onLocationClick(LocationVo locationVo);
}
