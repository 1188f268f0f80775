/*
 * Lists the fifteen exercises of one stretching day and runs a pausable start countdown that, when
 * it ends, plays a whistle, speaks the first exercise name and opens ActivityFrags. onCreate fills
 * public static fields with day texts, exercise names, descriptions, animation and video
 * references, shows them in the layout, and wires a listener to each exercise row and toolbar
 * button. start() builds a fresh timer from timeRemaining, and each tick stores the time left, so
 * a restart continues where the last timer stopped. The flags isPaused and isCanceled are shared
 * by the listeners, the lifecycle methods and the timer, which cancels itself on its next tick
 * once either is set. DialogInfo reads the same static fields, so it depends on onCreate having
 * run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for day 20; the exercise data lives in static fields, so every instance writes the same
 * shared values and the last onCreate to run wins.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Speech helper created and initialised in onCreate; the pause button, start() and onFinish
     * queue text on it only while the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    /**
     * Default shared preferences, read for the keys "voz" (speech) and "pito" (whistle), both
     * treated as true when never set.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    /**
     * Slot N of each group (desc, ejercicio, gif, video) describes the same exercise, and row N of
     * the layout shows it; keep the numbers aligned when adding or reordering exercises.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Kept as text, not numbers, because they are only shown in TextViews (each row's seconds and
     * the info dialog); the countdown length comes from timeRemaining, not from these.
     */
    public static String timeSerie, timePause;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;


    /**
     * String and drawable resource ids, not text; setText(int) and setImageResource resolve them
     * against the current locale and resources.
     */
    public static int imagenFondo;
    public static String nDia;

    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;

    /**
     * Set by the exercise rows, edit, info and pause buttons and by onStop; the running timer
     * checks it on every tick, so a pause takes effect at the next tick, not at the click.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed; it has the same effect on the timer as
     * isPaused, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Only assigned by start(), so it stays null until the countdown is first started; onStop
     * checks for null before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was actually running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Time left for the countdown, seeded at 10000 and overwritten on every tick, so a new timer
     * built by start() begins from wherever the previous one stopped rather than from the full
     * length.
     */
    private long timeRemaining = 10000;


    /**
     * Fills the static day and exercise data, pushes it into the views, then wires every listener;
     * the data must be assigned before the rows are filled and before any listener or the info
     * dialog can read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which also keeps rotation from recreating the activity and
        // losing the running timer.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // nDia is shown as text in the header and the info dialog, while the other day fields are
        // resource ids resolved when shown.
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // The header image and texts use the ids assigned just above, so these assignments must
        // stay before this block.
        ImageView imagenFondo1 = findViewById(R.id.image);
        imagenFondo1.setImageResource(imagenFondo);

        TextView at= findViewById(R.id.titulo);
        at.setText(textRutina);
        TextView cd= findViewById(R.id.desc);
        cd.setText(textDesc);

        TextView textdi= findViewById(R.id.textDia);
        textdi.setText(nDia);

        // Seconds per exercise and seconds of rest, both shown only as text; timeSerie fills all
        // fifteen rows and the dialog, timePause only the dialog.
        timeSerie = "20";
        timePause = "15";

        // Each block fills one slot: name and description are resolved from string resources here,
        // while the animation and video references come straight from the Gifs and Videos
        // constants. The first block matters beyond the list, since onFinish speaks ejercicio01.
        ejercicio01 = this.getResources().getString(R.string.est_19);
        desc01 = this.getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;

        ejercicio02 = this.getResources().getString(R.string.est_20);
        desc02 = this.getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;

        ejercicio03 = this.getResources().getString(R.string.est_21);
        desc03 = this.getResources().getString(R.string.Desc_est_21);
        gif03 = Gifs.est_21;
        video03  = Videos.est_21;

        ejercicio04 = this.getResources().getString(R.string.est_26);
        desc04 = this.getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;

        ejercicio05 = this.getResources().getString(R.string.est_27);
        desc05 = this.getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;

        ejercicio06 = this.getResources().getString(R.string.est_30);
        desc06 = this.getResources().getString(R.string.Desc_est_30);
        gif06 = Gifs.est_30;
        video06 = Videos.est_30;

        ejercicio07 = this.getResources().getString(R.string.est_32);
        desc07 = this.getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;

        ejercicio08 = this.getResources().getString(R.string.est_40);
        desc08 = this.getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;

        ejercicio09 = this.getResources().getString(R.string.est_45);
        desc09 = this.getResources().getString(R.string.Desc_est_45);
        gif09 = Gifs.est_45;
        video09 = Videos.est_45;

        ejercicio10 = this.getResources().getString(R.string.est_46);
        desc10 = this.getResources().getString(R.string.Desc_est_46);
        gif10 = Gifs.est_46;
        video10 = Videos.est_46;

        ejercicio11 = this.getResources().getString(R.string.est_70);
        desc11 = this.getResources().getString(R.string.Desc_est_70);
        gif11 = Gifs.est_70;
        video11 = Videos.est_70;

        ejercicio12 = this.getResources().getString(R.string.est_71);
        desc12 = this.getResources().getString(R.string.Desc_est_71);
        gif12 = Gifs.est_71;
        video12 = Videos.est_71;

        ejercicio13 = this.getResources().getString(R.string.est_72);
        desc13 = this.getResources().getString(R.string.Desc_est_72);
        gif13 = Gifs.est_72;
        video13 = Videos.est_72;

        ejercicio14 = this.getResources().getString(R.string.est_73);
        desc14 = this.getResources().getString(R.string.Desc_est_73);
        gif14 = Gifs.est_73;
        video14 = Videos.est_73;

        ejercicio15 = this.getResources().getString(R.string.est_74);
        desc15 = this.getResources().getString(R.string.Desc_est_74);
        gif15 = Gifs.est_74;
        video15 = Videos.est_74;

        // Row titles text01 to text15 take the names in slot order, so row N always shows
        // ejercicioN.
        TextView title01 = findViewById(R.id.text01);
        title01.setText(ejercicio01);
        TextView title02 = findViewById(R.id.text02);
        title02.setText(ejercicio02);
        TextView title03 = findViewById(R.id.text03);
        title03.setText(ejercicio03);
        TextView title04 = findViewById(R.id.text04);
        title04.setText(ejercicio04);
        TextView title05 = findViewById(R.id.text05);
        title05.setText(ejercicio05);
        TextView title06 = findViewById(R.id.text06);
        title06.setText(ejercicio06);
        TextView title07 = findViewById(R.id.text07);
        title07.setText(ejercicio07);
        TextView title08 = findViewById(R.id.text08);
        title08.setText(ejercicio08);
        TextView title09 = findViewById(R.id.text09);
        title09.setText(ejercicio09);
        TextView title10 = findViewById(R.id.text10);
        title10.setText(ejercicio10);
        TextView title11 = findViewById(R.id.text11);
        title11.setText(ejercicio11);
        TextView title12 = findViewById(R.id.text12);
        title12.setText(ejercicio12);
        TextView title13 = findViewById(R.id.text13);
        title13.setText(ejercicio13);
        TextView title14 = findViewById(R.id.text14);
        title14.setText(ejercicio14);
        TextView title15= findViewById(R.id.text15);
        title15.setText(ejercicio15);

        // Glide loads each animation reference asynchronously into its row's GifImageView, tied to
        // this activity's lifecycle through with(this).
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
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

        // Every row shows the same timeSerie value, since all fifteen exercises in this day share
        // one duration.
        TextView text01 = findViewById(R.id.secs01);
        text01.setText(timeSerie);
        TextView text02 = findViewById(R.id.secs02);
        text02.setText(timeSerie);
        TextView text03 = findViewById(R.id.secs03);
        text03.setText(timeSerie);
        TextView text04 = findViewById(R.id.secs04);
        text04.setText(timeSerie);
        TextView text05 = findViewById(R.id.secs05);
        text05.setText(timeSerie);
        TextView text06 = findViewById(R.id.secs06);
        text06.setText(timeSerie);
        TextView text07 = findViewById(R.id.secs07);
        text07.setText(timeSerie);
        TextView text08 = findViewById(R.id.secs08);
        text08.setText(timeSerie);
        TextView text09 = findViewById(R.id.secs09);
        text09.setText(timeSerie);
        TextView text10 = findViewById(R.id.secs10);
        text10.setText(timeSerie);
        TextView text11 = findViewById(R.id.secs11);
        text11.setText(timeSerie);
        TextView text12 = findViewById(R.id.secs12);
        text12.setText(timeSerie);
        TextView text13 = findViewById(R.id.secs13);
        text13.setText(timeSerie);
        TextView text14 = findViewById(R.id.secs14);
        text14.setText(timeSerie);
        TextView text15 = findViewById(R.id.secs15);
        text15.setText(timeSerie);


        //---------buttons --------------//
        final LinearLayout buttonEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout buttonEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout buttonEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout buttonEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout buttonEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout buttonEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout buttonEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout buttonEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout buttonEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout buttonEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout buttonEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout buttonEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout buttonEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout buttonEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout buttonEjer15 = findViewById(R.id.layoutEjer15);

        // Each row sets both flags before leaving, so a running countdown cancels on its next tick
        // and onStop does not mark it for resuming; the user must press continue again. The extras
        // are put under the keys "titulo", "desc", "gif" and "video", so renaming a key here must
        // be matched wherever DetailActCls reads it. The fourteen listeners below repeat this with
        // their own slot.
        View.OnClickListener smsListener01 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio01);
                inte.putExtra("desc", desc01);
                inte.putExtra("gif", gif01);
                inte.putExtra("video", video01);
                startActivity(inte);
            }
        };
        buttonEjer01.setOnClickListener(smsListener01);

        View.OnClickListener smsListener02 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio02);
                inte.putExtra("desc", desc02);
                inte.putExtra("gif", gif02);
                inte.putExtra("video", video02);
                startActivity(inte);
            }
        };
        buttonEjer02.setOnClickListener(smsListener02);

        View.OnClickListener smsListener03 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio03);
                inte.putExtra("desc", desc03);
                inte.putExtra("gif", gif03);
                inte.putExtra("video",video03 );
                startActivity(inte);
            }
        };
        buttonEjer03.setOnClickListener(smsListener03);

        View.OnClickListener smsListener04 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio04);
                inte.putExtra("desc", desc04);
                inte.putExtra("gif", gif04);
                inte.putExtra("video", video04);
                startActivity(inte);
            }
        };
        buttonEjer04.setOnClickListener(smsListener04);

        View.OnClickListener smsListener05 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio05);
                inte.putExtra("desc", desc05);
                inte.putExtra("gif", gif05);
                inte.putExtra("video", video05);
                startActivity(inte);
            }
        };
        buttonEjer05.setOnClickListener(smsListener05);

        View.OnClickListener smsListener06 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio06);
                inte.putExtra("desc", desc06);
                inte.putExtra("gif", gif06);
                inte.putExtra("video", video06);
                startActivity(inte);
            }
        };
        buttonEjer06.setOnClickListener(smsListener06);

        View.OnClickListener smsListener07 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio07);
                inte.putExtra("desc", desc07);
                inte.putExtra("gif", gif07);
                inte.putExtra("video", video07);
                startActivity(inte);
            }
        };
        buttonEjer07.setOnClickListener(smsListener07);

        View.OnClickListener smsListener08 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio08);
                inte.putExtra("desc", desc08);
                inte.putExtra("gif", gif08);
                inte.putExtra("video", video08);
                startActivity(inte);
            }
        };
        buttonEjer08.setOnClickListener(smsListener08);

        View.OnClickListener smsListener09 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio09);
                inte.putExtra("desc", desc09);
                inte.putExtra("gif", gif09);
                inte.putExtra("video", video09);
                startActivity(inte);
            }
        };
        buttonEjer09.setOnClickListener(smsListener09);

        View.OnClickListener smsListener10 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio10);
                inte.putExtra("desc", desc10);
                inte.putExtra("gif", gif10);
                inte.putExtra("video", video10);
                startActivity(inte);
            }
        };
        buttonEjer10.setOnClickListener(smsListener10);

        View.OnClickListener smsListener11 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio11);
                inte.putExtra("desc", desc11);
                inte.putExtra("gif", gif11);
                inte.putExtra("video", video11);
                startActivity(inte);
            }
        };
        buttonEjer11.setOnClickListener(smsListener11);

        View.OnClickListener smsListener12 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio12);
                inte.putExtra("desc", desc12);
                inte.putExtra("gif", gif12);
                inte.putExtra("video", video12);
                startActivity(inte);
            }
        };
        buttonEjer12.setOnClickListener(smsListener12);

        View.OnClickListener smsListener13 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio13);
                inte.putExtra("desc", desc13);
                inte.putExtra("gif", gif13);
                inte.putExtra("video", video13);
                startActivity(inte);
            }
        };
        buttonEjer13.setOnClickListener(smsListener13);

        View.OnClickListener smsListener14 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio14);
                inte.putExtra("desc", desc14);
                inte.putExtra("gif", gif14);
                inte.putExtra("video", video14);
                startActivity(inte);
            }
        };
        buttonEjer14.setOnClickListener(smsListener14);

        View.OnClickListener smsListener15 = new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent inte = new Intent(getApplicationContext(), DetailActCls.class);
                inte.putExtra("titulo", ejercicio15);
                inte.putExtra("desc", desc15);
                inte.putExtra("gif", gif15);
                inte.putExtra("video", video15);
                startActivity(inte);
            }
        };
        buttonEjer15.setOnClickListener(smsListener15);

        // PROGRESS
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips it, so the decreasing progress set on each tick
        // shrinks from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears textView2.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised once here; start(), the pause button and onFinish all queue speech on this
        // same instance.
        ttsManager.init(this);

        ImageView home = findViewById(R.id.buttonClose);
        // The close button goes through onBackPressed so it also cancels the timer and returns to
        // the plan screen.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built and shown by its constructor with this activity as
                // context; nothing is kept from it.
                new DialogMenu(Dia20.this);
            }
        });
        ImageView editarW = findViewById(R.id.buttonEditar);
        editarW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough to stop the timer on its next tick and to
                // keep onStop from flagging it for resume when settings open.
                isPaused = true;
                Intent inte = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(inte);
            }
        });
        //---- para la informacion --/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Opening the info dialog pauses the countdown; closing the dialog does not resume it,
        // that takes the continue button.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Constructing DialogInfo builds and shows the dialog; the object holds no state
                // afterwards.
                final DialogInfo dialogH = new Dia20.DialogInfo(Dia20.this);
            }
        });
        ImageView continueButton = findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue starts a new timer from the stored timeRemaining, so after a pause it
                // resumes from the remaining time, not from the full length.
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken notice is queued before the flag is set; the timer itself stops only
                // on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }
                isPaused = true;
            }
        });
        // The activity does not override onNewIntent, so the launching intent is passed to the
        // inherited handler.
        onNewIntent(getIntent());
    }


    @SuppressLint("CheckResult")
    private void start() {
        // Both flags are cleared first, otherwise the new timer would cancel itself on its first
        // tick.
        isPaused = false;
        isCanceled = false;
        // Built from timeRemaining with a tick interval of 100, matching the /100 step of the
        // progress value below; a fresh timer is created on each call.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, which cancels the timer through its field, cancelling from
                // inside onTick is the only way a pause takes effect.
                if (isPaused || isCanceled) {
                    // Cancelling leaves timeRemaining at the value stored by the last normal tick,
                    // which is what lets start() resume later.
                    cancel();
                } else {
                    // The whole seconds shown are truncated: with 9450 left the timer text reads 9
                    // and the progress is 94, and with 10000 left it is 10 and 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored on every normal tick so a later start() can pick up from here.
                    timeRemaining = millisUntilFinished;

                }
            }

            // On completion the whistle and the first exercise name play per preference, the bar
            // is emptied, and the exercise activity opens with no transition animation.
            public void onFinish() {

                // The whistle is governed by its own "pito" preference, independent of speech.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise name, since ActivityFrags is opened next and the
                    // routine starts from slot 01.
                    String hel = ejercicio01;
                    ttsManager.initQueue(hel);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not return here.
                finishAffinity();
            }
        }.start();

        // The start phrase is queued right after the timer begins, so it is spoken every time
        // start() runs, including resumes, when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            String star = this.getResources().getString(R.string.start2);
            ttsManager.initQueue(star);
        }


    }


    /**
     * Runs when the activity becomes visible again; resumeOnStart is cleared before start() so a
     * later onStart cannot restart the countdown twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Any stop pauses and cancels the timer; resumeOnStart is only flagged when a timer existed
     * and neither flag was already set, so a countdown the user paused stays paused on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set even when no timer exists, so the state after onStop is always paused.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown cancelled, closes this screen and opens the plan screen explicitly
     * rather than relying on what is below in the back stack.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        // finish() only schedules the close, so the following startActivity still runs from this
        // activity as context.
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    // DIALOG
    public class DialogInfo {
        /**
         * The constructor does all the work: it builds, fills and shows a bottom dialog. As an
         * inner class it needs a Dia20 instance and reads the static day fields, so those must
         * already be set by onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, since window features must be
            // requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width matches the screen and height wraps the content; with bottom gravity and the
            // DialogAnimation style it appears as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textdi= dialog.findViewById(R.id.textDia);
            textdi.setText(nDia);
            TextView plan= dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids resolved by
            // setText(int), while nDia, timeSerie and timePause are plain strings.
            plan.setText(textPlanes);
            TextView rutina= dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc= dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView textTiempoEje= dialog.findViewById(R.id.textTimeEx);
            textTiempoEje.setText(timeSerie);
            TextView textTiempoDes= dialog.findViewById(R.id.textTimeRest);
            textTiempoDes.setText(timePause);
            TextView coach= dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses; cancellation by back or outside touch is also allowed by
            // setCancelable(true), and neither path restarts the countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view in the layout has been filled.
            dialog.show();
        }
    }

}
