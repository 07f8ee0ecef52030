/*
 * Contact-us form with a section spinner, a subject spinner and a feedback text field, driven by a
 * feedback controller created in onCreate. Start and stop are forwarded to that controller.
 * initStringResources must run before initUI, because initUI builds the section adapter from
 * sections. Choosing a section loads that section's subject list or hides the subject spinner.
 * Selected positions survive recreation through the saved state; a fresh screen uses the
 * controller's initial section index. Sending requires a non-empty body.
 */
package com.apps.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.manager.AnalyticsManager;
import com.apps.sdk.mvp.feedback.presentor.IFeedbackController;
import com.apps.sdk.mvp.feedback.view.IContactUsFragment;

import java.util.List;

public class ContactUsFragment extends BaseContentFragment implements IContactUsFragment {

    protected Spinner section;
    protected Spinner subject;

    /**
     * subjects is indexed in step with sections: subjects.get(i) holds the subjects for section i.
     */
    protected  List<String> sections;
    protected  List<List<String>> subjects;

    protected AnalyticsManager analyticsManager;

    private  EditText feedBackText;
    private  Button feedSendButton;

    /**
     * This field and the two positions are filled only when onCreate receives saved state.
     */
    private boolean wasRestored;
    private int savedSectionPosition;
    private int savedSubjectPosition;

    private IFeedbackController feedbackController;

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    private final String KEY_STATE_SELECTED_SECTION = "KEY_STATE_SELECTED_SECTION";
    private final String KEY_STATE_SELECTED_SUBJECT = "KEY_STATE_SELECTED_SUBJECT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            wasRestored = savedInstanceState != null;
            savedSectionPosition = savedInstanceState.getInt(KEY_STATE_SELECTED_SECTION);
            savedSubjectPosition = savedInstanceState.getInt(KEY_STATE_SELECTED_SUBJECT);
        }
        // The controller is created after the saved positions are read.
        feedbackController = getApplication().getPresenterInjector().createFeedbackController(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        analyticsManager = getApplication().getAnalyticsManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_us;
    }

    @Override
    public String getTitle() {
        return getString(R.string.side_navigation_feedback);
    }

    @Override
    public void clear(){
        // Only the text is cleared; both spinner selections stay as they are.
        feedBackText.setText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        feedbackController.onFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        feedbackController.onFragmentStop();
    }

    @Override
    public void initUI() {
        section = (Spinner) getView().findViewById(R.id.contact_us_section);
        section.setPrompt(getString(R.string.settings_contact_us_section_prompt));
        section.setOnItemSelectedListener(sectionSelectedListener);

        // Requires sections to have been set through initStringResources.
        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, sections);
        sectionAdapter.setDropDownViewResource(R.layout.item_spinner_drop_down);
        section.setAdapter(sectionAdapter);

        subject = (Spinner) getView().findViewById(R.id.contact_us_subject);
        subject.setPrompt(getString(R.string.settings_contact_us_subject_prompt));

        feedBackText = (EditText)getView().findViewById(R.id.contact_us_edit_block);
        feedSendButton = (Button) getView().findViewById(R.id.send_feedback);
        feedSendButton.setOnClickListener(sendClickListener);

        section.setClickable(true);
        subject.setClickable(true);

        // A restored screen reapplies both saved positions; otherwise the controller picks the
        // initial section.
        if (wasRestored) {
            section.setSelection(savedSectionPosition);
            subject.setSelection(savedSubjectPosition);
        } else
            setInitialCategoryIndex();
    }

    private AdapterView.OnItemSelectedListener sectionSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The subject spinner is hidden when the position has no matching subject list or the
            // list is empty. For example, with three sections and two subject lists, position 2
            // fails 2 <= 1 and the spinner is hidden.
            if(position <= subjects.size()-1 && subjects.get(position).size() > 0) {
                subject.setVisibility(View.VISIBLE);
                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, subjects.get(position));
                subjectAdapter.setDropDownViewResource(R.layout.item_spinner_drop_down);
                subject.setAdapter(subjectAdapter);
            } else {
                subject.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    private void setInitialCategoryIndex() {
        section.setSelection(feedbackController.getInitialCategoryIndex());
    }

    private void sendFeedBack() {
        String body = feedBackText.getText().toString();

        // An empty body only shows a long toast, and nothing is sent.
        if (TextUtils.isEmpty(body)) {
            Toast.makeText(getActivity(), R.string.settings_contact_us_empty_body, Toast.LENGTH_LONG).show();
        } else {
            String selectedSection = section.getSelectedItem().toString();
            // A hidden subject spinner has no valid selection for this section, so the subject is
            // then left empty.
            String selectedSubject = subject.getVisibility() == View.VISIBLE ? subject.getSelectedItem().toString() : "";
            feedbackController.sendFeedBack(selectedSection, selectedSubject, body);
        }
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendFeedBack();
        }
    };

    @Override
    public void initStringResources(List<String> sections, List<List<String>> subjects) {
        this.sections = sections;
        this.subjects = subjects;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Positions are saved only after both string lists have been provided.
        if (sections != null && subjects != null) {
            outState.putInt(KEY_STATE_SELECTED_SECTION, section.getSelectedItemPosition());
            outState.putInt(KEY_STATE_SELECTED_SUBJECT, subject.getSelectedItemPosition());
        }
        super.onSaveInstanceState(outState);
    }
}
