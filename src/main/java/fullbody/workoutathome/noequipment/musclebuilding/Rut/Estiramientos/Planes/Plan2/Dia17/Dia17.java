/*
 * Shows day 17 of the second stretching plan as a list of fifteen exercises, and runs a ten-second
 * lead-in countdown that opens ActivityFrags and calls finishAffinity when it reaches zero.
 * onCreate writes the day's labels and each exercise's name, description, GIF and video into
 * public static fields, fills the rows from them, and wires every row to DetailActCls. The
 * countdown state is held in isPaused, isCanceled and timeRemaining. Buttons, row taps, onStop and
 * back set the flags, the running timer checks them on its next tick and stops, and start() builds
 * a fresh timer from the remaining time. Voice prompts and the whistle depend on the "voz" and
 * "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one routine day. Its public static fields outlive any one instance and hold the
 * values written by the most recent onCreate.
 */
public class Dia17 extends AppCompatActivity {
    /**
     * Default shared preferences, read at each use so changes made in UserSettingsActivity apply
     * at the next prompt. It is assigned in onCreate, before any click handler can run.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Text-to-speech helper. init(this) is called in onCreate, and every spoken prompt goes
     * through initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Pause request flag, set by the pause, info and edit buttons, by row taps and by onStop. The
     * running timer reads it on each tick and stops, keeping timeRemaining for a later start().
     */
    private boolean isPaused = false;
    /**
     * Cancel flag, set by row taps and onBackPressed. It stops the timer the same way isPaused
     * does, and start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * The current timer, null until start() first runs. onStop uses the null check to tell whether
     * a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed by onStart to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, starting at 10000 (ten seconds) and rewritten on
     * each tick. A restarted timer therefore continues where the last one stopped instead of
     * starting again from ten seconds.
     */
    private long timeRemaining = 10000;

    /**
     * String and drawable resource ids for the day's header and info dialog, set in onCreate.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Display text for the exercise and rest times, shown in every row and in the info dialog.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;

    /**
     * Exercise slots 01 to 15: the ejercicio, desc, gif and video fields with the same number
     * describe one row, and that row's click handler sends all four together.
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
     * Builds and shows a bottom-anchored, untitled info dialog inside its constructor, so creating
     * an instance is all it takes to display it. It reads the activity's static day fields at that
     * moment.
     */
    public class DialogInfo {
         DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawn content visible,
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Stretches the dialog to the screen width while keeping its height to its content,
            // then applies the DialogAnimation style and anchors it to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown as is, while the int fields below are resource ids
            // resolved through setText(int).
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The local TextView shadows the static field of the same name, so the field is
            // reached through the class name.
            textPlanes.setText(Dia17.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia17.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia17.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia17.textCoach);

            // Dismissing the dialog, by this button or by back since it is cancelable, does not
            // resume the countdown; it stays paused until start is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields must be set here because DialogInfo reads them instead of receiving
        // them as arguments.
        nDia = "17";
        textDia = R.string.dia17;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView descText = findViewById(R.id.titulo);
        descText.setText(textRutina);
        TextView descText2 = findViewById(R.id.desc);
        descText2.setText(textDesc);
        TextView descText3 = findViewById(R.id.textDia);
        descText3.setText(nDia );
        
        // Both times are only display text; the countdown below runs on timeRemaining, not on
        // these values.
        timeSerie = "30";
        timePause = "15";
        
        // Each slot takes its name and description from string resources and its GIF and video
        // identifiers from the Gifs and Videos constants with the same exercise key.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;
        
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;
        
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;
        
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;
        
        // Slots 12 and 13 repeat the est_26 and est_27 exercises of slots 9 and 10.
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
        
        // Slot 15 repeats slot 1 (est_69), so the list begins and ends with the same exercise.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // The row order on screen follows the slot numbers, since each textNN view gets
        // ejercicioNN.
        TextView descTextG01 = findViewById(R.id.text01);
        descTextG01.setText(ejercicio01);
        TextView descTextG02 = findViewById(R.id.text02);
        descTextG02.setText(ejercicio02);
        TextView descTextG03 = findViewById(R.id.text03);
        descTextG03.setText(ejercicio03);
        TextView descTextG04 = findViewById(R.id.text04);
        descTextG04.setText(ejercicio04);
        TextView descTextG05 = findViewById(R.id.text05);
        descTextG05.setText(ejercicio05);
        TextView descTextG06 = findViewById(R.id.text06);
        descTextG06.setText(ejercicio06);
        TextView descTextG07 = findViewById(R.id.text07);
        descTextG07.setText(ejercicio07);
        TextView descTextG08 = findViewById(R.id.text08);
        descTextG08.setText(ejercicio08);
        TextView descTextG09 = findViewById(R.id.text09);
        descTextG09.setText(ejercicio09);
        TextView descTextG10 = findViewById(R.id.text10);
        descTextG10.setText(ejercicio10);
        TextView descTextG11 = findViewById(R.id.text11);
        descTextG11.setText(ejercicio11);
        TextView descTextG12 = findViewById(R.id.text12);
        descTextG12.setText(ejercicio12);
        TextView descTextG13 = findViewById(R.id.text13);
        descTextG13.setText(ejercicio13);
        TextView descTextG14 = findViewById(R.id.text14);
        descTextG14.setText(ejercicio14);
        TextView descTextG15 = findViewById(R.id.text15);
        descTextG15.setText(ejercicio15);

        //Cargando los Gifs utilizando la librería Glide
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each GIF source into its GifImageView asynchronously, tied to this
        // activity's lifecycle.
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

        // Every row shows the same timeSerie text.
        TextView timeSecs01 = findViewById(R.id.secs01);
        timeSecs01.setText(timeSerie);
        TextView timeSecs02 = findViewById(R.id.secs02);
        timeSecs02.setText(timeSerie);
        TextView timeSecs03 = findViewById(R.id.secs03);
        timeSecs03.setText(timeSerie);
        TextView timeSecs04 = findViewById(R.id.secs04);
        timeSecs04.setText(timeSerie);
        TextView timeSecs05 = findViewById(R.id.secs05);
        timeSecs05.setText(timeSerie);
        TextView timeSecs06 = findViewById(R.id.secs06);
        timeSecs06.setText(timeSerie);
        TextView timeSecs07 = findViewById(R.id.secs07);
        timeSecs07.setText(timeSerie);
        TextView timeSecs08 = findViewById(R.id.secs08);
        timeSecs08.setText(timeSerie);
        TextView timeSecs09 = findViewById(R.id.secs09);
        timeSecs09.setText(timeSerie);
        TextView timeSecs10 = findViewById(R.id.secs10);
        timeSecs10.setText(timeSerie);
        TextView timeSecs11 = findViewById(R.id.secs11);
        timeSecs11.setText(timeSerie);
        TextView timeSecs12 = findViewById(R.id.secs12);
        timeSecs12.setText(timeSerie);
        TextView timeSecs13 = findViewById(R.id.secs13);
        timeSecs13.setText(timeSerie);
        TextView timeSecs14 = findViewById(R.id.secs14);
        timeSecs14.setText(timeSerie);
        TextView timeSecs15 = findViewById(R.id.secs15);
        timeSecs15.setText(timeSerie);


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

        //ir al Activity: Descripcion para visualizar el Gif
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping a row sets both flags so a running countdown stops at its next tick. It
                // then opens DetailActCls with that slot's four values under the keys titulo,
                // desc, gif and video. Because isPaused is already true when onStop runs, the
                // countdown does not resume on return, and start must be pressed again.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1 for slot 2; the fifteen handlers differ only in which numbered fields they
        // send.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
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
                intent.putExtra("titulo",ejercicio03);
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
                intent.putExtra("titulo",ejercicio04);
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
                intent.putExtra("titulo",ejercicio05);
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
                intent.putExtra("titulo",ejercicio06);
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
                intent.putExtra("titulo",ejercicio07);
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
                intent.putExtra("titulo",ejercicio08);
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
                intent.putExtra("titulo",ejercicio09);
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
                intent.putExtra("titulo",ejercicio10);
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
                intent.putExtra("titulo",ejercicio11);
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
                intent.putExtra("titulo",ejercicio12);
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
                intent.putExtra("titulo",ejercicio13);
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
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // iniciando Progreso
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains in the mirrored direction as progress falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the second timer view shows the start prompt; the first tick
        // clears it.
        textView2.setText(R.string.start);

        // Creates the speech helper once per activity instance. It is used by the pause button,
        // start() and onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon follows the same path as the system back key: cancel, finish,
                // then open Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog does not touch the countdown flags, so a running countdown keeps
                // going behind it.
                new DialogMenu(Dia17.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before opening settings. onStop then sees isPaused and does not mark the
                // countdown for resumption, so start must be pressed again on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia17.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every press builds a new timer from timeRemaining, whether this is the first run
                // or a resume after a pause.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause prompt is queued only when the voz preference is on (on when
                // unset); the flag below is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; its next onTick, about 100 ms later, sees the
                // flag and stops it.
                isPaused = true;

            }
        });
        // Passes the launch intent to onNewIntent once setup is complete. This class has no
        // override, so the superclass handles it.
        onNewIntent(getIntent());//onNewIntent es posterior del onCreate

    }

    /**
     * Clears both flags, starts a countdown from timeRemaining that ticks every 100 ms, and queues
     * the spoken start prompt. For example, after a pause at 6400 ms the new timer counts down
     * from 6400.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;
        // The start value is captured before the timer is built, because onTick keeps rewriting
        // timeRemaining.
        final long start = timeRemaining;
        countDownTimer = new CountDownTimer(start, 100) {

            public void onTick(long millisUntilFinished) {

                // Either flag stops this timer from inside its own tick. timeRemaining keeps the
                // last value written, so a later start() resumes from there.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 4300 ms shows 4, and 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100, and 4300 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle and the voice each depend on their own preference, and both default
                // to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since the countdown leads into it.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task, so back from
                // ActivityFrags does not return here. overridePendingTransition(0, 0) removes the
                // transition animation.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued right after the timer starts, on every call, including
        // resumes from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that each stop leads to at most one automatic restart.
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
            // A timer exists and neither flag is set, so it was counting when the screen was left.
            resumeOnStart = true;
        }
        // Set in every case, so any tick still pending also sees the pause.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer directly instead of waiting for the next tick. timeRemaining keeps
            // its last ticked value for the resume in onStart.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting isCanceled stops a running countdown at its next tick, and onStop cancels it as
        // well once the screen is gone.
        isCanceled = true;
        finish();
        // Opens Plan2Est after finishing this screen. super.onBackPressed is not called, so this
        // code alone decides where back leads.
        startActivity(new Intent(this, Plan2Est.class));
    }
}
