/*
 * A one-method callback, so a lambda can serve as the listener.
 */
package com.mivorio.dev542547.app588616;

/** Told which adapter position was tapped. */
public interface OnItemClickListener {
    void onItemClicked(int position);
}
