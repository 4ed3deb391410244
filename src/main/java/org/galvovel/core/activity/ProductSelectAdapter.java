/*
 * Forwards the ProductSelectListener callback to ProductActivity.selectProduct, the same method a
 * row tap reaches through ProductItemClickListener.
 */
package org.galvovel.core.activity;

import org.galvovel.core.model.ProductVo;

final class ProductSelectAdapter implements ProductSelectListener {
    final ProductActivity activity;

    ProductSelectAdapter(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProductSelected(ProductVo product) {
        activity.selectProduct(product);
    }
}
