/*
 * Binding delegate that writes the item data, and optionally the holder itself, into data-binding
 * variables whose ids are given at construction.
 */
package com.zero.support.common.widget.recycler;

public class AnnotationItemDelegate extends BindingItemDelegate {
    private int dataVariableId = -1;
    private int holderVariableId = -1;
    private int layoutId2 = -1;

    public AnnotationItemDelegate(int dataVariableId, int layoutId) {
        super(layoutId);
        this.dataVariableId = dataVariableId;
    }

    public AnnotationItemDelegate(int dataVariableId, int holderVariableId, int layoutId) {
        super(layoutId);
        this.dataVariableId = dataVariableId;
        this.holderVariableId = holderVariableId;
        this.layoutId2 = layoutId;
    }

    @Override
    public void onBind(ItemViewHolder holder) {
        // A variable id of -1 means unset, so the two-argument constructor binds only the data
        // variable and never the holder.
        if (dataVariableId != -1) {
            holder.getBinding().setVariable(dataVariableId, holder.getData());
        }
        if (holderVariableId != -1) {
            holder.getBinding().setVariable(holderVariableId, holder);
        }
    }
}
