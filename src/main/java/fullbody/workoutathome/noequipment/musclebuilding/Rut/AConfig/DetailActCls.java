package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Detail screen for the exercise of a workout screen. Everything it shows comes from the extras of
 * the intent: "titulo" and "desc" as text, "gif" as the url of the animation and "video" as the
 * video id that goes into the embed url.
 */
public class DetailActCls extends AppCompatActivity {

    private GifImageView gifImageView;
    /**
     * Kept as a field because onBackPressed needs the same WebView to check and walk its history.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ejercicio);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app link from R.string.url_App, and text/plain lets any
                // app that accepts plain text receive it.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(DetailActCls.this);
            }
        });

        // Missing extras give null, and a TextView shows null as empty text.
        String titulo = getIntent().getStringExtra("titulo");
        String desc = getIntent().getStringExtra("desc");
        String gif = getIntent().getStringExtra("gif");
        String video = getIntent().getStringExtra("video");

        //Set titulo
        TextView txtView_Word = (TextView) findViewById(R.id.txtView_Individual_Word);
        txtView_Word.setText(titulo);

        //Set texto
        TextView texto = (TextView) findViewById(R.id.texto);
        texto.setText(desc);

        //Set Gif
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this Activity, so it stops when the screen is
        // destroyed.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        webView = (WebView) findViewById(R.id.webView);

        // The embedded player page runs on JavaScript and stays blank without it.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages the player opens load inside this WebView rather than in
        // a browser app.
        webView.setWebViewClient(new WebViewClient());

        // The video id goes straight into the embed URL, as on the exercise page of My routine.
        String html = "<html><body style='margin:0;padding:0;'><iframe " +
                "allow='fullscreen;' id='player' type='text/html' " +
                "width='100%' height='100%' " +
                "src='https://www.youtube.com/embed/"+ video +"?enablejsapi=1'" +
                " frameborder='0'></iframe></body></html>";

        // The markup holds "%" in its sizes, which loadData would read as escapes;
        // loadDataWithBaseURL takes the markup as written.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed(){
        // Back first steps through pages opened inside the player, and closes the screen only when
        // there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
