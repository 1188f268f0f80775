/*
 * Builds the preview screen of a routine of fifteen exercise slots and runs the ten-second
 * countdown that leads into it. onCreate picks series and rest times from the "Workout"
 * preferences. It fills public static fields with each slot's name, description, gif and video
 * values, and shows them in fifteen rows; tapping a row opens DetailActCls with those four values
 * as extras. The play button calls start(), which builds a CountDownTimer from timeRemaining. The
 * flags isPaused and isCanceled are set by buttons, row taps, back and onStop, and they make the
 * next tick cancel that timer while timeRemaining keeps the point to resume from. When the
 * countdown ends it opens ActivityFrags and closes this activity with finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M1_4Activity extends AppCompatActivity {

    /**
     * Descriptions of the fifteen slots, read from string resources in onCreate; as public static
     * fields they hold whatever the latest onCreate wrote and can be read without a reference to
     * the activity.
     */
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Gif values copied from Gifs, passed to Glide.load for each row and to DetailActCls as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Display names of the slots; slot 1 is also the text spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Video values copied from Videos; here they are used only as the "video" extra for
     * DetailActCls.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * Resource ids, not text: a drawable for the header image and two string ids for title and
     * description, set by each onCreate and read again by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;
    SharedPreferences sp;
    private TTSManager ttsManager = null;
    /**
     * Series and rest seconds as text, chosen by level in onCreate; being static, if no level flag
     * is set they keep an earlier assignment, or null if there was none.
     */
    public static String timeSerie, timePause;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Set by the pause, edit, info and row controls and by onStop; a running timer checks it on
     * each tick and cancels itself, so a pause takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set when opening a detail row or going back; it stops the timer the same way as isPaused,
     * and start() clears both.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Carries across onStop and onStart the fact that a countdown was running, so onStart restarts
     * only a timer that the stop interrupted.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000; onTick stores the latest value, so a
     * timer rebuilt by start() continues where the cancelled one stopped, e.g. a pause at 6400
     * restarts from 6400 ms.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences whose "voz" key gates spoken cues and "pito" key gates the whistle; both
     * read as true when the key is absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking portrait keeps rotation from recreating the activity, which would reset
        // timeRemaining and the flags held in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These three ids are the only per-routine header values; DialogInfo shows the same static
        // ids.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1; // cambiar
        textDesc = R.string.Desc_PorMusculo_35;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView tituloView =  findViewById(R.id.titulo);
        tituloView.setText(textTitulo);
        TextView descView =  findViewById(R.id.desc);
        descView.setText(textDesc);

        // INICIO DE TIEMPOS //
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // The flags are tested in order, so if more than one is true the lowest level wins: level1
        // and level3 both set gives 40 and 90.
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        if (level1Set[0]) {
            timeSerie = "40"; timePause = "90";
        } else if (level2Set[0]) {
            timeSerie = "50"; timePause = "80";
        } else if (level3Set[0]) {
            timeSerie = "60"; timePause = "70";
        }
        // FIN DE TIEMPOS //

        // INICIO DE VIDEOS E INFORMACIÓN DE LOS EJERCICIOS //

        ejercicio01 = getResources().getString(R.string.z75);
        desc01 = getResources().getString(R.string.Desc_z75);
        gif01 = Gifs.z75; 
        video01 = Videos.z75;

        ejercicio02 = getResources().getString(R.string.z80);
        desc02 = getResources().getString(R.string.Desc_z80);
        gif02 = Gifs.z80;
        video02 = Videos.z80;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z17);
        desc04 = getResources().getString(R.string.Desc_z17);
        gif04 = Gifs.z17; 
        video04 = Videos.z17;

        ejercicio05 = getResources().getString(R.string.z105);
        desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105; 
        video05 = Videos.z105;

        // Slots 6 to 10 and 11 to 15 repeat slots 1 to 5 in the same order, so the routine is
        // three rounds of one circuit; changing an exercise means changing every slot that shares
        // it, e.g. slots 1, 6 and 11 all use z75.
        ejercicio06 = getResources().getString(R.string.z75);
        desc06 = getResources().getString(R.string.Desc_z75);
        gif06 = Gifs.z75; 
        video06 = Videos.z75;

        ejercicio07 = getResources().getString(R.string.z80); 
        desc07 = getResources().getString(R.string.Desc_z80);
        gif07 = Gifs.z80; 
        video07 = Videos.z80;

        ejercicio08 = getResources().getString(R.string.z59);
        desc08 = getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = getResources().getString(R.string.z17); 
        desc09 = getResources().getString(R.string.Desc_z17);
        gif09 = Gifs.z17; 
        video09 = Videos.z17;

        ejercicio10 = getResources().getString(R.string.z105);
        desc10 = getResources().getString(R.string.Desc_z105);
        gif10 = Gifs.z105;
        video10 = Videos.z105;

        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75; 
        video11 = Videos.z75;

        ejercicio12 = getResources().getString(R.string.z80); 
        desc12 = getResources().getString(R.string.Desc_z80);
        gif12 = Gifs.z80; 
        video12 = Videos.z80;

        ejercicio13 = getResources().getString(R.string.z59);
        desc13 = getResources().getString(R.string.Desc_z59);
        gif13 = Gifs.z59;
        video13 = Videos.z59;

        ejercicio14 = getResources().getString(R.string.z17); 
        desc14 = getResources().getString(R.string.Desc_z17);
        gif14 = Gifs.z17;
        video14 = Videos.z17;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // FIN DE VIDEOS E INFORMACIÓN DE LOS EJERCICIOS //

        // INICIO DE PANTALLA DE DESCRIPCIÓN DE LA SERIE //

        TextView text01 = findViewById(R.id.text01);
        // Row texts map to slots one to one; every id text01 to text15 must exist in
        // activity_clase, or findViewById returns null and setText throws.
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);
        // Glide loads each gif value into its row in the background, tied to this activity's
        // lifecycle through with(this).
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Every row shows the same series time, since all slots share timeSerie.
        TextView tiempo01 = findViewById(R.id.secs01);
        tiempo01.setText(timeSerie);
        TextView tiempo02 = findViewById(R.id.secs02);
        tiempo02.setText(timeSerie);
        TextView tiempo03 = findViewById(R.id.secs03);
        tiempo03.setText(timeSerie);
        TextView tiempo04 = findViewById(R.id.secs04);
        tiempo04.setText(timeSerie);
        TextView tiempo05 = findViewById(R.id.secs05);
        tiempo05.setText(timeSerie);
        TextView tiempo06 = findViewById(R.id.secs06);
        tiempo06.setText(timeSerie);
        TextView tiempo07 = findViewById(R.id.secs07);
        tiempo07.setText(timeSerie);
        TextView tiempo08 = findViewById(R.id.secs08);
        tiempo08.setText(timeSerie);
        TextView tiempo09 = findViewById(R.id.secs09);
        tiempo09.setText(timeSerie);
        TextView tiempo10 = findViewById(R.id.secs10);
        tiempo10.setText(timeSerie);
        TextView tiempo11 = findViewById(R.id.secs11);
        tiempo11.setText(timeSerie);
        TextView tiempo12 = findViewById(R.id.secs12);
        tiempo12.setText(timeSerie);
        TextView tiempo13 = findViewById(R.id.secs13);
        tiempo13.setText(timeSerie);
        TextView tiempo14 = findViewById(R.id.secs14);
        tiempo14.setText(timeSerie);
        TextView tiempo15 = findViewById(R.id.secs15);
        tiempo15.setText(timeSerie);

        // These row containers are the tap targets that open an exercise's detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // FIN DE LA INICIACIÓN //

        // INICIO DE INTENT A LA DESCRIPCION DETALLADA //

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so a running countdown cancels on its next
                // tick instead of finishing and opening ActivityFrags behind the detail screen;
                // isCanceled also stops onStop from setting resumeOnStart, so on return the
                // countdown waits for play.
                isPaused = true;
                isCanceled = true;
                // The extras under keys titulo, desc, gif and video carry this slot's values; the
                // other fourteen listeners differ only in slot number.
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M1_4Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // FIN DE DESCRIPCIÓN DETALLADA //

        // INICIO DE ELEMENTOS TIMER //

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties toward the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);

        // textView shows the remaining seconds and textView2 the start prompt, which the first
        // tick clears.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        textView2.setText(R.string.start);

        // FIN DE ELEMENTOS TIMER //

        // INICIO DIFERENTES BOTONES //

        ttsManager = new TTSManager();
        // The TTS manager is initialised before any listener or the timer can queue speech through
        // it.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reuses onBackPressed, so it cancels the countdown and returns to
                // M1HomeActivity the same way.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch the flags, so a running countdown keeps going while it
                // is open.
                new DialogMenu(M1_4Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the onStop that follows stores no resume; the timer
                // stays stopped until play is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any listener or timer that reads it can run, since the pause button and
        // both timer callbacks query it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog stops the countdown at its next tick; closing the dialog
                // does not restart it.
                isPaused = true;
                new DialogInfo(M1_4Activity.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining, so play after a pause resumes
                // instead of going back to ten seconds.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue plays only when "voz" is on or unset; the flag set below is
                // what actually stops the timer at its next tick.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // FIN DE LOS BOTONES //

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a countdown from timeRemaining and then queues the start2 cue;
     * onStart also calls it to resume after onStop.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The 100 ms interval matches the progress scale below, one progress step per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listeners only set flags; the cancellation itself happens here, on the first
                // tick after a flag is set.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 7350 ms shows 7, and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second as progress, so a full ten-second countdown starts at 100
                    // and falls toward 0, e.g. 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100) ;
                    progressBar.setProgress(progress);
                    // Storing the value on each tick is what lets start() resume from this point
                    // after a cancel.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling leaves timeRemaining at the last tick's value, so at most one
                    // tick of time is lost.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is set to false; an absent key counts as on.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces slot 1, the first exercise of the routine about to begin.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started with no extras.
                Intent i = new Intent(M1_4Activity.this, ActivityFrags.class);
                startActivity(i);
                // Zero enter and exit animations make the switch to the routine immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not return to this preview.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer starts, so it plays while the countdown runs.
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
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
            // Only a timer that was actually running is marked for resume; a paused or cancelled
            // one stays stopped after onStart.
            resumeOnStart = true;
        }
        // Marking paused even when no timer exists keeps the state consistent with a stopped
        // countdown.
        isPaused = true;
        // Cancelling here stops the timer at once instead of waiting for its next tick to see the
        // flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes any running timer cancel on its next tick, so it cannot open
        // ActivityFrags after the user has left.
        isCanceled = true;
        finish();
        // The home screen is started explicitly instead of calling the superclass, so back always
        // lands on M1HomeActivity whatever is below in the stack.
        startActivity(new Intent(this, M1HomeActivity.class));
    }

    // INICIO DE LA VENTANA DE DIALOGO //

    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog, so callers only create an instance.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, as tall as its content, using DialogAnimation for its window animations
            // and anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local textDesc view shadows the static field, so the class name is needed to
            // reach the resource id.
            textDesc.setText(M1_4Activity.textDesc);

            // Shows the series and rest seconds of the chosen level; in this file it is the only
            // screen that shows timePause.
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() comes last, after every view has its text and listener.
            dialog.show();
        }
    }
}

// FIN DE LA VENTANA DE DIALOGO //
