package app.wm.beautyapp.modal;

/**
 * One question and answer as FAQActivity parses it; selected is the only settable field and starts
 * false unless the data sets it.
 */
public class FaqsQuestionAnswer {

    private String question;
    private String answer;
    private boolean selected;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
