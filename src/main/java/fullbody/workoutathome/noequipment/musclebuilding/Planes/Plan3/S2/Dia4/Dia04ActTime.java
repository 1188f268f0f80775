/*
 * Shows one fixed workout day as fifteen exercise rows, each with a name, an animated preview and
 * a work time, and runs a countdown that opens ActivityFrags when it ends. onCreate writes the
 * day's labels, timings and exercise data into static fields, fills the rows and their dialog from
 * those fields, and wires the buttons. start() drives a CountDownTimer whose onTick checks the
 * isPaused and isCanceled flags, which the pause button, row taps, settings, info and back set, so
 * the timer cancels itself on its next tick. onStop and onStart use resumeOnStart to pause and
 * resume a running countdown, and timeRemaining carries the elapsed time across restarts. Back,
 * and the close button, pick Plan3Act, Plan6Act or Plan9Act from the same level flags that set the
 * timings.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04ActTime extends AppCompatActivity {

    /**
     * The "Plan3" preferences; their level1, level2 and level3 flags choose the work and rest
     * times in onCreate and the screen that onBackPressed opens.
     */
    SharedPreferences sp;
    /**
     * Static, so DialogInfo can read them as Dia04ActTime.x; timeSerie and timePause are kept as
     * text because they go straight into setText, and onCreate rewrites all three on every
     * creation.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not text: setText(int) and setImageResource resolve them when they are shown.
     */
    public static int imagenFondo, textDia, textPlanes, textRutina, textDesc, textCoach;

    /**
     * Fifteen slots per group, where index n of every group belongs to row n, its text, gif and
     * secs views and its click listener, so a change to one exercise has to touch all four groups
     * at that index.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Default preferences; "voz" gates every spoken message and "pito" gates the end whistle, and
     * both count as on when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These fields are set before the views are filled, so the header and a later DialogInfo
        // show the same values.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_01;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        // This local TextView named nDia hides the static String nDia, which is why the day text
        // below is read through the class name.
        TextView nDia = findViewById(R.id.titulo);
        nDia.setText(textRutina);
        TextView numEjer = findViewById(R.id.desc);
        numEjer.setText(textDesc);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(Dia04ActTime.nDia);

        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // level1 defaults to true, so a user with no saved level gets the first branch; each
        // one-element array is read only at [0].
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // The first true flag wins: with level1 and level2 both true the times are 40 and 80, with
        // only level2 true they are 50 and 70. When none is true no branch runs, and timeSerie and
        // timePause keep whatever earlier value the static fields hold.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        //ejercicio 01
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        //ejercicio 02
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;
        //ejercicio 03
        ejercicio03 = getResources().getString(R.string.z52);
        desc03 = getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;
        //ejercicio 04
        ejercicio04 = getResources().getString(R.string.z44);
        desc04 = getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;
        //ejercicio 05
        ejercicio05 = getResources().getString(R.string.z23);
        desc05 = getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;
        //ejercicio 06
        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;
        //ejercicio 07
        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;
        //ejercicio 08
        ejercicio08 = getResources().getString(R.string.z93);
        desc08 = getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;
        //ejercicio 09
        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;
        //ejercicio 10
        ejercicio10 = getResources().getString(R.string.z63);
        desc10 = getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;
        //ejercicio 11
        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;
        //ejercicio 12
        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;
        //ejercicio 13
        ejercicio13 = getResources().getString(R.string.z39);
        desc13 = getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;
        //ejercicio 14
        ejercicio14 = getResources().getString(R.string.z75);
        desc14 = getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;
        //ejercicio 15
        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        TextView text01 = findViewById(R.id.text01);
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

        // Glide loads each preview source into its GifImageView, tied to this activity's lifecycle
        // through Glide.with(this).
        GifImageView gifImageView01 = findViewById(R.id.gif01);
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

        // Every row shows the same timeSerie value; timePause appears only in the info dialog.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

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

        // Setting both flags makes a running countdown cancel itself at its next tick. Because
        // isPaused is already true when the detail screen covers this one, onStop does not set
        // resumeOnStart, so on return the countdown stays stopped until continuar is tapped. The
        // exercise is passed as extras under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The rotation turns the bar by 180 degrees, so as onTick lowers the progress the fill
        // shrinks toward the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label shows until the first live tick clears it.
        textView2.setText(R.string.start);

        // The speech helper is created here, before any click handler or timer callback that
        // queues text on it can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it cancels the countdown and picks the
                // plan screen just as the back key does.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built with this activity as its context and the reference is not
                // kept; unlike info and settings, this handler leaves isPaused and isCanceled
                // alone.
                DialogMenu contactDialog = new DialogMenu(Dia04ActTime.this);
            }
        });

        ImageView settings = findViewById(R.id.buttonEditar);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set; onStop then sees a paused countdown and does not arrange a
                // resume, so returning from settings leaves it stopped.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The handlers and timer callbacks that read sharedPref only run after onCreate returns,
        // so it is set before any of them uses it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Building DialogInfo shows the dialog at once; dismissing it does not restart the
                // countdown.
                Dia04ActTime.DialogInfo contactDialog = new Dia04ActTime.DialogInfo(Dia04ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues from timeRemaining, so after a pause at 6200 the countdown picks up at
                // 6200 rather than at the full length.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause message is queued before the flag is set; the timer then stops itself
                // within one 100 interval, at its next tick, keeping the last stored
                // timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String messg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messg);
                }
                isPaused = true;
            }
        });

        // This class has no onNewIntent of its own, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * isPaused marks a pause and isCanceled marks leaving the screen; onTick checks both, and
     * start() clears both before a new timer runs.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was live, and cleared by onStart before it resumes, so
     * one stop gives at most one resume.
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * The countdown length handed to the timer; each live tick lowers it, and nothing here sets it
     * back, so it carries progress across pauses and stops for the life of this instance.
     */
    private long timeRemaining = 10000;

    /**
     * Begins or resumes the countdown from timeRemaining and announces it; each call builds a
     * fresh timer, since a timer that cancelled itself is not restarted.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The second argument is the tick interval, the same unit as timeRemaining, so with 10000
        // the bar and text update about a hundred times.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds, rounded down: 7350 left shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress step per 100 left, so 7350 gives 73 and a fresh 10000 start
                    // gives about 100.
                    int percent = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(percent);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick; timeRemaining keeps the value
                    // from the last live tick, which is what the next start() uses.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia04ActTime.this.getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // At the end the first exercise's name is spoken, not the start message.
                    String messg = ejercicio01;
                    ttsManager.initQueue(messg);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation, and finishAffinity closes this
                // activity and the ones below it in the task that share its affinity, so back from
                // ActivityFrags does not return here.
                Intent intent = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // This message is queued right after the timer starts, on every call, including the
        // automatic resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String messg = getResources().getString(R.string.start2);
            ttsManager.initQueue(messg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() resumes from the timeRemaining left by the last live tick, so a countdown
            // stopped at 6200 continues from 6200.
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
        // isPaused is set even if no countdown ever ran, and the direct cancel stops the timer at
        // once instead of waiting for its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // The activity finishes before the plan screen starts, and the superclass back handling is
        // not called, so what happens on back depends only on the branches below.
        finish();
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // Same order as in onCreate: level1 opens Plan3Act, then level2 opens Plan6Act, then
        // level3 opens Plan9Act; when none is true the screen only finishes.
        if (level1[0]) {
            startActivity(new Intent(Dia04ActTime.this, Plan3Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(Dia04ActTime.this, Plan6Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(Dia04ActTime.this, Plan9Act.class));
        }
    }

    /**
     * An inner class whose constructor builds and shows the day's info dialog; it reads the static
     * day, label and timing fields of Dia04ActTime.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which Android requires
            // for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show; the window
            // then spans the full width, wraps its height and sits at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These lookups run on the dialog after setContentView; before it they would find no
            // views.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(Dia04ActTime.nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina and textDesc are resource ids resolved by setText(int), while
            // nDia, timeSerie and timePause are plain strings.
            textPlanes.setText(Dia04ActTime.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia04ActTime.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia04ActTime.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(Dia04ActTime.timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia04ActTime.timePause);

            Button ok = dialog.findViewById(R.id.buttonOk);
            // OK closes the dialog; setCancelable(true) also lets the back key close it.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
