/*
 * Shows the practice items of one book, chosen in MainActivity, as a one-column list fetched from
 * the server. onCreate reads the book's name and id from the intent extras, puts the name in the
 * header and passes the id to practice. practice builds the request from Setting.typeclass and
 * that id. Tapping an item opens LoadActivity with its title and url when the response's status is
 * true; otherwise it shows a purchase sheet whose button opens the response's link and closes this
 * screen.
 */
package evvoro.application.gamgam.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import evvoro.application.gamgam.Adapter.PracticeAdapter;
import evvoro.application.gamgam.Holder.PracticeHolder;
import evvoro.application.gamgam.Models.ModelPractice;
import evvoro.application.gamgam.R;
import evvoro.application.gamgam.asyncTask.Request;
import evvoro.application.gamgam.interfaces.RequestListener;
import evvoro.application.gamgam.sharedPref.Setting;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeActivity extends AppCompatActivity {
    RecyclerView recyclerViewPractice;
    ArrayList<ModelPractice> models_practice;
    PracticeAdapter adapter_practice;
    PracticeHolder holder_practice ;
    LinearLayout list ;
    ProgressBar progressBar ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        ImageView back = findViewById(R.id.BackIcon);
        list = findViewById(R.id.list);
        progressBar = findViewById(R.id.progressBar);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The activity must be started with both extras set; with no extras getExtras returns null
        // and the next line fails.
        Bundle getbook = getIntent().getExtras();
        String name = getbook.getString("name");
        String id = getbook.getString("id");

        TextView txtname = findViewById(R.id.HeaderTxt);
        txtname.setText(name);

        practice(id);


    }


    /**
     * Depends on Setting.typeclass having been set by MainActivity. For example, typeclass "nohom"
     * and id "12" request server + "/api/practice/nohom/12", sending version 3 and the ANDROID_ID
     * as auth.
     */
    private void practice(String id) {
        recyclerViewPractice = findViewById(R.id.rcw_practice);
        recyclerViewPractice.setLayoutManager(new GridLayoutManager(this, 1));

        models_practice = new ArrayList<>();

        HashMap<String, Object> params = new HashMap<>();
        params.put("version", 3);
        params.put("auth", getandroidid(getApplicationContext()));


        if (isNetworkAvailable(getApplicationContext())) {

            new Request(new RequestListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String response) {
                    // The progress bar is hidden before parsing, so it is hidden on success and on
                    // a parse failure alike.
                    progressBar.setVisibility(View.GONE);
                    try {

                        JSONObject practice_json = new JSONObject(response);
                        JSONArray practice = practice_json.getJSONArray("data");

                        if (practice.length() != 0) {
                            for (int i = 0; i < practice.length(); i++) {
                                JSONObject item = practice.getJSONObject(i);
                                // Each item needs title and url; one missing field leaves the list
                                // unset, and a message says so.
                                models_practice.add(new ModelPractice(item.getString("title"), item.getString("url")));
                            }
                        }else{
                            // An empty data array hides the list container, but the empty adapter
                            // is still set below.
                            list.setVisibility(View.GONE);
                        }

                        adapter_practice = new PracticeAdapter(getApplicationContext(), models_practice);
                        recyclerViewPractice.setAdapter(adapter_practice);

                        adapter_practice.setOnItemClickListener(new PracticeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(String url, String title) {

                                // status is read from the whole response at tap time, not from the
                                // tapped item, so one value governs every item. A missing status
                                // or purchase field is only printed, and the tap does nothing.
                                try {
                                    // "status" false means the content is locked: offer the purchase dialog
                                    if(practice_json.getBoolean("status") == true) {
                                        Intent intent = new Intent(PracticeActivity.this, LoadActivity.class);
                                        intent.putExtra("title", title);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }else {
                                        // The response's title is passed as price and is shown in
                                        // the price view.
                                        CustomDialog(practice_json.getString("link"),practice_json.getString("btn"),practice_json.getString("title"),practice_json.getString("text"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception ex) {
                        Toast.makeText(PracticeActivity.this, R.string.load_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }, params, Setting.server + "/api/practice/" + Setting.typeclass + "/" + id).execute();


        } else {
            NetDialog();
        }


    }


    /**
     * The same non-cancelable network sheet as on the book screen: its only button finishes this
     * activity.
     */
    public void NetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(PracticeActivity.this, R.style.SheetDialog);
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
     * Cancelable purchase sheet: button fills the auth view, text and price fill their own views,
     * and tapping buy opens link.
     */
    private void CustomDialog(final String link , String button , String price , String text) {
        final BottomSheetDialog dialog = new BottomSheetDialog(PracticeActivity.this, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView, since Android requires window
        // features to be set before content is added.
        dialog.setContentView(R.layout.dialog_buy);
        dialog.setCancelable(true);

        TextView auth = dialog.findViewById(R.id.auth);
        LinearLayout btn_buy = dialog.findViewById(R.id.buy);
        TextView txt_text = dialog.findViewById(R.id.txt_buy_text);
        TextView txt_price = dialog.findViewById(R.id.price);
        auth.setText(button);
        txt_text.setText(text);
        txt_price.setText(price);

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openurl(link);
                // finish runs right after openurl whether or not a viewer started, so this screen
                // is left either way.
                finish();
            }
        });

        dialog.show();


    }

    private void openurl(String url) {
        try {
            // A failure to start the viewer, for example when no app handles the link, is
            // swallowed and nothing happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {

        }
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
