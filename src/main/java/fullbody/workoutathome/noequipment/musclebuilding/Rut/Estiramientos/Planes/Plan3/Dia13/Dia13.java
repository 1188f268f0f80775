/*
 * Shows one day of a stretching plan and runs the countdown before it starts. onCreate fills
 * static fields with fifteen exercise slots (name, description, gif and video reference) and some
 * day-level labels, shows them in the list rows and wires every button. Tapping a row sets the
 * pause flags and opens DetailActCls with that slot's four extras. start() runs a countdown that
 * resumes from timeRemaining. Pausing, tapping a row, the info and edit buttons, and onStop only
 * raise isPaused or isCanceled, and the next tick reads the flags and cancels itself. When the
 * countdown reaches zero it plays the cues, opens ActivityFrags and calls finishAffinity; the
 * static fields keep their values after the activity is gone.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for a single plan day. All exercise data lives in public static fields, so the values
 * last as long as the process and are overwritten whenever this class's onCreate runs again.
 */
public class Dia13 extends AppCompatActivity {


    public static String nDia; //nº de dia
    /**
     * Seconds of work and of rest, kept as text because they go straight into setText. The
     * countdown never parses them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names resolved from string resources in onCreate. The numeric suffix is the slot:
     * it picks the layout row (text01, gif01, layoutEjer01) and the values that row's intent
     * sends.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * Descriptions, paired with the names by suffix and sent as the "desc" extra from the matching
     * row.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;


    /**
     * Gif references copied from Gifs. Glide loads each one into the GifImageView with the same
     * suffix, and it is also sent as the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Video references copied from Videos. In this class they are only passed on as the "video"
     * extra and are never shown here.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * These hold resource ids, not text: setText(int) and setImageResource resolve them.
     * DialogInfo reads them again each time it opens.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    //para el CountDownTimer
    private TextView textView, textView2;       //mostramos el contador
    private ProgressBar progressBar;        //mostramos la barra que desaparece
    private TTSManager ttsManager = null;       //para la maquina de hablar
    /**
     * Pause request read by onTick. Start clears it, and pressing pause or tapping a row, edit or
     * info sets it. The timer does not stop at once; it cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by row taps and by back navigation. onTick treats it the same as isPaused. onStop
     * also reads it to decide whether a later resume is due.
     */
    private boolean isCanceled = false;
    /**
     * The last timer built by start(). It stays null until start is first pressed, which is why
     * onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * start() counts down from this value, and every unpaused tick overwrites it. A restart
     * therefore continues where the last tick left off. For example, a pause after a tick at 6300
     * restarts from 6300 ms, not from 10000.
     */
    private long timeRemaining = 10000; //valor en milisegundos

    /**
     * Default preferences. The key "voz" gates every spoken cue and "pito" gates the whistle. Both
     * read as true when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not rotate this layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day labels are set before the views, because the views here show them and DialogInfo
        // reads the same fields later.
        nDia = "13";

        textDia = R.string.dia13;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo =  R.drawable.est_plans_03;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // The day number shown comes from the nDia text, not from the textDia resource id.
        TextView nDiaT =  findViewById(R.id.textDia);
        nDiaT.setText(nDia);

        // Every row shows this same timeSerie value. The countdown itself ignores both strings and
        // always starts from timeRemaining.
        timeSerie = "30";
        timePause = "15";


        // Each group of four lines fills one slot. The string id, description id and Gifs/Videos
        // names must stay in step, or a row would show one exercise's name next to another's
        // media.
        ejercicio01 = getResources().getString(R.string.est_70);
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = Gifs.est_70;
        video01 = Videos.est_70;


        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = Gifs.est_71;
        video02 = Videos.est_71;

        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;

        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = Gifs.est_73;
        video04 = Videos.est_73;

        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = Gifs.est_74;
        video05 = Videos.est_74;

        ejercicio06 = getResources().getString(R.string.est_75);
        desc06 = getResources().getString(R.string.Desc_est_75);
        gif06 = Gifs.est_75;
        video06 = Videos.est_75;

        ejercicio07 = getResources().getString(R.string.est_76);
        desc07 = getResources().getString(R.string.Desc_est_76);
        gif07 = Gifs.est_76;
        video07 = Videos.est_76;

        ejercicio08 = getResources().getString(R.string.est_77);
        desc08 = getResources().getString(R.string.Desc_est_77);
        gif08 = Gifs.est_77;
        video08 = Videos.est_77;

        ejercicio09 = getResources().getString(R.string.est_78);
        desc09 = getResources().getString(R.string.Desc_est_78);
        gif09 = Gifs.est_78;
        video09 = Videos.est_78;

        // From slot 10 onward the slots use lower-numbered exercises. The slot order, not the
        // resource number, decides which row each one fills.
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = Gifs.est_06;
        video10 = Videos.est_06;

        ejercicio11 = getResources().getString(R.string.est_07);
        desc11 = getResources().getString(R.string.Desc_est_07);
        gif11 = Gifs.est_07;
        video11 = Videos.est_07;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

        // Row titles are matched by suffix: text01 gets ejercicio01, and so on through 15.
        TextView textViewEjer01 = findViewById(R.id.text01);
        textViewEjer01.setText(ejercicio01);

        TextView textViewEjer02 = findViewById(R.id.text02);
        textViewEjer02.setText(ejercicio02);

        TextView textViewEjer03 = findViewById(R.id.text03);
        textViewEjer03.setText(ejercicio03);

        TextView textViewEjer04 = findViewById(R.id.text04);
        textViewEjer04.setText(ejercicio04);

        TextView textViewEjer05 = findViewById(R.id.text05);
        textViewEjer05.setText(ejercicio05);

        TextView textViewEjer06 = findViewById(R.id.text06);
        textViewEjer06.setText(ejercicio06);

        TextView textViewEjer07 = findViewById(R.id.text07);
        textViewEjer07.setText(ejercicio07);

        TextView textViewEjer08 = findViewById(R.id.text08);
        textViewEjer08.setText(ejercicio08);

        TextView textViewEjer09 = findViewById(R.id.text09);
        textViewEjer09.setText(ejercicio09);

        TextView textViewEjer10 = findViewById(R.id.text10);
        textViewEjer10.setText(ejercicio10);

        TextView textViewEjer11 = findViewById(R.id.text11);
        textViewEjer11.setText(ejercicio11);

        TextView textViewEjer12 = findViewById(R.id.text12);
        textViewEjer12.setText(ejercicio12);

        TextView textViewEjer13 = findViewById(R.id.text13);
        textViewEjer13.setText(ejercicio13);

        TextView textViewEjer14 = findViewById(R.id.text14);
        textViewEjer14.setText(ejercicio14);

        TextView textViewEjer15 = findViewById(R.id.text15);
        textViewEjer15.setText(ejercicio15);

        ///////////////GIF

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each gif reference asynchronously and binds the request to this activity's
        // lifecycle, so loads stop when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ///////segundos series

        TextView textViewSecsEjer01 = findViewById(R.id.secs01);
        // Only timeSerie is shown on each row. timePause appears only in DialogInfo.
        textViewSecsEjer01.setText(timeSerie);

        TextView textViewSecsEjer02 = findViewById(R.id.secs02);
        textViewSecsEjer02.setText(timeSerie);

        TextView textViewSecsEjer03 = findViewById(R.id.secs03);
        textViewSecsEjer03.setText(timeSerie);

        TextView textViewSecsEjer04 = findViewById(R.id.secs04);
        textViewSecsEjer04.setText(timeSerie);

        TextView textViewSecsEjer05 = findViewById(R.id.secs05);
        textViewSecsEjer05.setText(timeSerie);

        TextView textViewSecsEjer06 = findViewById(R.id.secs06);
        textViewSecsEjer06.setText(timeSerie);

        TextView textViewSecsEjer07 = findViewById(R.id.secs07);
        textViewSecsEjer07.setText(timeSerie);

        TextView textViewSecsEjer08 = findViewById(R.id.secs08);
        textViewSecsEjer08.setText(timeSerie);

        TextView textViewSecsEjer09 = findViewById(R.id.secs09);
        textViewSecsEjer09.setText(timeSerie);

        TextView textViewSecsEjer10 = findViewById(R.id.secs10);
        textViewSecsEjer10.setText(timeSerie);

        TextView textViewSecsEjer11 = findViewById(R.id.secs11);
        textViewSecsEjer11.setText(timeSerie);

        TextView textViewSecsEjer12 = findViewById(R.id.secs12);
        textViewSecsEjer12.setText(timeSerie);

        TextView textViewSecsEjer13 = findViewById(R.id.secs13);
        textViewSecsEjer13.setText(timeSerie);

        TextView textViewSecsEjer14 = findViewById(R.id.secs14);
        textViewSecsEjer14.setText(timeSerie);

        TextView textViewSecsEjer15 = findViewById(R.id.secs15);
        textViewSecsEjer15.setText(timeSerie);

        // Each LinearLayout is the whole tappable area for one exercise row.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);

        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);



        // Raises both flags so the next tick cancels the countdown, and leaves timeRemaining as it
        // is. Because isCanceled is set, onStop will not schedule a resume, so after coming back
        // from the detail screen the user must press start again.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                // These four extras, keyed "titulo", "desc", "gif" and "video", are the whole
                // hand-off to DetailActCls. Every row sends the same keys with its own slot's
                // values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);

            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });


        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);

            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);

            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);

            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);

            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);

            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);

            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);

            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);

            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);

            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);

            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);

            }
        });

        // Last row. Nothing here is indexed, so a sixteenth exercise would need its own fields, a
        // layout row, view bindings and a listener.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;            //paramos el CountDownTimer
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);

            }
        });


        ////////////Iniciamos el CountDownTimer
        progressBar = findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        // Initialize the textView and textView2
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays in textView2 until the first unpaused tick clears it.
        textView2.setText(R.string.start);

        // One speech helper per activity instance. The pause button, start() and onFinish all
        // share it, and init receives this activity as its context.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also marks the countdown cancelled and
                // opens Plan3Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu sets no flag, so a running countdown keeps ticking behind it.
                new DialogMenu(Dia13.this);

            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. onStop runs after the flag is already true, so it
                // schedules no resume, and start must be pressed again after returning from
                // settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are built but before any of them can fire, because click
        // events are only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info sheet pauses the countdown. Closing it does not resume, so start must
                // be pressed again.
                isPaused = true;
                new DialogInfo(Dia13.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start also works as resume: start() begins from timeRemaining, so after a pause
                // the countdown continues rather than going back to ten seconds.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause prompt when "voz" is on, then sets the flag. The timer itself
                // stops on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });



        // Hands the launch intent to onNewIntent. This class does not override that method, so it
        // adds no handling of its own.
        onNewIntent(getIntent());

    }

    /**
     * Builds and starts a fresh timer for the remaining time, ticking every 100 ms. The flags are
     * cleared first so the first tick does not cancel it at once. Called by the start button and
     * by onStart after a stop.
     */
    private void start() {
        //boolean en false para el onTick
        isPaused = false;
        isCanceled = false;
        long timee = timeRemaining;
        // Create a new CountDownTimer with the specified time and interval
        countDownTimer = new CountDownTimer(timee, 100) {
            //Called on each interval
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked here rather than where they are set. A tick that finds
                // either flag cancels the timer and leaves timeRemaining at the previous tick's
                // value.
                if (!isPaused && !isCanceled) {
                    // Update the text of the textView with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt. On every tick after the first it has no visible
                    // effect.
                    textView2.setText("");
                    // Update the progress bar with the remaining time in 10ths of a second
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while the countdown is running. start() resumes from this value.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            //Called when it reaches 0
            @Override
            public void onFinish() {

                // The whistle and speech switches are independent of each other. The text spoken
                // is ejercicio01, the first slot's name.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Reset the progress bar
                progressBar.setProgress(0);


                // Opens ActivityFrags with no transition animation, because both animation ids are
                // zero.
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so going back from ActivityFrags does not return here.
                finishAffinity();

            }
        }.start();

        // Spoken on every start, including a resume after a pause or one triggered from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            //Texto idioma
            final String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * Bottom sheet that summarises the day. It reads the static labels and times set in onCreate,
     * so it must only be built after onCreate has filled them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            //1.Hacemos un dialog general
            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, and with the bottom gravity below, the dialog sits
            // along the lower edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nDiaT = dialog.findViewById(R.id.textDia);
            nDiaT.setText(nDia);

            TextView Plan = dialog.findViewById(R.id.textPlanes);
            Plan.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // Going by the code, these three views show the work seconds, the rest seconds and the
            // textCoach resource, in that order.
            TextView coach = dialog.findViewById(R.id.textTimeEx);
            coach.setText(timeSerie);

            TextView coach2 = dialog.findViewById(R.id.textTimeRest);
            coach2.setText(timePause);

            TextView coach3 = dialog.findViewById(R.id.textCoach);
            coach3.setText(textCoach);

            // OK dismisses the dialog, and setCancelable(true) also lets back close it. Neither
            // one resumes the paused countdown.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // onStart also runs on first launch, when resumeOnStart is still false, so the countdown
        // never starts by itself.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that one stop leads to at most one resume.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // This check must come before isPaused is set to true below; otherwise a running timer
        // would never be remembered for resuming.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly here rather than waiting for a later tick to notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // The flag is set before finishing, so any tick still delivered cancels the timer.
        // super.onBackPressed is not called; the plan screen is always opened explicitly after
        // finish().
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }


}
