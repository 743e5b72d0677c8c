/*
 * An immutable pair of an enabled flag and a BasemapSource. The constructor stores both as given.
 */
package com.solnora.tower.ui;

import com.solnora.tower.map.BasemapSource;

public final class BasemapConfig
{
    public final boolean enabled;
    public final BasemapSource source;

    public BasemapConfig(boolean enabled, BasemapSource source) {
        this.enabled = enabled;
        this.source = source;
    }
}
