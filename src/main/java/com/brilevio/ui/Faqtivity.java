/*
 * Hosts a second FAQ screen: a toolbar whose back arrow triggers onBackPressed, and an
 * ExpandableListView filled by FaqAdapter with this activity as its child-click listener. Like the
 * disclaimer screen, it shares the application's inactivity timer, refreshing it on every user
 * interaction. On resume after expiry it restarts at Login in a fresh task, though here no stored
 * token is removed. It also holds two parallel lists, groupItem for questions and childItem for
 * answers, which setGroupData and setChildGroupData fill in matching order.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

import java.util.ArrayList;

public class Faqtivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    private static final String TAG = Faqtivity.class.getName();
    /**
     * Question texts; the entry at index i pairs with childItem entry i.
     */
    ArrayList<String> groupItem = new ArrayList<String>();
    /**
     * Each entry is itself an ArrayList<String> holding one answer, which is why the element type
     * is Object.
     */
    ArrayList<Object> childItem = new ArrayList<Object>();

    /**
     * Same cast as the other screens; it throws ClassCastException if the application is not of
     * that class.
     */
    public Fcmb getApp() {return (Fcmb) getApplication();}

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On expiry the timer is touched and the flag cleared before starting Login. NEW_TASK with
        // CLEAR_TASK removes every activity in the task, so Back cannot return to this screen.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Intent intent=new Intent(this,Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);

        setSupportActionBar(toolbar);
        // Clears the default title text from the toolbar.
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the device Back key.
                onBackPressed();
            }
        });

        ExpandableListView faqList=(ExpandableListView)findViewById(R.id.listview_Faqs);

        // Divider height is whatever Util.dptopx returns for 2, and the next line removes the
        // built-in group indicator.
        faqList.setDividerHeight(Util.dptopx(this,2));
        faqList.setGroupIndicator(null);
        faqList.setClickable(true);
        FaqAdapter adapter = new FaqAdapter(this);
        faqList.setAdapter(adapter);
        // This activity receives child clicks. Because onChildClick returns false, the list keeps
        // its default handling.
        faqList.setOnChildClickListener(this);
    }

    /**
     * Appends twelve questions in a fixed order. Calling it twice duplicates every entry, since
     * the list is never cleared.
     */
    public void setGroupData() {
        groupItem.add("What is BrileVio?");
        groupItem.add("What are the benefits of BrileVio?");
        groupItem.add("Who can use the BrileVio Service?");
        groupItem.add("Will I be charged for transferring money into another Fcmb Bank account?");
        groupItem.add("What happens if my phone/SIM is lost, stolen or damaged?");
        groupItem.add("Who do I contact for support?");
        groupItem.add("How do I Register or Activate My brilevio?");
        groupItem.add("What do I do when I forgot my Pin?");
        groupItem.add("What do I do when I didn\u2019t get My Activation code?");
        groupItem.add("What do I do when I forgot my Password?");
        groupItem.add("What do I do when I forgot the answers to my Security Questions?");
        groupItem.add("How do I add my other accounts to brilevio?");
    }

    public void setChildGroupData() {
        // Each answer goes into its own one-element list, which is then added to childItem. This
        // gives twelve entries, whose order must match setGroupData so that answer i belongs to
        // question i.
        ArrayList<String> child = new ArrayList<String>();
        child.add("BrileVio is a service designed to make banking easier and more convenient for you. It basically places your bank in your phone.");
        childItem.add(child);

        // A new list is created for each answer. Reusing the previous one would make every
        // childItem entry the same object holding all the answers.
        child = new ArrayList<String>();
        child.add("It allows you check your account balance on the Go, Purchase airtime (Airtel, 9Mobile, Glo, MTN), Pay bills (DStv, PHCN, e.t.c), Transfer money to Fcmb Bank, other bank accounts and so much more.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Fcmb Bank Mobile banking service is available to every Fcmb bank customer with a phone.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("No, transferring money within Fcmb Bank is FREE, while there shall be a processing charge for transfers to accounts in other banks.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Your money is safe. Your account PIN protects your brilevio account. All you need to do is to contact the Yes Centre on these numbers: 08000000001, 0700 00000001, 01-0000001, 01-0000002 or email\u00a0helpdesk@mobilebank.example. Alternatively, please visit your nearest branch for support.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("For complaints and dispute, contact our Yes Centre on these numbers: 08000000001, 0700 00000001, 01-0000001, 01-0000002 or email\u00a0helpdesk@mobilebank.example.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("After downloading the brilevio App from the application store, select (Sign up) if you are a new user, provide your credentials to register and activate. If you are an existing user, select (Existing user?) and provide your credentials to register and activate.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Login to the brilevio App with your phone number & password, then\u00a0select the menu button on the top left of the app screen. Select (My Profile), then select the (Pin Reset) option. You will be required to provide any 2 answers to your security questions created during registration. The answers are case sensitive and can be provided in any order. Finally, create a new PIN and save.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("On the (Enter Activation Code) page, click on the (Resend Activation Code) button or dial\u00a0*389*076*0#\u00a0from your bank registered line to get an activiation code.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("On the login page, click on (forgot password) button. You will be required to provide any 2 answers to your security questions created during registration. The answers are case sensitive and can be provided in any order. Finally, create a new password and save.");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Login to brilevio with your phone number & password, then select the menu button on the top left of the app screen. Select (My Profile), then select the (Forgot Security Questions) option. You will be prompted to create a new set of security questions. You will then be required to enter your current PIN to save.");
        childItem.add(child);
        // The twelfth entry, at index 11, pairs with the last question added in setGroupData.
        child = new ArrayList<>();
        child.add("Login to brilevio with your phone number & password, then select the menu button on the top left of the app screen. Select My Accounts, then click the (+) sign on the top right of the\u00a0(My Accounts)\u00a0page. Enter the account number of the account you want to add, select the account type and enter\u00a0your existing\u00a0primary brilevio PIN then press send.");
        childItem.add(child);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
