package com.solnora.tower;

import H2.a_2;

public final class TowerAppCall implements a_2 {
    public final int index;
    public final TowerApp app;

    public TowerAppCall(TowerApp app, int index) {
        this.index = index;
        this.app = app;
    }

    @Override
    public final java.lang.Object invoke() {
        // Indexes 0 to 3 run actions and 4 to 8 read TowerApp's properties; any index of 8 or
        // more reaches getRadar, so new cases must come before default.
        switch (index) {
            case 0:
                    return MainActivityKt.toggleShowTags(app);
            case 1:
                    return MainActivityKt.clearAlertLog(app);
            case 2:
                    return MainActivityKt.clearTrackRecording(app);
            case 3:
                    return MainActivityKt.clearLayouts(app);
            case 4:
                    return app.getPrefs();
            case 5:
                    return app.getAirports();
            case 6:
                    return app.getLayouts();
            case 7:
                    return app.getRecorder();
            default:
                    return app.getRadar();
        }
    }
}
