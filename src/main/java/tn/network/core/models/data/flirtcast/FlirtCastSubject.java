/*
 * Pairs a subject id with its display text. The constructor sets both through the public setters,
 * so any check later added to a setter also applies at construction.
 */
package tn.network.core.models.data.flirtcast;

public class FlirtCastSubject {
    private String subjectId;
    private String subjectText;

    public FlirtCastSubject(String subjectId, String subjectText) {
        setSubjectId(subjectId);
        setSubjectText(subjectText);
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectText() {
        return subjectText;
    }

    public void setSubjectText(String subjectText) {
        this.subjectText = subjectText;
    }

    @Override
    public String toString() {
        // Returns the text unchanged, so a null subjectText gives null here rather than a fallback
        // string.
        return getSubjectText();
    }
}
