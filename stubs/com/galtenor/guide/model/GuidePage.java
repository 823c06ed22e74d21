/* Stand-in for the newbie-guide library (see com.galtenor.guide.GuideManager): one guide page. */
package com.galtenor.guide.model;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class GuidePage {
    private final Map<View, HighlightOptions> highLights = new LinkedHashMap<>();
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        highLights.put(view, options);
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public Map<View, HighlightOptions> getHighLights() {
        return highLights;
    }
}
