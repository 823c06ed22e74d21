/*
 * Base for rewarded-video ads: it holds the factory it was built from, a context and a callback,
 * and gives no-op reward methods for subclasses to override; Prams carries a position id as a
 * string.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;

import com.galtenor.kxqp.avds.AvdCallBack;
import com.galtenor.kxqp.avds.AvdRewardCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.BaseAvd;

import java.util.Map;

public abstract class RewardAvd extends BaseAvd{

    public AvdsFactory rootFactory;
    protected AvdCallBack callback;
    protected Context context;
    /**
     * The runtime class's simple name, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    public RewardAvd(AvdsFactory rootFactory) {
        setRootFactory(rootFactory);

    }

    /**
     * Also passes the factory to the inherited cloneBaseData on every call.
     */
    public void setRootFactory(AvdsFactory rootFactory) {
        this.rootFactory = rootFactory;
        cloneBaseData(rootFactory);

    }


    public void setContext(Context context) {
        this.context = context;
    }


    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
    }

    /**
     * Each applyReward overload and showReward does nothing unless a subclass overrides it.
     */
    public void applyReward(Activity context, AvdRewardCallBack callBack) {

    }

    public void applyReward(Activity context, AvdRewardCallBack callBack, Map<String, Object> extra) {

    }

    public void applyReward(Activity context, Prams mPrams, AvdRewardCallBack callBack) {

    }


    public void showReward() {


    }


    public static class Prams {
        private String positionId;

        public Prams() {

        }

        public Prams(String positionId) {
            this.positionId = positionId;
        }

        public String getPositionId() {
            return positionId;
        }

        public Prams setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }


        /**
         * Stores the int as its decimal string, e.g. 1024 becomes "1024"; both setters return this
         * for chaining.
         */
        public Prams setPositionId(int positionId) {
            this.positionId = positionId+"";
            return this;
        }
    }
}
