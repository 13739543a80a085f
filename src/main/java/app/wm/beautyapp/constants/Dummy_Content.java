/*
 * Builds a fixed list of sample Bank records in memory, with no input and no outside data source.
 * The single static method fills each record through setters and returns them in a new list, so a
 * caller can change the list without affecting later calls.
 */
package app.wm.beautyapp.constants;

import app.wm.beautyapp.modal.Bank;

import java.util.ArrayList;

public class Dummy_Content {


    /**
     * Returns eleven Bank entries, bank through bank10, which all carry the same name, masked
     * account text and date label. Each call allocates fresh objects, so no two calls return the
     * same list.
     */
    public static ArrayList<Bank>  banks(){

        ArrayList<Bank> banks = new ArrayList<>();

        Bank bank = new Bank();
        bank.setBank_name("ICICI Bank");
        bank.setAccc_nmbr("**** **** 7867");
        bank.setBank_date("Valid Mon: 12/18");

        Bank bank1 = new Bank();
        bank1.setBank_name("ICICI Bank");
        bank1.setAccc_nmbr("**** **** 7867");
        bank1.setBank_date("Valid Mon: 12/18");

        Bank bank2 = new Bank();
        bank2.setBank_name("ICICI Bank");
        bank2.setAccc_nmbr("**** **** 7867");
        bank2.setBank_date("Valid Mon: 12/18");

        Bank bank3 = new Bank();
        bank3.setBank_name("ICICI Bank");
        bank3.setAccc_nmbr("**** **** 7867");
        bank3.setBank_date("Valid Mon: 12/18");

        Bank bank4 = new Bank();
        bank4.setBank_name("ICICI Bank");
        bank4.setAccc_nmbr("**** **** 7867");
        bank4.setBank_date("Valid Mon: 12/18");

        Bank bank5 = new Bank();
        bank5.setBank_name("ICICI Bank");
        bank5.setAccc_nmbr("**** **** 7867");
        bank5.setBank_date("Valid Mon: 12/18");


        Bank bank6 = new Bank();
        bank6.setBank_name("ICICI Bank");
        bank6.setAccc_nmbr("**** **** 7867");
        bank6.setBank_date("Valid Mon: 12/18");

        Bank bank7 = new Bank();
        bank7.setBank_name("ICICI Bank");
        bank7.setAccc_nmbr("**** **** 7867");
        bank7.setBank_date("Valid Mon: 12/18");

        Bank bank8 = new Bank();
        bank8.setBank_name("ICICI Bank");
        bank8.setAccc_nmbr("**** **** 7867");
        bank8.setBank_date("Valid Mon: 12/18");


        Bank bank9 = new Bank();
        bank9.setBank_name("ICICI Bank");
        bank9.setAccc_nmbr("**** **** 7867");
        bank9.setBank_date("Valid Mon: 12/18");


        Bank bank10 = new Bank();
        bank10.setBank_name("ICICI Bank");
        bank10.setAccc_nmbr("**** **** 7867");
        bank10.setBank_date("Valid Mon: 12/18");



        // The adds follow variable order, so index 0 is bank and index 10 is bank10; because the
        // contents are identical, the order cannot be seen in the values.
        banks.add(bank);
        banks.add(bank1);
        banks.add(bank2);
        banks.add(bank3);
        banks.add(bank4);
        banks.add(bank5);
        banks.add(bank6);
        banks.add(bank7);
        banks.add(bank8);
        banks.add(bank9);
        banks.add(bank10);


        return banks;
    }
}
