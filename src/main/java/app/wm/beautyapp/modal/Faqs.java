package app.wm.beautyapp.modal;

/**
 * FAQ category as FAQActivity parses it; its String id is what callFaqQuestionService sends to
 * load that category's questions.
 */
public class Faqs {

    private String id;
    private String faq_category;
    private String category_image;

    public String getId() {
        return id;
    }

    public String getFaq_category() {
        return faq_category;
    }

    public String getCategory_image() {
        return category_image;
    }
}
