package evvoro.application.gamgam.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evvoro.application.gamgam.R;

/**
 * Shows one unlocked practice item: its title in the header and the page at its url.
 */
public class LoadActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        ImageView back = findViewById(R.id.BackIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launching intent carries the "title" and "url" extras that PracticeActivity puts.
        Bundle getload = getIntent().getExtras();
        TextView txtname = findViewById(R.id.HeaderTxt);
        txtname.setText(getload.getString("title"));

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getload.getString("url"));
    }
}
