/*
 * Runs the configured start actions one at a time, in the order of the initial_actions resource.
 * init builds the queue through InitialActionFactory. performAction drops leading actions that are
 * not needed and performs the first one that is, leaving it at the head. Each
 * BusEventActionCompleted then removes that head, unless it still must be performed and is
 * exclusive, and performs the next needed action.
 */
package com.apps.sdk.mvp.startactions.presentor;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventActionCompleted;
import com.apps.sdk.mvp.startactions.action.InitialActionFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InitialActionController implements IActionController {

    private static InitialActionController instance;

    private List<IStartAction> startActionList = new ArrayList<>();

    private InitialActionController(DatingApplication application) {
        application.getEventBus().register(this);
    }

    /**
     * Singleton: the application passed on later calls is ignored, and event bus registration
     * happens only once, in the first construction.
     */
    public static InitialActionController getInstance(DatingApplication application) {
        if (instance == null) {
            instance = new InitialActionController(application);
        }
        return instance;
    }

    public void init(DatingApplication application) {
        clearActions();
        String[] actionNames = application.getResources().getStringArray(R.array.initial_actions);
        for (String name : actionNames) {
            IStartAction action = InitialActionFactory.createInitialAction(application, name);
            if (action != null) {
                addAction(action);
            }
        }
    }

    public void clearActions() {
        startActionList.clear();
    }

    @Override
    public void addAction(IStartAction action) {
        startActionList.add(action);
    }

    @Override
    public void performAction() {
        Iterator<IStartAction> iterator = startActionList.iterator();
        while (iterator.hasNext()) {
            IStartAction action = iterator.next();
            if (action.mustBePerformed()) {
                action.perform();
                break;
            } else {
                iterator.remove();
            }
        }
    }

    public void onEvent(BusEventActionCompleted event) {
        if (startActionList.size() > 0) {
            IStartAction action = startActionList.get(0);
            // An exclusive action that still reports mustBePerformed stays at the head and holds
            // the queue until a later event finds it done.
            if (!action.mustBePerformed() || !action.isExclusive()) {
                startActionList.remove(0);
                performAction();
            }
        }
    }

}
