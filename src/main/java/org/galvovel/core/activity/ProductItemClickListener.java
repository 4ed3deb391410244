/*
 * Starts product selection when a list row is tapped. It takes the ProductVo from the tapped
 * view's tag rather than looking it up by position.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.AdapterView;

import org.galvovel.core.model.ProductVo;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final ProductActivity activity;

    ProductItemClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductVo product = (ProductVo) view.getTag();
        // A row whose view has no tag is ignored instead of being passed on as null.
        if (product != null) {
            activity.selectProduct(product);
        }
    }
}
