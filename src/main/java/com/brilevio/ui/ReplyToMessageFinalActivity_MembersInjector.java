/*
 * Dagger member injector for ReplyToMessageFinalActivity: each injectMembers call assigns
 * pushProvider.get() to the push field and throws NullPointerException on a null instance.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Push;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReplyToMessageFinalActivity_MembersInjector implements MembersInjector<ReplyToMessageFinalActivity> {
  private final Provider<Push> pushProvider;

  public ReplyToMessageFinalActivity_MembersInjector(Provider<Push> pushProvider) {
    // This is checked only when Java assertions are enabled; otherwise a null provider fails
    // later, at injection.
    assert pushProvider != null;
    this.pushProvider = pushProvider;
  }

  public static MembersInjector<ReplyToMessageFinalActivity> create(Provider<Push> pushProvider) {
    return new ReplyToMessageFinalActivity_MembersInjector(pushProvider);
  }

  @Override
  public void injectMembers(ReplyToMessageFinalActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.push = pushProvider.get();
  }
}
