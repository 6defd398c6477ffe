package com.jalvirex.adf.core;

import android.app.Service;

/**
 * Base class of the app's services.
 */
public abstract class BasicService extends Service {
}
