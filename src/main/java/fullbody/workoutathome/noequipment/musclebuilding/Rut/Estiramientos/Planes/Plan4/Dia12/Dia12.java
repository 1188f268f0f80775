/*
 * Runs the screen for day 12 of the fourth stretching plan. onCreate fills public static fields
 * with the day's fifteen exercises (name, description, gif, video), times and header resources,
 * then binds them to the list rows and to the info dialog. A 10-second start countdown runs in
 * start(), driven by the isPaused and isCanceled flags that the buttons and lifecycle callbacks
 * set. onStop cancels the timer and records whether it was running, and onStart restarts it from
 * timeRemaining. When the countdown finishes, ActivityFrags is opened and this task's stack is
 * cleared.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Day data lives in static fields that DialogInfo reads, while the countdown state lives in
 * instance fields shared by start(), the lifecycle callbacks and the click listeners.
 */
public class Dia12 extends AppCompatActivity {

    private SharedPreferences sharedPref;
    /**
     * Localized exercise names, filled only in onCreate, so they stay null until this activity has
     * been created at least once; being public static they outlive the instance and can be read
     * from other classes without a reference.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions for the matching exercise slots, passed to DetailActCls as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif identifiers copied from the Gifs constants, handed to Glide for the row images and to
     * DetailActCls as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video identifiers copied from the Videos constants, only forwarded to DetailActCls as the
     * "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Seconds held as text for display in the rows and the info dialog; the countdown does not
     * read them, it uses timeRemaining.
     */
    public static String timeSerie, timePause;
    public static String nDia;

    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;
    /**
     * String resource ids, not text; TextView.setText(int) resolves them when they are shown.
     */
    public static int textRutina, textDesc, textPlanes, textCoach;
    public static int textDia;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Both flags are checked on every tick, and either one being true makes that tick cancel the
     * timer; start() is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks it before use.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Updated on each running tick, so a restart continues where the last tick left it; for
     * example, pausing at 6,400 ms makes the next start() build a 6,400 ms timer instead of
     * 10,000.
     */
    private long timeRemaining = 10000; //se establece la primera vez el tiempo de cuenta atras
    /**
     * Created in onCreate before any listener can queue speech through it.
     */
    private TTSManager ttsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which keeps the timer state from being lost to a rotation
        // restart.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //DATA del dia
        nDia = "12";
        textDia = R.string.dia12;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView title = (TextView) findViewById(R.id.titulo);
        title.setText(textRutina);
        TextView details = (TextView) findViewById(R.id.desc);
        details.setText(textDesc);
        TextView dia = (TextView) findViewById(R.id.textDia);
        dia.setText(nDia);

        //tiempos y ejercicios del dia
        timeSerie = "20";
        timePause = "15";
        // Each block takes the localized name and description from resources and the gif and video
        // identifiers from constants with the same suffix, so the order of the blocks sets the row
        // order; slot 01 is also the name spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_08);
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01 = Gifs.est_08;
        video01 = Videos.est_08;

        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = Gifs.est_09;
        video02 = Videos.est_09;

        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = Gifs.est_22;
        video03 = Videos.est_22;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = Gifs.est_52;
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;

        // The last slot uses est_06; changing which resource a slot points to changes the row, the
        // detail screen and, for slot 01, the spoken name.
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        //texto debajo de cada imagen
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //gifs
        GifImageView mGifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(mGifImageView01);

        GifImageView mGifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mGifImageView02);

        GifImageView mGifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mGifImageView03);

        GifImageView mGifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mGifImageView04);

        GifImageView mGifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mGifImageView05);

        GifImageView mGifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mGifImageView06);

        GifImageView mGifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mGifImageView07);

        GifImageView mGifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mGifImageView08);

        GifImageView mGifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mGifImageView09);

        GifImageView mGifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mGifImageView10);

        GifImageView mGifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mGifImageView11);

        GifImageView mGifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mGifImageView12);

        GifImageView mGifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mGifImageView13);

        GifImageView mGifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mGifImageView14);

        GifImageView mGifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mGifImageView15);

        //segundos
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The whole row layout is the tap target, not just the label or the gif.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel on its next tick, within about 100
        // ms. Because isCanceled is true, onStop will not set resumeOnStart, so after returning
        // from the detail screen the countdown stays stopped until continuar is pressed, and it
        // then resumes from the saved timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The four extra keys titulo, desc, gif and video must match what DetailActCls
                // reads; each row sends its own slot's values.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same stop-and-open behaviour as the first row, using slot 02's data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row follows the same pattern with slot 15; a new row would need its own layout
        // id, fields and listener of this form.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //AQUI ES DONDE SE CONFIGURA EL TEMPORIZADOR
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar visually, so as onTick lowers the progress from
        // about 100 toward 0 the bar drains in the opposite direction to the default.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays visible until the first running tick clears this view.
        textView2.setText(R.string.start);

        //convierte de text a voz las indicaciones
        ttsManager = new TTSManager();
        // Initialized here, so the engine may not be ready the instant the activity appears;
        // initQueue is what start(), the pause button and onFinish use to speak.
        ttsManager.init(this);

        //cerrar ventana
        ImageView buttonClose = (ImageView)  findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so it also cancels the countdown and returns to
        // Plan4Est instead of only finishing.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView button_menu = (ImageView)  findViewById(R.id.buttonMenu);
        button_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog takes this activity as its context and does not touch the
                // countdown flags.
                new DialogMenu(Dia12.this);
            }
        });

        ImageView buttonEditar = (ImageView)  findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so a running countdown stops on its next tick and onStop
                // then sees it as paused and does not schedule a resume; the user restarts it with
                // continuar after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before start() or the pause button can run, since both read "voz" and
        // "pito" from it; both settings default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses a running countdown before showing the dialog; closing the dialog does
                // not resume it.
                isPaused = true;
                new DialogInfo(Dia12.this);
            }
        });

        //los botones del centro
        ImageView continuarbtn = (ImageView) findViewById(R.id.continuar);
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh timer from timeRemaining, so after a pause the countdown
                // continues instead of starting again at 10 seconds.
                start();
            }
        });
        ImageView pausabtn = (ImageView) findViewById(R.id.pausa);
        pausabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TTS PAUSA
                if (sharedPref.getBoolean("voz",true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                // The timer is not cancelled here directly; the next tick sees the flag and
                // cancels, and timeRemaining keeps the value from the last running tick.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    } //FIN ONCREATE


    /**
     * Clears both flags, starts a 100 ms tick timer for the remaining time, then queues the spoken
     * start cue; it runs on every press of continuar and on every resume from onStart.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // The timer is this app's own CountDownTimer helper, created with the remaining
        // milliseconds and a 100 ms tick interval.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long milisegundos) {
                // The flags are read on every tick, which is how the pause, row-tap, info and back
                // actions stop the timer without holding a reference to it.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows "9" and anything under 1,000
                    // ms shows "0".
                    textView.setText(String.valueOf(milisegundos / 1000));
                    textView2.setText("");
                    // Progress is tenths of a second: 10,000 ms gives 100 and 9,950 ms gives 99,
                    // so it runs from about 100 down toward 0.
                    int progress = (int) (milisegundos / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a paused or cancelled timer leaves the last
                    // running value in place for the next start().
                    timeRemaining = milisegundos;
                } else {
                    // Cancelling from inside onTick means at most one extra tick passes after a
                    // flag is set before the timer stops.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The whistle plays only when the "pito" setting is on, and the default is on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    //TTS primer ejercicio
                    String rest = ejercicio01;
                    ttsManager.initQueue(rest);
                }

                // Resets the bar before this activity is finished.
                progressBar.setProgress(0);

                // Opens the exercise sequence without a transition animation, then finishAffinity
                // finishes this activity and those below it in the task with the same affinity, so
                // Back from ActivityFrags does not return here.
                final Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer starts, so it is also spoken again on each
        // resume.
        if (sharedPref.getBoolean("voz",true)) {
            //TTS TIEMPO PARA EMPEZAR
            String step2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(step2);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Pausing and cancelling here keeps onFinish from firing while the screen is hidden, which
        // would otherwise launch ActivityFrags in the background.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown on its next tick, because finish() alone does not touch the
        // timer flags.
        isCanceled = true;
        finish();
        // Plan4Est is started after finish(), so Back always lands on the plan screen rather than
        // whatever was below this activity.
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }

    /**
     * A non-static inner class, so it reads the day's static fields directly; its constructor
     * builds and shows the dialog at once, and the created instance is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            // Removes the title bar and uses a transparent window background, so only the layout's
            // own background is drawn; setCancelable(true) lets the Back key close it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, anchored to the bottom with the DialogAnimation
            // style, so the dialog appears as a bottom panel.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //data para llenar de informacion el dialog
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // String fields are set as text, while textPlanes, textRutina, textDesc and textCoach
            // are resource ids resolved by setText(int).
            textDia.setText(nDia);
            TextView printText2 = (TextView) dialog.findViewById(R.id.textPlanes);
            printText2.setText(textPlanes);
            TextView printText = (TextView) dialog.findViewById(R.id.textRutina);
            printText.setText(textRutina);
            TextView printText3 = (TextView) dialog.findViewById(R.id.textDesc);
            printText3.setText(textDesc);
            TextView printText4 = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The dialog is the only place timePause is shown; neither time value drives the
            // countdown.
            printText4.setText(timeSerie);
            TextView printText5 = (TextView) dialog.findViewById(R.id.textTimeRest);
            printText5.setText(timePause);
            TextView printText6 = (TextView) dialog.findViewById(R.id.textCoach);
            printText6.setText(textCoach);

            //boton dentro de este layout
            Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            // Dismissing the dialog leaves isPaused as the info button set it, so a countdown
            // paused by opening the dialog stays paused.
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown straight from the constructor, so creating a DialogInfo is enough to display
            // it.
            dialog.show();
        }
    }

}
