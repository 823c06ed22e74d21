/*
 * Holds a reset value and a list of tags, each tag paired with an integer ratio. Until set, the
 * numbers are 0 and the references are null.
 */
package com.galtenor.kxqp.splash.bean

class AdTagsBean {
    var reset = 0
    var tags: List<TagsDTO>? = null

    override fun toString(): String {
        return "AdTagsBean{" +
                "reset=" + reset +
                ", tags=" + tags +
                '}'
    }

    class TagsDTO {
        var tag: String? = null
        var ratio = 0

        override fun toString(): String {
            return "{" +
                    "tag=" + tag +
                    ", ratio=" + ratio +
                    '}'
        }
    }
}
