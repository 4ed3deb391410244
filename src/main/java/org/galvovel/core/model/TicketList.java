/*
 * Holds a raw, untyped list of tickets, built either empty or by wrapping each object of a JSON
 * "tickets" array in a FeedbackVo, in array order.
 */
package org.galvovel.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketList extends BaseModel {

    @SuppressWarnings("unchecked")
	public List tickets;

    @SuppressWarnings("unchecked")
	public TicketList() {
        tickets = new ArrayList();
    }

    @SuppressWarnings("unchecked")
	public TicketList(JSONObject obj) {
        tickets = new ArrayList();
        // Parsing errors are only printed; entries added before the failure stay, and a missing
        // key leaves the list empty.
        try {
            if (obj.has("tickets")) {
                JSONArray array = obj.getJSONArray("tickets");
                for (int i = 0; i < array.length(); i++) {
                    tickets.add(new FeedbackVo(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
