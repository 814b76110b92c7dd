/*
 * Single-method callback that receives a list of items of type T.
 */
package com.jalvetra.infohub.app.comment;

import java.util.List;

public interface ListCallback<T>
{
    void onItemsLoaded(List<T> items);
}
