package tn.phoenix.api.actions;

import tn.network.core.models.data.AuthData;
import tn.network.core.models.data.ServerResponse;

/**
 * Base of the actions that open a session (login, auto-login, token refresh, registration): their
 * answer carries the session tokens, which PhoenixAPI keeps.
 */
public abstract class AuthAction extends ServerAction<ServerResponse<AuthData>> {
}
