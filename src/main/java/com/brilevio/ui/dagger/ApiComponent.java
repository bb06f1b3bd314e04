/*
 * Declares the Dagger component that fills the injected fields of the app's screens from the
 * bindings reachable through ApiModule. A caller builds one instance, then passes each screen
 * object to the inject overload for its exact type. The generated DaggerApiComponent carries out
 * the field assignment.
 */
package com.brilevio.ui.dagger;

import com.brilevio.ui.ActivationPage;
import com.brilevio.ui.AddAccount;
import com.brilevio.ui.FcmbMain;
import com.brilevio.ui.MiniStatementActivity;
import com.brilevio.ui.PayAirtimeDataActivity;
import com.brilevio.ui.PayCableTvFinal;
import com.brilevio.ui.PayCableTvVerify;
import com.brilevio.ui.PayChurchesActivity;
import com.brilevio.ui.PayDataActivity;
import com.brilevio.ui.PayElectricity;
import com.brilevio.ui.ReplyToMessageFinalActivity;
import com.brilevio.ui.SavedTransaction;
import com.brilevio.ui.SavedTransactionSend;
import com.brilevio.ui.SendMessageActivity;
import com.brilevio.ui.SignUp;
import com.brilevio.ui.SignUpExisting;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApiModule.class)
public interface ApiComponent {

    /**
     * Dagger picks the injector by the argument's static type, so a subclass passed through one of
     * these overloads gets only the declared type's fields filled.
     */
    void inject(ReplyToMessageFinalActivity replyToMessageFinalActivity);

    void inject(SavedTransactionSend savedTransactionSend);

    void inject(SendMessageActivity sendMessageActivity);

    void inject(SavedTransaction savedTransaction);

    void inject(PayDataActivity payDataActivity);

    void inject(PayElectricity payElectricity);

    void inject(ActivationPage activationPage);

    void inject(SignUpExisting signUpExisting);

    void inject(AddAccount addAccount);

    void inject(SignUp signUp);

    void inject(PayChurchesActivity payChurchesActivity);

    void inject(FcmbMain fcmbMain);

    void inject(PayAirtimeDataActivity payAirtimeDataActivity);

    void inject(PayCableTvFinal payCableTvFinal);

    void inject(PayCableTvVerify payCableTvVerify);

    void inject(MiniStatementActivity miniStatementActivity);

    /**
     * Declares the two steps a caller needs: supply the required ApiModule, then build.
     */
    interface Builder {

        ApiComponent build();

        Builder apiModule(ApiModule apiModule);
    }

}
