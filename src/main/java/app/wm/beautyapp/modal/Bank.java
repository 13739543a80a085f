/*
 * Bank account row with three String fields, each with a getter and setter. It is not
 * Serializable, so it cannot be put into an Intent extra as a Serializable.
 */
package app.wm.beautyapp.modal;

public class Bank {

    private String bank_name;
    private String accc_nmbr;
    private String bank_date;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccc_nmbr() {
        return accc_nmbr;
    }

    public void setAccc_nmbr(String accc_nmbr) {
        this.accc_nmbr = accc_nmbr;
    }

    public String getBank_date() {
        return bank_date;
    }

    public void setBank_date(String bank_date) {
        this.bank_date = bank_date;
    }
}
