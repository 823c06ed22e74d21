package com.sollevia.base.base.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Base of the screens' view models; created through ViewModelProvider with the Application.
 * Screens with nothing to hold use it as it is.
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads the screen's data; subclasses with data to fetch override it.
     */
    public void loadData(Context context) {
    }
}
