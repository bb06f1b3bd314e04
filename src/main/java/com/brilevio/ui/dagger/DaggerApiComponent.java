/*
 * Implements ApiComponent by wiring Dagger factories into a graph of providers once, at
 * construction, then routing each inject call to a prebuilt members injector. initialize first
 * creates the OkHttpClient and Gson providers and feeds both into the Retrofit provider. It then
 * derives the Api and Push services from Retrofit and wraps each in DoubleCheck, so a component
 * creates at most one of each, lazily on first get. The members injectors hold those shared
 * providers, so screens injected through the same component get the same network objects.
 * Instances come only from builder().build().
 */
package com.brilevio.ui.dagger;

import com.brilevio.ui.ActivationPage;
import com.brilevio.ui.ActivationPage_MembersInjector;
import com.brilevio.ui.AddAccount;
import com.brilevio.ui.AddAccount_MembersInjector;
import com.brilevio.ui.FcmbMain;
import com.brilevio.ui.FcmbMain_MembersInjector;
import com.brilevio.ui.MiniStatementActivity;
import com.brilevio.ui.MiniStatementActivity_MembersInjector;
import com.brilevio.ui.PayAirtimeDataActivity;
import com.brilevio.ui.PayAirtimeDataActivity_MembersInjector;
import com.brilevio.ui.PayCableTvFinal;
import com.brilevio.ui.PayCableTvFinal_MembersInjector;
import com.brilevio.ui.PayCableTvVerify;
import com.brilevio.ui.PayCableTvVerify_MembersInjector;
import com.brilevio.ui.PayChurchesActivity;
import com.brilevio.ui.PayChurchesActivity_MembersInjector;
import com.brilevio.ui.PayDataActivity;
import com.brilevio.ui.PayDataActivity_MembersInjector;
import com.brilevio.ui.PayElectricity;
import com.brilevio.ui.PayElectricity_MembersInjector;
import com.brilevio.ui.ReplyToMessageFinalActivity;
import com.brilevio.ui.ReplyToMessageFinalActivity_MembersInjector;
import com.brilevio.ui.SavedTransaction;
import com.brilevio.ui.SavedTransactionSend;
import com.brilevio.ui.SavedTransactionSend_MembersInjector;
import com.brilevio.ui.SavedTransaction_MembersInjector;
import com.brilevio.ui.SendMessageActivity;
import com.brilevio.ui.SendMessageActivity_MembersInjector;
import com.brilevio.ui.SignUp;
import com.brilevio.ui.SignUpExisting;
import com.brilevio.ui.SignUpExisting_MembersInjector;
import com.brilevio.ui.SignUp_MembersInjector;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.Push;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApiComponent implements ApiComponent {
  /**
   * Providers for the shared network objects, assigned only in initialize and never changed after
   * construction.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<Push> providePushApiProvider;

  /**
   * One members injector per screen type, each given just the providers that screen needs. For
   * example, ReplyToMessageFinalActivity and SendMessageActivity take only Push, while FcmbMain
   * takes Api, Gson and OkHttpClient.
   */
  private MembersInjector<ReplyToMessageFinalActivity>
      replyToMessageFinalActivityMembersInjector;

  private Provider<Api> provideApiProvider;

  private MembersInjector<SavedTransactionSend>
      savedTransactionSendMembersInjector;

  private MembersInjector<SendMessageActivity>
      sendMessageActivityMembersInjector;

  private MembersInjector<SavedTransaction>
      savedTransactionMembersInjector;

  private MembersInjector<PayDataActivity> payDataActivityMembersInjector;

  private MembersInjector<PayElectricity> payElectricityMembersInjector;

  private MembersInjector<ActivationPage> activationPageMembersInjector;

  private MembersInjector<SignUpExisting> signUpExistingMembersInjector;

  private MembersInjector<AddAccount> addAccountMembersInjector;

  private MembersInjector<SignUp> signUpMembersInjector;

  private MembersInjector<PayChurchesActivity>
      payChurchesActivityMembersInjector;

  private MembersInjector<FcmbMain> fcmbMainMembersInjector;

  private MembersInjector<PayAirtimeDataActivity>
      payAirtimeDataActivityMembersInjector;

  private MembersInjector<PayCableTvFinal> payCableTvFinalMembersInjector;

  private MembersInjector<PayCableTvVerify> payCableTvVerifyMembersInjector;

  private MembersInjector<MiniStatementActivity>
      miniStatementActivityMembersInjector;

  /**
   * Private, so the only route in is Builder.build, which has already defaulted networkingModule
   * and rejected a missing apiModule.
   */
  private DaggerApiComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statement order matters: later statements read earlier fields as factory arguments, so moving
   * a provider below its first use would hand null to that factory.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck memoizes the factory. The first get builds the client, later gets return the
    // same object, and concurrent first calls still yield one instance.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkingModule_ProvideOkHttpClientFactory.create(builder.networkingModule));
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkingModule_ProvideGsonFactory.create(builder.networkingModule));
    // Retrofit reads both providers above. For example, the first Api get triggers Retrofit, which
    // in turn triggers the OkHttpClient and Gson creation.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            ApiModule_ProvideRetrofitFactory.create(
                builder.apiModule, provideOkHttpClientProvider, provideGsonProvider));
    this.providePushApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvidePushApiFactory.create(builder.apiModule, provideRetrofitProvider));
    // Members injectors are not wrapped in DoubleCheck; sharing comes from the scoped providers
    // they are given.
    this.replyToMessageFinalActivityMembersInjector =
        ReplyToMessageFinalActivity_MembersInjector.create(providePushApiProvider);
    // Api and Push share this one Retrofit provider, so both services use the same client and
    // Gson.
    this.provideApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiFactory.create(builder.apiModule, provideRetrofitProvider));
    this.savedTransactionSendMembersInjector =
        SavedTransactionSend_MembersInjector.create(provideApiProvider);
    this.sendMessageActivityMembersInjector =
        SendMessageActivity_MembersInjector.create(providePushApiProvider);
    this.savedTransactionMembersInjector =
        SavedTransaction_MembersInjector.create(provideApiProvider);
    this.payDataActivityMembersInjector =
        PayDataActivity_MembersInjector.create(provideApiProvider);
    this.payElectricityMembersInjector =
        PayElectricity_MembersInjector.create(provideApiProvider);
    this.activationPageMembersInjector =
        ActivationPage_MembersInjector.create(provideApiProvider);
    // SignUpExisting and SignUp also receive the OkHttpClient provider, the same memoized client
    // Retrofit is built on.
    this.signUpExistingMembersInjector =
        SignUpExisting_MembersInjector.create(provideApiProvider, provideOkHttpClientProvider);
    this.addAccountMembersInjector =
        AddAccount_MembersInjector.create(provideApiProvider);
    this.signUpMembersInjector =
        SignUp_MembersInjector.create(provideApiProvider, provideOkHttpClientProvider);
    this.payChurchesActivityMembersInjector =
        PayChurchesActivity_MembersInjector.create(provideApiProvider);
    this.fcmbMainMembersInjector =
        FcmbMain_MembersInjector.create(
            provideApiProvider, provideGsonProvider, provideOkHttpClientProvider);
    this.payAirtimeDataActivityMembersInjector =
        PayAirtimeDataActivity_MembersInjector.create(provideApiProvider);
    this.payCableTvFinalMembersInjector =
        PayCableTvFinal_MembersInjector.create(provideApiProvider);
    this.payCableTvVerifyMembersInjector =
        PayCableTvVerify_MembersInjector.create(provideApiProvider, provideGsonProvider);
    this.miniStatementActivityMembersInjector =
        MiniStatementActivity_MembersInjector.create(
            provideApiProvider, provideGsonProvider, provideOkHttpClientProvider);
  }

  /**
   * Each inject method forwards to its matching injector field. All of those fields are set during
   * construction, so none is null once a caller holds the component.
   */
  @Override
  public void inject(ReplyToMessageFinalActivity replyToMessageFinalActivity) {
    replyToMessageFinalActivityMembersInjector.injectMembers(replyToMessageFinalActivity);
  }

  @Override
  public void inject(SavedTransactionSend savedTransactionSend) {
    savedTransactionSendMembersInjector.injectMembers(savedTransactionSend);
  }

  @Override
  public void inject(SendMessageActivity sendMessageActivity) {
    sendMessageActivityMembersInjector.injectMembers(sendMessageActivity);
  }

  @Override
  public void inject(SavedTransaction savedTransaction) {
    savedTransactionMembersInjector.injectMembers(savedTransaction);
  }

  @Override
  public void inject(PayDataActivity payDataActivity) {
    payDataActivityMembersInjector.injectMembers(payDataActivity);
  }

  @Override
  public void inject(PayElectricity payElectricity) {
    payElectricityMembersInjector.injectMembers(payElectricity);
  }

  @Override
  public void inject(ActivationPage activationPage) {
    activationPageMembersInjector.injectMembers(activationPage);
  }

  @Override
  public void inject(SignUpExisting signUpExisting) {
    signUpExistingMembersInjector.injectMembers(signUpExisting);
  }

  @Override
  public void inject(AddAccount addAccount) {
    addAccountMembersInjector.injectMembers(addAccount);
  }

  @Override
  public void inject(SignUp signUp) {
    signUpMembersInjector.injectMembers(signUp);
  }

  @Override
  public void inject(PayChurchesActivity payChurchesActivity) {
    payChurchesActivityMembersInjector.injectMembers(payChurchesActivity);
  }

  @Override
  public void inject(FcmbMain fcmbMain) {
    fcmbMainMembersInjector.injectMembers(fcmbMain);
  }

  @Override
  public void inject(PayAirtimeDataActivity payAirtimeDataActivity) {
    payAirtimeDataActivityMembersInjector.injectMembers(payAirtimeDataActivity);
  }

  @Override
  public void inject(PayCableTvFinal payCableTvFinal) {
    payCableTvFinalMembersInjector.injectMembers(payCableTvFinal);
  }

  @Override
  public void inject(PayCableTvVerify payCableTvVerify) {
    payCableTvVerifyMembersInjector.injectMembers(payCableTvVerify);
  }

  @Override
  public void inject(MiniStatementActivity miniStatementActivity) {
    miniStatementActivityMembersInjector.injectMembers(miniStatementActivity);
  }

  /**
   * Collects module instances before construction: networkingModule is optional, apiModule is
   * required.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private NetworkingModule networkingModule;

    private Builder() {}

    /**
     * Example: builder().apiModule(m).build() creates a default NetworkingModule, while
     * builder().build() with no apiModule throws IllegalStateException naming ApiModule's class.
     * Calling build twice gives two components with separate singletons but the same module
     * objects.
     */
    public ApiComponent build() {
      if (networkingModule == null) {
        this.networkingModule = new NetworkingModule();
      }
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApiComponent(this);
    }

    public Builder apiModule(ApiModule apiModule) {
      // checkNotNull rejects null right away, so a null can't reach the missing-module test in
      // build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Optional, and it lets a caller substitute a NetworkingModule instance, such as a subclass
     * that overrides its provide methods.
     */
    public Builder networkingModule(NetworkingModule networkingModule) {
      this.networkingModule = Preconditions.checkNotNull(networkingModule);
      return this;
    }
  }
}
