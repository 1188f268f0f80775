/*
 * Shows a fixed routine of fifteen exercises with a ten-second start countdown, then hands over to
 * the exercise screen. onCreate fills the public static name, description, gif and video fields,
 * picks work and rest seconds from the level flags in the "Workout" preferences, binds them to the
 * list rows and wires the buttons. start() runs the countdown from timeRemaining, and isPaused and
 * isCanceled are the shared flags that the buttons, row clicks and lifecycle callbacks set so the
 * next tick cancels it. When the countdown ends it may whistle and speak the first exercise's
 * name, then opens ActivityFrags and calls finishAffinity. onStop and onStart stop a running
 * countdown when the screen is left and restart it when the user comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps the routine's content in public static fields set by onCreate and the countdown state in
 * instance fields. The inner DialogInfo reads the statics again to fill its view.
 */
public class M2_2Activity extends AppCompatActivity {

    /**
     * Work and rest seconds as text, chosen by level in onCreate: 35/65, 45/55 or 55/45. They are
     * shown in every row's seconds view and in the info dialog. When no level flag is true,
     * onCreate leaves them at their earlier value.
     */
    public static String timeSerie;
    public static String timePause;



    /**
     * Fifteen slots, one per row. Each holds a name from a string resource, its description, a gif
     * value from Gifs and a video value from Videos. Slot numbers match the text, gif, secs and
     * layout view ids, so row 07 always shows slot 07.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01 , video02 , video03 , video04 , video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids, not text, for the header image, title and description. Being static, they
     * outlive this instance and are reassigned by each onCreate.
     */
    public static int imagenFondo, textTitulo, textDesc;




    /**
     * Countdown widgets: progressBar gets the remaining tenths of a second, textView the whole
     * seconds, and textView2 the start label until the first running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;


    /**
     * Preferences file "Workout", read here only for the three level flags.
     */
    SharedPreferences sp;


    /**
     * Default preferences, read for "voz" (speech) and "pito" (whistle). Both count as true when
     * they have never been stored.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate, then used by the pause button, start() and onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by row clicks and by onStop. The next tick that
     * sees it true cancels the timer and keeps timeRemaining for the next start().
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and by back. A tick treats it like isPaused, and start() clears both
     * flags.
     */
    private boolean isCanceled = false;
    /**
     * The most recent timer built by start(). It is null until the first start, which is why
     * onStop checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was still running, so onStart restarts it
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Updated on every running tick, so a stopped countdown restarts where it left off. For
     * example, a countdown paused at 6300 restarts from 6300, not from 10000.
     */
    private long timeRemaining = 10000; // 10 segundos iniciales


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Bloquear vista vertical
        setContentView(R.layout.activity_clase); //Declara el archivo XML (Los identificadores solo serán leidos desde aquí)

        // Header content for this routine. It is kept in statics so DialogInfo shows the same
        // title and description later.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView tvTitulo = findViewById(R.id.titulo);
        // setText with an int treats it as a string resource id, so textTitulo and textDesc must
        // stay string ids.
        tvTitulo.setText(textTitulo);

        TextView tvDesc = findViewById(R.id.desc);
        tvDesc.setText(textDesc);

        // The level flags are tested in order, so level1 wins if more than one is true.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", false)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // Higher levels trade rest for work while each pair still sums to 100 seconds. For
        // example, level2 gives 45 seconds of work and 55 of rest.
        if (level1[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "45";
            timePause = "55";
        } else if (level3[0]) {
            timeSerie = "55";
            timePause = "45";

        }



        // Obtener nombres de los ejercicios, sus descripciones, gifs tanto de imagenes como de videos
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        // The gif and video values come from Gifs and Videos constants with the same key as the
        // string resources, so one key ties a slot's name, description and media together.
        gif01 = Gifs.z18;
        video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;

        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;

        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;

        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;

        ejercicio07 = getResources().getString(R.string.z101);
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;

        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;

        // Slot 09 repeats slot 03's exercise, just as slots 14 and 15 repeat slots 01 and 02, so
        // those names appear twice in the list.
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;

        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;

        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;

        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;



        // Setear nombre de los ejercicios en text view
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);



        // Poner los gifs en imageview con ayuda de libreria glide
        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide loads each slot's gif value into its GifImageView. with(this) ties the load to
        // this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);




        // Setear el tiempo de los ejercicios
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);




        // Traer los controladores para cada layout
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);



        // Enviar a la activity detail donde aparecen solo los ejercicios
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so a running countdown cancels on its next tick. Because they
                // are set, onStop will not mark it for resuming, and after coming back the user
                // restarts it with continuar.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's name, description, gif and video under the keys
                // titulo, desc, gif and video. The other fourteen listeners differ only in the
                // slot they send.
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                // Row 14 sends slot 14, which holds the same exercise as row 01.
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Animación del reloj
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn flipped as its progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first running tick empties textView2.
        textView2.setText(R.string.start);

        // One TTSManager per activity, initialised before any control that speaks can be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed(); // Cierra el nuevo activity y regresa al main (menu)
            }
        });
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only builds the DialogMenu. Unlike the other buttons it leaves the countdown
                // flags alone, so a running countdown keeps going.
                DialogMenu menu = new DialogMenu(M2_2Activity.this);
            }
        });
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses without cancelling. onStop then sees isPaused true and does not set
                // resumeOnStart, so after returning the countdown waits for continuar.
                isPaused = true;
                Intent nextScreen = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(nextScreen);
            }
        });

        // Each later getBoolean call reads the value stored at that moment, not a copy taken here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so no reference
                // is kept. isPaused is set first so the countdown stops on its next tick.
                M2_2Activity.DialogInfo dialogInfo = new M2_2Activity.DialogInfo(M2_2Activity.this);
            }
        });
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or resumes from timeRemaining and clears both flags.
                start();
            }
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech plays unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here. Its next tick sees the flag and cancels, so
                // timeRemaining holds the last value a running tick reported.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Builds a fresh timer from the saved timeRemaining on every call. Pause and continue work by
     * cancelling one timer and building another, not by suspending it.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This local copy shadows the field, which is why the tick writes through
        // M2_2Activity.this.timeRemaining.
        long timeRemaining = this.timeRemaining; // Utiliza el tiempo restante para reanudar el temporizador
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after pause, cancel or onStop takes the else branch and
                // cancels, leaving timeRemaining at the previous tick's value.
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo en el TextView correspondiente
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label once real numbers are showing.
                    textView2.setText("");

                    // Calcula el nuevo ángulo del ProgressBar en función del tiempo restante
                    int angle = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(angle);

                    // Actualiza el tiempo restante
                    M2_2Activity.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are both on unless turned off. The voice speaks slot 01's name
                // as the next screen opens.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0); // Reinicia el ProgressBar al finalizar la cuenta regresiva
                // ActivityFrags is started with no extras. finishAffinity then closes this
                // activity together with the activities below it in the task that share its
                // affinity.
                Intent detailAct = new Intent(M2_2Activity.this, ActivityFrags.class);
                M2_2Activity.this.startActivity(detailAct);
                M2_2Activity.this.overridePendingTransition(0, 0); // desactiva el paso de activity con paso suave
                M2_2Activity.this.finishAffinity();
            }
        }.start();
        // The start prompt is spoken right after the timer starts, on every call, including
        // resumes from continuar and from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }
    /**
     * The constructor does all the work: it builds a full-width dialog anchored to the bottom from
     * dialog_info, fills it from the static routine fields and shows it. OK or back dismisses it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets dialog_info's own background show, and the
            // WRAP_CONTENT height sizes the dialog to its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Open and close use the DialogAnimation style, and gravity pins the dialog to the
            // bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            // This local, also named textDesc, shadows the static id, so the static is reached
            // through the class name.
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(M2_2Activity.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoah = dialog.findViewById(R.id.textCoach);
            textCoah.setText(R.string.espacio);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear isPaused, so a countdown stopped by the info
                    // button waits for continuar.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each interruption causes only one restart. The next onStop
            // decides again.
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
        // Order matters: the running check above must read isPaused before it is forced true here.
        // Setting it also makes any later tick cancel.
        isPaused = true;
        // Cancels straight away instead of waiting for a tick to see the flag. timeRemaining keeps
        // the last tick's value for the restart in onStart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so a tick still delivered cancels it instead of updating,
        // then closes this screen and opens M2HomeActivity.
        isCanceled = true;
        Intent nextScreen = new Intent(M2_2Activity.this, M2HomeActivity.class);
        // finish() only marks this activity to close, so the startActivity call that follows still
        // launches the home screen.
        finish();
        startActivity(nextScreen);
    }
}
