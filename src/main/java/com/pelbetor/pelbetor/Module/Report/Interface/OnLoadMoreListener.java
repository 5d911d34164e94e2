/*
 * Callback interface with one argument-free method that implementers run when more items are
 * requested.
 */
package com.pelbetor.pelbetor.Module.Report.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
