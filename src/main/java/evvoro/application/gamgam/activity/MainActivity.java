/*
 * Lets the user pick a school grade from a fixed list and remembers the choice in SharedPref. It
 * then fetches that grade's books from the server and shows them in a three-column grid whose
 * items open PracticeActivity. onCreate reads the saved grade index and calls list_class. For a
 * saved index, list_class sets the title and Setting.typeclass and calls book; otherwise it shows
 * the picker. Picking a grade saves its index and shows PriDialog, whose button recreates the
 * activity so onCreate runs again with the new index. The one book request's response also carries
 * the support link and an optional app promotion handled by ADS.
 */
package evvoro.application.gamgam.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import evvoro.application.gamgam.Adapter.BookAdapter;
import evvoro.application.gamgam.Adapter.ClassAdapter;
import evvoro.application.gamgam.Models.ModelBook;
import evvoro.application.gamgam.Models.ModelClass;
import evvoro.application.gamgam.R;
import evvoro.application.gamgam.asyncTask.Request;
import evvoro.application.gamgam.interfaces.RequestListener;
import evvoro.application.gamgam.sharedPref.Setting;
import evvoro.application.gamgam.sharedPref.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    RecyclerView recyclerViewbook, recyclerViewclass;
    ArrayList<ModelBook> models_book;
    ArrayList<ModelClass> models_class;

    BookAdapter adapter_book;
    ClassAdapter adapter_class;
    SharedPref sharedPref ;
    /**
     * type is the index of the chosen grade in models_class, or 100 while the picker must be
     * shown; it is read from SharedPref at start and set to 100 by tapping the title.
     */
    TextView  getclass ; ProgressBar  progressBar ;int type;  ImageView support;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        sharedPref = new SharedPref(this);
        getclass = findViewById(R.id.Level_7_app_title);
        progressBar = findViewById(R.id.progressBar);
        support = findViewById(R.id.support);

        progressBar.setVisibility(View.GONE);

        // The stored value is used directly as a list index in list_class, so it must be 100 or
        // one of 0 to 16, one for each of the 17 grades.
        type = sharedPref.getTypeClass();

        getclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 100 means "no class chosen": show the class picker
                type = 100;
                list_class();
            }
        });


        list_class();




    }

    /**
     * Rebuilds the grade list and picker on every call. The picker is shown only when type is 100;
     * otherwise the saved grade is applied at once and the dialog is never shown.
     */
    private void list_class() {

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
        // The no-title feature is requested before setContentView, since Android requires window
        // features to be set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_histore);
        // Not cancelable, so the picker can only be left by choosing a grade.
        dialog.setCancelable(false);
        recyclerViewclass = dialog.findViewById(R.id.recyclerViewclass);
        recyclerViewclass.setLayoutManager(new GridLayoutManager(this, 1));

        // Order matters: each entry's position is the index saved to SharedPref, and its second
        // value is the path segment sent to the server, so position 8 gives "riyazi10".
        models_class = new ArrayList<>();
        models_class.add(new ModelClass("سال دوم ابتدایی", "dovom"));
        models_class.add(new ModelClass("سال سوم ابتدایی", "sevom"));
        models_class.add(new ModelClass("سال چهارم ابتدایی", "chaharom"));
        models_class.add(new ModelClass("سال پنجم ابتدایی", "panjom"));
        models_class.add(new ModelClass("سال ششم ابتدایی", "sheshom"));
        models_class.add(new ModelClass("سال هفتم ", "haftom"));
        models_class.add(new ModelClass("سال هشتم ", "hashtom"));
        models_class.add(new ModelClass("سال نهم ", "nohom"));
        models_class.add(new ModelClass("سال دهم ریاضی", "riyazi10"));
        models_class.add(new ModelClass("سال دهم تجربی", "tajrobi10"));
        models_class.add(new ModelClass("سال دهم انسانی", "ensani10"));
        models_class.add(new ModelClass("سال یازدهم ریاضی", "riyazi11"));
        models_class.add(new ModelClass("سال یازدهم تجربی", "tajrobi11"));
        models_class.add(new ModelClass("سال یازدهم انسانی", "ensani11"));
        models_class.add(new ModelClass("سال دوازدهم ریاضی", "riyazi12"));
        models_class.add(new ModelClass("سال دوازدهم تجربی", "tajrobi12"));
        models_class.add(new ModelClass("سال دوازدهم انسانی", "ensani12"));



        adapter_class = new ClassAdapter(getApplicationContext(), models_class);
        recyclerViewclass.setAdapter(adapter_class);


        adapter_class.setOnItemClickListener(new ClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                models_class.get(position).getName();
                // Only the position is saved here. Setting.typeclass is set later, when recreate
                // runs onCreate and list_class reads this index back.
                sharedPref.setTypeClass(position);
                dialog.dismiss();
                PriDialog();

            }



        });

        // Example: a saved type of 2 puts the third entry's name in the title, sets
        // Setting.typeclass to "chaharom" and loads its books. book must run after
        // Setting.typeclass is set, because the request URL is built from it.
        if (type != 100){

            getclass.setText(models_class.get(type).getName());
            Setting.typeclass = models_class.get(type).getType();

            book();

        } else {

            dialog.show();


        }


    }


    /**
     * Shows the promoted app only when status_ads is true and its package is not installed on the
     * device; the dialog appears 2000 ms later through a Handler. A missing or malformed field
     * here is caught inside this method, so it does not stop the book list from loading.
     */
    private void ADS(JSONObject ads) {
        try {
            if (ads.getBoolean("status_ads") == true) {
                if (isPackageMissing(getApplicationContext(), ads.getString("pack")) == true) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // All five fields are read again when the delay ends; any failure
                                // then, including while building the dialog, is swallowed and no
                                // dialog appears.
                                showDialogApp(ads.getString("name"), ads.getString("text"), ads.getString("icon"), ads.getString("url"), ads.getString("button"));
                            } catch (Exception e) {

                            }

                        }
                    }, 2000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Returns true when the package is NOT installed, false when it is
    public static boolean isPackageMissing(Context context, String pack) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether this call succeeds matters; the returned info is not used.
            pm.getApplicationInfo(pack, PackageManager.GET_ACTIVITIES);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Cancelable promotion dialog. The text fields are filled directly, Glide loads the icon URL
     * with the launcher icon shown until it arrives, and the button opens url.
     */
    private void showDialogApp(String name, String text, String icon, String url, String button) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app);
        // A transparent window background leaves only the layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        TextView txt_text = dialog.findViewById(R.id.app_text);
        txt_text.setText(text);

        TextView txt_name = dialog.findViewById(R.id.app_title);
        txt_name.setText(name);


        Glide.with(getApplicationContext())
                .load(icon)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into((ImageView) dialog.findViewById(R.id.app_icon));



        AppCompatButton btn_url = dialog.findViewById(R.id.app_install);
        btn_url.setText(button);

        btn_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openurl(url);

            }
        });

        dialog.show();
    }

    private void openurl(String url) {
        // A failure to start the viewer, for example when no app handles the link, is swallowed
        // and nothing happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {

        }
    }




    /**
     * Loads the book grid for Setting.typeclass. The progress bar is shown first and hidden in
     * onEnd whether parsing succeeds or not; without a network only NetDialog appears.
     */
    private void book() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerViewbook = findViewById(R.id.rcw_book);
        recyclerViewbook.setLayoutManager(new GridLayoutManager(this, 3));

        // A fresh list on each call, so a new request never appends to books from an earlier one.
        models_book = new ArrayList<>();

        HashMap<String, Object> params = new HashMap<>();
        // The request carries version 3 and the device's ANDROID_ID as auth.
        params.put("version", 3);
        params.put("auth", getandroidid(getApplicationContext()));


        if (isNetworkAvailable(getApplicationContext())) {

            // The URL is server + "/api/book/" + typeclass + "/99", e.g.
            // ".../api/book/riyazi10/99" for grade index 8.
            new Request(new RequestListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String response) {
                    progressBar.setVisibility(View.GONE);
                    try {

                        JSONObject json = new JSONObject(response);

                        // Fields are read in this order: support, data, ads. If any is missing,
                        // the exception is caught and the adapter is never set, leaving the grid
                        // empty, and a message says that the books could not be loaded.
                        String sup = json.getString("support");
                        // The support button does nothing until a response with a support link has
                        // arrived.
                        support.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openurl(sup);
                            }
                        });

                        JSONArray book = json.getJSONArray("data");
                        final JSONObject ads = json.getJSONObject("ads");
                        // ADS runs before the books are parsed. Its own JSON errors do not reach
                        // the catch below, but a missing "ads" object does.
                        ADS(ads);
                        // An empty data array leaves the adapter set with no items rather than
                        // raising an error.
                        if (book.length() != 0) {
                            for (int i = 0; i < book.length(); i++) {
                                JSONObject item = book.getJSONObject(i);
                                models_book.add(new ModelBook(item.getString("image"), item.getString("id"), item.getString("name")));
                            }
                        }

                        adapter_book = new BookAdapter(getApplicationContext(), models_book);
                        recyclerViewbook.setAdapter(adapter_book);

                        adapter_book.setOnItemClickListener(new BookAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(String id, String name) {

                                Intent intent = new Intent(MainActivity.this, PracticeActivity.class);
                                intent.putExtra("name", name);
                                // id and name pass on to PracticeActivity under these extra keys.
                                intent.putExtra("id", id);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception ex) {
                        Toast.makeText(MainActivity.this, R.string.load_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }, params, Setting.server + "/api/book/" + Setting.typeclass + "/99").execute();


        } else {
            NetDialog();
        }


    }



    /**
     * Not cancelable, and its only button closes the activity, so without a network the user
     * cannot stay on this screen.
     */
    public void NetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network);
        dialog.setCancelable(false);

        LinearLayout buy = dialog.findViewById(R.id.buy);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();


    }

    /**
     * Shown after a grade is picked. Its button dismisses it and recreates the activity, so the
     * index just saved in SharedPref is applied from onCreate.
     */
    public void PriDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pri);
        dialog.setCancelable(false);

        LinearLayout buy = dialog.findViewById(R.id.buy);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                recreate();
            }
        });

        dialog.show();
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getandroidid(Context context) {
        // The value is sent as the auth request parameter.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


}
