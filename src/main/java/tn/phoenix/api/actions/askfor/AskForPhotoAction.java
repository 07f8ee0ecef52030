/*
 * Ask-for request whose activity type is fixed as "askForPhoto"; the base supplies everything
 * else.
 */
package tn.phoenix.api.actions.askfor;

public class AskForPhotoAction extends BaseAskForAction {
    public AskForPhotoAction(String userId) {
        super(userId);
    }

    @Override
    protected String getActivityType() {
        return "askForPhoto";
    }
}
