package com.galtenor.library;

import androidx.databinding.DataBinderMapper;

/**
 * Data-binding mapper of the shared library module, which the app's and the account module's
 * mappers depend on; the library holds no binding layouts itself.
 */
public class LibraryBinderMapper extends DataBinderMapper {
}
