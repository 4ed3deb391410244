package org.galvovel.core.activity.adapter;

import android.view.View;

import org.galvovel.core.model.ProductVo;

final class ProductClickListener implements View.OnClickListener {
    final ProductAdapter owner;
    final ProductVo product;

    ProductClickListener(ProductAdapter owner, ProductVo product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public final void onClick(View view) {
        // Passes the product to the listener given to ProductAdapter; that listener must not be
        // null.
        owner.listener.onProductSelected(product);
    }
}
