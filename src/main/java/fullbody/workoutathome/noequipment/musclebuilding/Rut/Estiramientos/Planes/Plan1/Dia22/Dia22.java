/*
 * Shows one day of a stretching plan: fifteen exercises, each with a name, description, animated
 * preview and video value, plus a ten-second countdown before the routine opens. onCreate writes
 * the day's texts and exercise data into public static fields, binds them to the layout and wires
 * the buttons. Tapping a row opens a detail screen, and the info button shows a bottom dialog
 * built from the same static fields. The continue button calls start(), which runs a timer from
 * timeRemaining; the pause flags make the next tick cancel it while the remaining time is kept, so
 * the next start() resumes from there. When the countdown ends it can whistle and speak the first
 * exercise name, then opens ActivityFrags and finishes the task's activities; back opens Plan1Est
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * There is no list of exercises: each of the fifteen slots is its own group of static fields,
 * text, gif, secs and layout views, and click listener. Changing one exercise means editing every
 * piece that carries that slot number.
 */
public class Dia22 extends AppCompatActivity {

    /**
     * Written in onCreate and read back by the row listeners, the countdown and DialogInfo.
     * Because they are static, they are shared by every instance and stay set after this screen
     * finishes, so any later onCreate of this class overwrites them.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text. They go to setText or setImageResource, which look up the
     * string or drawable.
     */
    public static int textDia, imagenFondo, textPlanes, textRutina, textCoach, textDesc;
    /**
     * Slot 01's name is also what is spoken when the countdown finishes, so reordering the slots
     * changes that announcement.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * progressBar shows the remaining countdown in tenths of a second. textView shows whole
     * seconds left. textView2 holds the start prompt until the first running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate; every spoken prompt goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * onTick checks this flag and isCanceled. If either is true, the next tick cancels the timer
     * instead of updating the screen. start() is the only place that clears both.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and by back; isPaused is also set by pause, edit, info and onStop.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and cleared by onStart when it
     * restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at 10 s and is overwritten on every running
     * tick. start() never resets it, so a paused countdown resumes from its last tick instead of
     * from ten seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the framework first, then locks portrait before inflating the layout used by this
        // stretching-plan day.
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a string because it is shown directly with setText, both here
        // and in the info dialog.
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.est_flex_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ((ImageView) this.findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) this.findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) this.findViewById(R.id.desc)).setText(textDesc);
        ((TextView) this.findViewById(R.id.textDia)).setText(nDia);
        /** Time */
        timeSerie="30";
        // timeSerie and timePause are only display strings, shown in the secs views and in the
        // info dialog. Nothing here parses them, and the countdown runs on timeRemaining alone.
        timePause="15";

        /** #1 */
        ejercicio01 = getResources().getString(R.string.est_12);
        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos constants under the same key. The four values match only while
        // those keys are kept in step.
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;
        /** #2 */
        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;
        /** #3 */
        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = Gifs.est_15;
        video03 = Videos.est_15;
        /** #4 */
        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = Gifs.est_16;
        video04 = Videos.est_16;
        /** #5 */
        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;
        /** #6 */
        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;
        /** #7 */
        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = Gifs.est_65;
        video07 = Videos.est_65;
        /** #8 */
        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = Gifs.est_66;
        video08 = Videos.est_66;
        /** #9 */
        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = Gifs.est_22;
        video09 = Videos.est_22;
        /** #10 */
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        /** #11 */
        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = Gifs.est_52;
        video11 = Videos.est_52;
        /** #12 */
        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = Gifs.est_02;
        video12 = Videos.est_02;
        /** #13 */
        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = Gifs.est_47;
        video13 = Videos.est_47;
        /** #14 */
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;
        /** #15 */
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;

        ((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);        ((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed. Each slot's gif value is loaded into the view with the same
        // number.
        GifImageView gifView = this.findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView);
        GifImageView gifView2 = this.findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);
        GifImageView gifView3 = this.findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);
        GifImageView gifView4 = this.findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);
        GifImageView gifView5 = this.findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);
        GifImageView gifView6 = this.findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);
        GifImageView gifView7 = this.findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);
        GifImageView gifView8 = this.findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);
        GifImageView gifView9 = this.findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);
        GifImageView gifView10 = this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        /** Time String  */
        ((TextView) this.findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs15)).setText(timeSerie);

        /** =========================================================================
         *  Ejercicios  */
        LinearLayout l1 = this.findViewById(R.id.layoutEjer01); LinearLayout l2 = this.findViewById(R.id.layoutEjer02);
        // Each row layout is the tap target for one slot; l1 to l15 map to slots 01 to 15 in
        // order.
        LinearLayout l3 = this.findViewById(R.id.layoutEjer03); LinearLayout l4 = this.findViewById(R.id.layoutEjer04);
        LinearLayout l5 = this.findViewById(R.id.layoutEjer05); LinearLayout l6 = this.findViewById(R.id.layoutEjer06);
        LinearLayout l7 = this.findViewById(R.id.layoutEjer07); LinearLayout l8 = this.findViewById(R.id.layoutEjer08);
        LinearLayout l9 = this.findViewById(R.id.layoutEjer09); LinearLayout l10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout l11 = this.findViewById(R.id.layoutEjer11); LinearLayout l12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout l13 = this.findViewById(R.id.layoutEjer13); LinearLayout l14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout l15 = this.findViewById(R.id.layoutEjer15);

        // Each row listener sets both flags, so a running countdown cancels on its next tick. It
        // then opens DetailActCls with the slot's four values under the keys titulo, desc, gif and
        // video. On return the countdown does not restart by itself, because onStop saw isPaused
        // already true and left resumeOnStart false.
        l1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                // Both flags are set before the new screen starts, so a tick arriving in between
                // cannot update the views or reach onFinish through the running branch.
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio01); toy.putExtra("desc", desc01);
                toy.putExtra("gif", gif01); toy.putExtra("video", video01);
                startActivity(toy);
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio02); toy.putExtra("desc", desc02);
                toy.putExtra("gif", gif02); toy.putExtra("video", video02);
                startActivity(toy);
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio03); toy.putExtra("desc", desc03);
                toy.putExtra("gif", gif03); toy.putExtra("video", video03);
                startActivity(toy);
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio04); toy.putExtra("desc", desc04);
                toy.putExtra("gif", gif04); toy.putExtra("video", video04);
                startActivity(toy);
            }
        });
        l5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio05); toy.putExtra("desc", desc05);
                toy.putExtra("gif", gif05); toy.putExtra("video", video05);
                startActivity(toy);
            }
        });
        l6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio06); toy.putExtra("desc", desc06);
                toy.putExtra("gif", gif06); toy.putExtra("video", video06);
                startActivity(toy);
            }
        });
        l7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio07); toy.putExtra("desc", desc07);
                toy.putExtra("gif", gif07); toy.putExtra("video", video07);
                startActivity(toy);
            }
        });
        l8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio08); toy.putExtra("desc", desc08);
                toy.putExtra("gif", gif08); toy.putExtra("video", video08);
                startActivity(toy);
            }
        });
        l9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio09); toy.putExtra("desc", desc09);
                toy.putExtra("gif", gif09); toy.putExtra("video", video09);
                startActivity(toy);
            }
        });
        l10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio10); toy.putExtra("desc", desc10);
                toy.putExtra("gif", gif10); toy.putExtra("video", video10);
                startActivity(toy);
            }
        });
        l11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio11); toy.putExtra("desc", desc11);
                toy.putExtra("gif", gif11); toy.putExtra("video", video11);
                startActivity(toy);
            }
        });
        l12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio12); toy.putExtra("desc", desc12);
                toy.putExtra("gif", gif12); toy.putExtra("video", video12);
                startActivity(toy);
            }
        });
        l13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio13); toy.putExtra("desc", desc13);
                toy.putExtra("gif", gif13); toy.putExtra("video", video13);
                startActivity(toy);
            }
        });
        l14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio14); toy.putExtra("desc", desc14);
                toy.putExtra("gif", gif14); toy.putExtra("video", video14);
                startActivity(toy);
            }
        });
        l15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View m)  {
                isPaused = true; isCanceled = true;
                Intent toy = new Intent(getApplicationContext(), DetailActCls.class);
                toy.putExtra("titulo", ejercicio15); toy.putExtra("desc", desc15);
                toy.putExtra("gif", gif15); toy.putExtra("video", video15);
                startActivity(toy);
            }
        });

        /** --------------------------------------------------------------------------
         *  TimeBar */
        progressBar = findViewById(R.id.progressBar); progressBar.setRotation(180f);
        // The bar is rotated by 180 degrees, so it draws from the opposite side. textView2 shows
        // the start prompt until the first running tick blanks it.
        textView = findViewById(R.id.timer); textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);

        /** Voz */
        ttsManager = new TTSManager(); ttsManager.init(this);
        /** ------------------------------------------------------------------ */
        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it also cancels the countdown and opens
        // Plan1Est rather than only finishing.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        // Only constructs DialogMenu with this activity and drops the reference; nothing in this
        // listener touches the countdown flags.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu myMenu = new DialogMenu(Dia22.this);
            }
        });
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening settings makes a running timer cancel on its next tick.
                // onStop then sees isPaused true and does not schedule a resume, so the user has
                // to press continue on return.
                isPaused = true;
                startActivity(new Intent(Dia22.this.getApplication(), UserSettingsActivity.class));
            }
        });
        /** Pito */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        /** Info  */
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        // The info button pauses first, and closing the dialog does not resume. The countdown
        // waits at timeRemaining until continue is pressed.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia22.this);
            }
        });
        /** Continue */
        ImageView buttonContinuar = this.findViewById(R.id.continuar);
        // Each press runs start(), which builds a new timer from timeRemaining. After a pause this
        // continues from the last tick; on first use it starts from ten seconds.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { start();
            }
        });
        /** Pause */
        ImageView buttonPausa = this.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken when the "voz" preference is true or has never been
                // set, since true is the default. Setting isPaused makes the next onTick cancel
                // the timer, while timeRemaining keeps the last tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent once setup is complete, after every view and
        // listener is in place.
        onNewIntent(getIntent());
    }
    /**  ==================================================================================== */
    private void start() {
        // Both flags must be cleared before the timer is built, because onTick checks them. A
        // timer started with either still true would cancel on its first tick. The timer counts
        // down from timeRemaining, ticking every 100 ms.
        isPaused = false; isCanceled = false;
        /** Timer */
        final long finalTime = timeRemaining; countDownTimer = new CountDownTimer(finalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: a tick with 7450 ms left shows "7", sets the progress to 74 and stores
                // 7450 in timeRemaining. Integer division truncates, so the last second shows "0".
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every running tick is what lets a pause resume. The else
                    // branch cancels only this timer instance and leaves timeRemaining at the last
                    // running tick.
                    timeRemaining = millisUntilFinished;
                } else { cancel(); } }
            @Override
            public void onFinish() {
                // Both preferences default to true when unset, so a fresh install gets the whistle
                // and the spoken first exercise name.
                if (sharedPref.getBoolean("pito", true)) {  SoundPool.playWhistle(getApplicationContext());  }
                if (sharedPref.getBoolean("voz", true)) {  String ej1 = ejercicio01;  ttsManager.initQueue(ej1); }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the activities below it in the task with the same affinity, so
                // back from the exercises does not return here.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); finishAffinity(); } }.start();
        // The start prompt is queued right after the timer begins. It is spoken on every start(),
        // including resumes after a pause or after returning to the screen.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start); } }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a single return resumes only once; later
            // onStart calls do nothing until onStop sets it again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // A countdown counts as running only if a timer exists and neither flag is set. A
        // countdown the user had already paused is not marked for resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused stays true after the screen comes back unless onStart calls start(). Cancelling
        // here stops the timer even before its next tick would notice the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**  ====================================================================================
     *   Back Pressed
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any late tick cancel rather than update. The framework's
        // default back handling is replaced: this screen finishes and Plan1Est is started in its
        // place.
        isCanceled = true;
        finish(); startActivity(new Intent(this, Plan1Est.class));
    }
    /**  ====================================================================================
     *   Dialog Info */
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog; the object itself keeps nothing. Its texts
         * come from the outer class's static fields, so onCreate must have run first.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show, instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout size must be set after setContentView: full screen width, with the height
            // following the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the DialogAnimation window style, bottom gravity makes the dialog
            // enter at the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            // The OK button only dismisses. Because the dialog is cancelable, the back key also
            // closes it, and neither path resumes the countdown.
            Button buttonStart = dialog.findViewById(R.id.buttonOk);
            buttonStart.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); } });

            // Shown last, after every view has been filled, so the user never sees empty fields.
            dialog.show();
        } }
}
