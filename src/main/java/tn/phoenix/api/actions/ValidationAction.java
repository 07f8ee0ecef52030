/*
 * Checks registration form values on the server one step at a time. The scenario given at
 * construction decides which setter values are required and which UserForm fields are sent, and
 * its name is added after those fields. Call the setters before the request is built, because a
 * missing value throws IllegalArgumentException at that point and no scenario is added.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class ValidationAction extends ServerAction<ServerResponse> {
    private ValidationScenario scenario;
    private String email;
    private String password;
    private Date birthDate;

    public ValidationAction(ValidationScenario scenario) {
        this.scenario = scenario;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // A null scenario makes this switch throw NullPointerException.
        switch (scenario) {
            case EMAIL:
                // TextUtils.isEmpty treats null and an empty string alike, so an email that was
                // never set fails here before any parameter is put.
                if (TextUtils.isEmpty(email)) {
                    throw new IllegalArgumentException("Email cannot be empty");
                }

                params.put("UserForm[email]", new SingleParamValue<>(email));
                break;
            case EMAIL_PASSWORD:
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    throw new IllegalArgumentException("Email or password cannot be empty");
                }

                params.put("UserForm[email]", new SingleParamValue<>(email));
                params.put("UserForm[password]", new SingleParamValue<>(password));
                break;
            case BIRTH_DATE:
                if (birthDate == null) {
                    throw new IllegalArgumentException("Birth date cannot be null");
                }

                // The calendar uses the default time zone, so the year, month and day sent are
                // those of the birth date in that zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(birthDate);
                params.put("UserForm[year]", new SingleParamValue<>(String.valueOf(calendar.get(Calendar.YEAR))));
                // Calendar months start at 0, so a March date gives 2 here and "3" is sent.
                params.put("UserForm[month]", new SingleParamValue<>(String.valueOf(calendar.get(Calendar.MONTH) + 1)));
                params.put("UserForm[day]", new SingleParamValue<>(String.valueOf(calendar.get(Calendar.DATE))));
                break;
            default:
                throw new IllegalArgumentException("Current validation scenario is unknown");
        }

        params.put("scenario", new SingleParamValue<>(scenario.getScenarioName()));
    }

    @Override
    public String getUrl() {
        return "/user/register";
    }

    public enum ValidationScenario {
        /**
         * EMAIL and BIRTH_DATE both map to "secondStep", so the server gets the same scenario
         * value for both and only the UserForm fields differ.
         */
        EMAIL("secondStep"),
        EMAIL_PASSWORD("thirdStep"),
        BIRTH_DATE("secondStep");

        private final String scenarioName;

        ValidationScenario(String scenarioName) {
            this.scenarioName = scenarioName;
        }

        public String getScenarioName() {
            return scenarioName;
        }
    }
}
