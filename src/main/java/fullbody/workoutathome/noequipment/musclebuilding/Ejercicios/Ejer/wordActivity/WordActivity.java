/*
 * Shows one exercise's detail page, built from values kept in the "spWords" preferences: a video
 * id, string resource ids for the name and description, a gif address, and the key names under
 * which the user's reps, series, weight and notes are stored. onCreate wires the buttons, starts
 * text-to-speech and loads the YouTube embed, and onResume fills the views. guardarDatos and the
 * notes dialog write user input back through a two-level lookup: a fixed key such as "reps" holds
 * a key name, and the user's value lives under that name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.Locale;

public class WordActivity extends AppCompatActivity implements View.OnClickListener {



    /**
     * Opened in onCreate on the "spWords" file. onResume and DialogNotas read through it, and
     * writes made through other handles to the same file show up through it.
     */
    SharedPreferences sp;
    TextView txtView_Word, texto, notas;
    EditText reps,series,peso;
    private GifImageView gifImageView;


    private WebView webView;
    String text;



    ImageButton bspeak, bstop;

    TextToSpeech toSpeech;
    /**
     * Holds the value that setLanguage returns. It stays 0 until onInit runs, and the speak button
     * refuses only when it holds LANG_MISSING_DATA or LANG_NOT_SUPPORTED.
     */
    int result;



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
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(WordActivity.this);
            }
        });

        bspeak = (ImageButton) findViewById(R.id.bspeak);
        bstop = (ImageButton) findViewById(R.id.bstop);
        bspeak.setOnClickListener(this);
        bstop.setOnClickListener(this);

        // The engine starts asynchronously, so onInit and the language choice happen after this
        // call returns.
        toSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i == TextToSpeech.SUCCESS)
                {
                    result = toSpeech.setLanguage(Locale.getDefault());

                }else{
                    Toast.makeText(WordActivity.this, R.string.errorSpeech, Toast.LENGTH_SHORT).show();
                }
            }
        });

        sp = this.getSharedPreferences("spWords", MODE_PRIVATE);

        txtView_Word = (TextView) findViewById(R.id.txtView_Individual_Word);
        texto = (TextView) findViewById(R.id.texto);

        gifImageView = (GifImageView) findViewById(R.id.gifImageView);



        reps = (EditText)findViewById(R.id.reps);
        series = (EditText)findViewById(R.id.series);
        peso = (EditText)findViewById(R.id.peso);
        notas = (TextView) findViewById(R.id.notas);

        Button buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                guardarDatos();

            }
        });


        notas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogNotas(WordActivity.this);
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        // The embedded YouTube player needs JavaScript. The plain WebViewClient keeps navigation
        // inside this view, and CustomWebChromeClient lets the player go full screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient(this));

        // The stored "video" value is placed straight into the embed URL. When that key is
        // missing, the text "Data N/A" ends up in the URL.
        String html = "<html><body style='margin:0;padding:0;'><iframe " +
                "allow='fullscreen;' id='player' type='text/html' " +
                "width='100%' height='100%' " +
                "src='https://www.youtube.com/embed/"+ sp.getString("video","Data N/A") +"?enablejsapi=1'" +
                " frameborder='0'></iframe></body></html>";

        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);



    }

    @Override
    protected void onResume() {
        super.onResume();


        sp.getInt("word", 0);
        sp.getInt("pos", 0);
        sp.getString("gif", "Data N/A");
        sp.getInt("texto", 0);
        sp.getString("editText", "Data N/A");
        sp.getString("video", "Data N/A");
        sp.getString("reps", "Data N/A");
        sp.getString("series", "Data N/A");
        sp.getString("peso", "Data N/A");

        //Set word
        txtView_Word.setText(sp.getInt("word", 0));

        //Set texto
        texto.setText(sp.getInt("texto", 0));

        //Set Gif
        Glide.with(this)
                .load(sp.getString("gif", "Data N/A"))
                .into(gifImageView);

        // Two-level read: the inner call returns the key name kept under "reps", and the outer
        // call reads the user's value under that name, with "00" shown until something is saved.
        // For example, if "reps" holds k and k holds "12", the field shows 12. series and peso
        // work the same way.
        reps.setText(sp.getString(String.valueOf(sp.getString("reps", "Data N/A")),"00"));
        series.setText(sp.getString(String.valueOf(sp.getString("series", "Data N/A")),"00"));
        peso.setText(sp.getString(String.valueOf(sp.getString("peso", "Data N/A")),"00"));

        // Same lookup for the notes. "Notes" is shown until a note is saved under the key name
        // that "notas" holds.
        notas.setText(sp.getString(String.valueOf(sp.getString("notas", "Data N/A")),"Notes"));


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){




            case R.id.bspeak:{
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){

                    Toast.makeText(getApplicationContext(), R.string.errorSpeech, Toast.LENGTH_SHORT).show();

                }else{

                    // Speaks whatever texto shows at that moment, which is the description set in
                    // onResume.
                    text = texto.getText().toString();

                    // QUEUE_FLUSH cuts off any speech already playing, so a second press starts
                    // again from the beginning.
                    toSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                }

                break;
            }




            case R.id.bstop:{
                if(toSpeech !=null){
                    // stop only halts the current speech. The engine stays usable, unlike after
                    // the shutdown in onDestroy.
                    toSpeech.stop();
                }
                break;
            }
        }
    }

    /**
     * Saves reps, series and weight, each under the key name that sp holds for that field, so
     * onResume finds them again through the same two-level read.
     */
    public void guardarDatos(){

        Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();


        String stringReps = reps.getText().toString();
        SharedPreferences preferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(String.valueOf(sp.getString("reps", "Data N/A")), stringReps);
        // commit writes synchronously, so a read made after this line already sees the new value.
        editor.commit();

        String stringSeries = series.getText().toString();
        SharedPreferences preferences2 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preferences2.edit();
        editor2.putString(String.valueOf(sp.getString("series", "Data N/A")), stringSeries);
        editor2.commit();

        String stringPeso = peso.getText().toString();
        SharedPreferences preferences4 = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor4 = preferences4.edit();
        editor4.putString(String.valueOf(sp.getString("peso", "Data N/A")), stringPeso);
        editor4.commit();
    }

    /**
     * A dialog anchored to the bottom of the screen that edits the notes stored through the
     * "notas" key name.
     */
    private class DialogNotas {

        private DialogNotas(Context activity){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_notas);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final EditText editNotas = (EditText)dialog.findViewById(R.id.editNotas);
            Button buttonSave = (Button) dialog.findViewById(R.id.buttonSave);
            Button buttonClose = (Button) dialog.findViewById(R.id.buttonClose);

            // Pre-filled through the same two-level read, and empty when no note has been saved
            // yet.
            editNotas.setText(sp.getString(String.valueOf(sp.getString("notas", "Data N/A")),""));


            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String stringNotas = editNotas.getText().toString();
                    SharedPreferences preferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Writes the note under the key name that "notas" holds, then reads it back
                    // into the notas view, so the page shows the saved text without waiting for
                    // onResume.
                    editor.putString(String.valueOf(sp.getString("notas", "Data N/A")), stringNotas);
                    editor.commit();
                    notas.setText(sp.getString(String.valueOf(sp.getString("notas", "Data N/A")),""));

                    dialog.dismiss();
                }

            });

            dialog.show();
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // shutdown releases the speech engine; toSpeech cannot speak after this.
        if (toSpeech != null){
            toSpeech.stop();
            toSpeech.shutdown();
        }

    }

    @Override
    public void onBackPressed(){
        finish();

        if (toSpeech != null){
            toSpeech.stop();
            toSpeech.shutdown();
        }

        // When the WebView has history, back moves through that history; otherwise the default
        // back handling runs.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

}
