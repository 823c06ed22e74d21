package com.zero.support;

import androidx.databinding.DataBinderMapper;

/**
 * Data-binding mapper of the support library. Its item delegates inflate the app's layouts,
 * which the app's mapper binds; the library holds no binding layouts itself.
 */
public class SupportBinderMapper extends DataBinderMapper {
}
