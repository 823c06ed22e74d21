package com.zero.support.common.widget.recycler.annotation;

import com.zero.support.common.widget.recycler.ItemDelegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares how an item class is shown: its own delegate, or a data-binding layout with the
 * variable that receives the item.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItemType {
    Class<? extends ItemDelegate> delegate() default ItemDelegate.class;

    int layout() default -1;

    int variable();
}
