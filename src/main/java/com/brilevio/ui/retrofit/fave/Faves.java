/*
 * Sends favorite create, edit and delete requests to the Api service and reports each outcome with
 * a Toast. Every request method first calls ensureApi, which builds the shared static Api on first
 * use, then serializes its request model with the shared Gson and enqueues the call. A response
 * body equal to "1" after trimming counts as success. Edit and delete then also invoke the
 * caller's callback, and never do so on error. The SavedFave overloads read the stored phone
 * number and build the Delete or Edit model before delegating.
 */
package com.brilevio.ui.retrofit.fave;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Faves {
 /**
  * Created lazily by ensureApi and reused by every later call.
  */
 private static Api api;
 private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

 public static void create(final Context context, Create model) {
  Faves.ensureApi();
  api.createFave(gson.toJson(model))
     .enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
       // Success needs a non-null body equal to "1" after trimming, so " 1\n" counts, while "ok"
       // or an empty body shows the error toast. Retrofit delivers these callbacks on the Android
       // main thread, which Toast needs.
       if (response.body() != null && response.body().trim().equals("1"))
        Toast.makeText(context, "Favorite saved successfully", Toast.LENGTH_LONG).show();
       else
        Toast.makeText(context, "Error saving to favorites", Toast.LENGTH_LONG).show();
      }

      // Network and conversion failures end up here. The create path takes no callback, so the
      // Toast is the only signal of the outcome.
      @Override
      public void onFailure(Call<String> call, Throwable t) {
       Toast.makeText(context, "Error saving to favorites", Toast.LENGTH_LONG).show();
      }
     });
 }

 public static void delete(final Context context, Delete model, final Delete.Callback callback) {
  Faves.ensureApi();
  api.deleteFave(gson.toJson(model))
     .enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
       if (response.body() != null && response.body().trim().equals("1")) {
        Toast.makeText(context, "Favorite deleted successfully", Toast.LENGTH_LONG).show();
        // Runs only after a successful delete, following the Toast. A failed or erroring request
        // never reaches the callback.
        callback.onDeleted();
       } else {

        Toast.makeText(context, "Error deleting favorite", Toast.LENGTH_LONG).show();
       }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
       Toast.makeText(context, "Error deleting to favorite", Toast.LENGTH_LONG).show();
      }
     });
 }


 public static void delete(final Context context, SavedFave fave, final Delete.Callback callback) {
  // If no phone number was stored, the empty default is sent as mobile.
  String phoneNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("phonenumber", "");
  Faves.delete(context, Delete.from(phoneNumber, fave), callback);
 }


 public static void edit(final Context context, Edit model, final Edit.Callback callback) {
  Faves.ensureApi();
  api.editFave(gson.toJson(model))
     .enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
       // A null body becomes "", which then fails the "1" check below.
       String res = response.body() == null ? "" : response.body().trim();
       if (res.equals("1")) {
        Toast.makeText(context, "Favorite edited successfully", Toast.LENGTH_LONG).show();
        callback.onEdited();
       } else {

        Toast.makeText(context, "Error editing favorite", Toast.LENGTH_LONG).show();
       }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
       Toast.makeText(context, "Error editing favorite", Toast.LENGTH_LONG).show();
      }
     });
 }


 public static void edit(final Context context, SavedFave fave, final Edit.Callback callback) {
  String phoneNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("phonenumber", "");
  Faves.edit(context, Edit.from(phoneNumber, fave), callback);
 }

 private static void ensureApi() {
  if (api == null) {
   OkHttpClient httpClient = new OkHttpClient.Builder()
      .build();
   // Retrofit asks converter factories in the order they were added, so StringConverterFactory
   // gets the first chance at each type and Gson handles whatever it declines.
   Retrofit retrofit = new Retrofit.Builder()
      .baseUrl(Api.BASE_URL)
      .client(httpClient)
      .addConverterFactory(new StringConverterFactory())
      .addConverterFactory(GsonConverterFactory.create())
      .build();
   api = retrofit.create(Api.class);
  }
 }

 /**
  * Request body for a new favorite. Gson writes every field, token and appid included, under its
  * field name, so renaming a field changes the JSON key. Each subclass constructor fills the
  * fields for one merchanttype.
  */
 public static class Create {
  protected String token = "CreateFav";
  protected String appid = EtzModel.appID;

  protected String mobile;
  protected String nickname;

  protected String serviceid;
  protected String receiverphone = "";
  protected String merchanttype;
  protected String alias;

  public static class DATA extends Create {
   public DATA(String myNumber, String telcoAlias, String numberTotopUp, String name) {
    super();
    this.mobile = myNumber;
    this.nickname = name;
    this.alias = telcoAlias;
    // The number being topped up fills both serviceid and receiverphone.
    this.serviceid = numberTotopUp;
    this.receiverphone = numberTotopUp;
    this.merchanttype = "data";
   }
  }

  public static class AIRTIME extends Create {
   public AIRTIME(String myNumber, String telcoAlias, String numberTotopUp, String name) {
    super();
    this.mobile = myNumber;
    this.nickname = name;
    this.alias = telcoAlias;
    // As in DATA, the top-up number fills both serviceid and receiverphone; only merchanttype
    // differs.
    this.serviceid = numberTotopUp;
    this.receiverphone = numberTotopUp;
    this.merchanttype = "telcos";
   }
  }

  public static class BANK extends Create {
   public BANK(String myNumber, String bank_edit_alias, String bank_edit_number, String bank_edit_name, String receiverphone) {
    super();
    this.mobile = myNumber;
    this.nickname = bank_edit_name;
    this.serviceid = bank_edit_number;
    // Unlike the top-up types, receiverphone comes in as its own argument instead of copying
    // serviceid.
    this.receiverphone = receiverphone;
    this.merchanttype = "bank";
    this.alias = bank_edit_alias;
   }
  }

  public static class BILLER extends Create {
   public BILLER(String myNumber, String billerAlias, String billerCode, String nameOfFav) {
    super();
    this.mobile = myNumber;
    this.nickname = nameOfFav;
    this.serviceid = billerCode;
    // Billers have no receiving phone, so the literal "NA" replaces the empty default.
    this.receiverphone = "NA";
    this.merchanttype = "biller";
    this.alias = billerAlias;
   }
  }
 }

 /**
  * Edit request body. It follows the same token and appid pattern as Create and identifies the
  * favorite by alias, serviceid and mobile, with the nickname read from the SavedFave.
  */
 public static class Edit {
  protected String token = "EditFav";
  protected String appid = EtzModel.appID;

  protected String alias;
  protected String serviceid;
  protected String mobile;
  protected String nickname;

  public interface Callback {
   void onEdited();
  }

  /**
   * fave must be non-null. Its merchantalias becomes alias.
   */
  public static Edit from(String mobile, SavedFave fave) {
   Edit edit = new Edit();
   edit.mobile = mobile;
   edit.nickname = fave.getNickname();
   edit.serviceid = fave.getServiceid();
   edit.alias = fave.getMerchantalias();
   return edit;
  }
 }

 public static class Delete {
  protected String token = "DeleteFav";
  protected String appid = EtzModel.appID;


  protected String alias;
  protected String serviceid;
  protected String mobile;
  protected String nickname;

  public interface Callback {
   void onDeleted();
  }

  /**
   * Mirrors Edit.from field for field; only the token value differs between the two request
   * bodies.
   */
  public static Delete from(String mobile, SavedFave fave) {
   Delete del = new Delete();
   del.mobile = mobile;
   del.nickname = fave.getNickname();
   del.serviceid = fave.getServiceid();
   del.alias = fave.getMerchantalias();
   return del;
  }
 }
}
