/*
 * Declares the probability widget: the provider reports its service class, its key and id 106, and
 * its service reuses the intensity layouts but reports itself as compact.
 */
package com.lantanix.regenvorschau.widget;

import com.lantanix.regenvorschau.R;

import app.support.StringDecoder;
import app.regen.ui.KeyTable;
import app.widget.ForecastWidgetBase;
import widget.WidgetProviderBase;

public class ProbabilityWidgetProvider extends WidgetProviderBase {

    public static class ProbabilityUpdateService extends ForecastWidgetBase {
        @Override
        public final int getLayoutId(boolean atKeyGuard) {
            // Same layout ids as IntensityUpdateService; only isCompact and the provider class
            // differ.
            return atKeyGuard ? R.layout.widget_intensity_keyguard : R.layout.widget_intensity;
        }

        @Override
        public final Class getProviderClass() {
            return ProbabilityWidgetProvider.class;
        }

        @Override
        public final boolean isCompact() {
            return true;
        }

    }

    @Override
    public final Class getServiceClass() {
        return ProbabilityUpdateService.class;
    }

    @Override
    public final String getWidgetKey() {
        return widgetKey;
    }

    @Override
    public final int getWidgetId() {
        // Distinct from 102, 103 and 105, the ids returned by the other providers here.
        return 106;
    }

    @Override
    public final WidgetSettings createUpdateService() {
        return new ProbabilityUpdateService();
    }

    /**
     * Evaluated once at class initialisation; getWidgetKey returns this same string.
     */
    public static final String widgetKey = StringDecoder.decode("",true,
            KeyTable.keys);
}
