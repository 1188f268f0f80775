/*
 * Shows one cool-down stretching routine. onCreate fills the class's public static fields with the
 * routine's title, description, coach text, background and fifteen exercises (name, description,
 * GIF and video), where the last six repeat the first six, and binds them into the rows of
 * activity_clase. Tapping a row opens DetailActCls for that exercise. The continuar button starts
 * a 10-second countdown; when it runs out it opens ActivityFrags and closes the task's activities.
 * The click handlers, the lifecycle methods and the timer share the isPaused and isCanceled flags:
 * setting either one makes the timer cancel itself on its next tick, while timeRemaining keeps the
 * time left so start() can carry on from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class CoolEnt07 extends AppCompatActivity {

    /**
     * textView shows the whole seconds left while counting. textView2 holds the start prompt until
     * the first live tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate before any click or tick can read it. Its "voz" key gates every spoken
     * phrase and its "pito" key gates the whistle; both count as on when unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager =null;
    /**
     * isPaused is set by the pause, edit and info buttons, by row taps and by onStop. isCanceled
     * is set by row taps and by back. Either one makes a running timer stop at its next tick, and
     * only start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is how onStop tells whether a countdown was ever begun.
     * Each call to start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a live countdown was interrupted, and read once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10 seconds at first. It is updated on each live tick and
     * never reset, so a countdown paused at about 6.4 seconds restarts from 6400.
     */
    private long timeRemaining =10000;

    /**
     * These hold resource ids, not text. onCreate sets them and DialogInfo reads them to fill the
     * info sheet.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Public and static, so any class can read them once onCreate has set them. timeSerie and
     * timePause are seconds held as text for display. Entries 10 to 15 hold the same exercises as
     * 01 to 06.
     */
    public static String timeSerie, timePause, ejercicio01, desc01, video01, ejercicio02, desc02, video02, ejercicio03, desc03, video03, ejercicio04, desc04, video04,
            ejercicio05, desc05, video05, ejercicio06, desc06, video06, ejercicio07, desc07, video07, ejercicio08, desc08, video08,
            ejercicio09, desc09, video09, ejercicio10, desc10, video10, ejercicio11, desc11, video11, ejercicio12, desc12, video12, ejercicio13, desc13, video13, ejercicio14, desc14, video14,
            ejercicio15, desc15, video15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These four must be set before the header views below and before DialogInfo reads them.
        imagenFondo = R.drawable.est_warm_09;
        textTitulo = R.string.est_posWorkout_07;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;

        ImageView backgrond= findViewById(R.id.image);
        backgrond.setImageResource(imagenFondo);
        TextView titulo= findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc= findViewById(R.id.desc);
        desc.setText(textDesc);

        // Both times are used only as display text. timeSerie appears on every row, while
        // timePause appears only in the info dialog.
        timeSerie ="30";
        timePause = "15";

        // Each exercise takes its name and description from string resources and its GIF and video
        // from Gifs and Videos. They are stored in fields because the row handlers and onFinish
        // read them later.
        ejercicio01=getResources().getString(R.string.est_04);
        desc01=getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02=getResources().getString(R.string.est_05);
        desc02=getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05;
        video02 = Videos.est_05;

        ejercicio03=getResources().getString(R.string.est_30);
        desc03=getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;

        ejercicio04=getResources().getString(R.string.est_39);
        desc04=getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;

        ejercicio05=getResources().getString(R.string.est_40);
        desc05=getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;

        ejercicio06=getResources().getString(R.string.est_50);
        desc06=getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50;
        video06 = Videos.est_50;

        ejercicio07=getResources().getString(R.string.est_51);
        desc07=getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51;
        video07 = Videos.est_51;

        ejercicio08=getResources().getString(R.string.est_67);
        desc08=getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09=getResources().getString(R.string.est_68);
        desc09=getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Exercises 10 to 15 reuse the resources of 01 to 06 in the same order, so the list runs
        // through those six a second time.
        ejercicio10=getResources().getString(R.string.est_04);
        desc10=getResources().getString(R.string.Desc_est_04);
        gif10 = Gifs.est_04;
        video10 = Videos.est_04;

        ejercicio11=getResources().getString(R.string.est_05);
        desc11=getResources().getString(R.string.Desc_est_05);
        gif11 = Gifs.est_05;
        video11 = Videos.est_05;

        ejercicio12=getResources().getString(R.string.est_30);
        desc12=getResources().getString(R.string.Desc_est_30);
        gif12 = Gifs.est_30;
        video12 = Videos.est_30;

        ejercicio13=getResources().getString(R.string.est_39);
        desc13=getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        ejercicio14=getResources().getString(R.string.est_40);
        desc14=getResources().getString(R.string.Desc_est_40);
        gif14 = Gifs.est_40;
        video14 = Videos.est_40;

        ejercicio15=getResources().getString(R.string.est_50);
        desc15=getResources().getString(R.string.Desc_est_50);
        gif15 = Gifs.est_50;
        video15 = Videos.est_50;

        // Rows are matched by number: textNN, gifNN, secsNN and layoutEjerNN all belong to
        // exercise NN. Adding or reordering an exercise therefore means changing each of these
        // four groups and the matching handler.
        TextView text01= findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02= findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03= findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04= findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05= findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06= findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07= findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08= findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09= findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10= findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11= findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12= findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13= findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14= findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15= findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide.with(this) ties each GIF load to this activity's lifecycle.
        GifImageView gifView01= findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02= findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03= findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04= findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05= findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06= findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07= findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08= findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09= findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10= findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11= findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12= findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13= findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14= findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15= findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same per-exercise time, the "30" set above.
        TextView secs01= findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02= findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03= findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04= findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05= findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06= findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07= findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08= findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09= findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10= findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11= findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12= findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13= findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14= findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15= findViewById(R.id.secs15);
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

        // A row tap halts any running countdown before it opens the details. isCanceled makes the
        // timer cancel on its next tick, and because the flag is already set when onStop runs,
        // resumeOnStart stays false. Coming back therefore leaves the countdown stopped until
        // continuar is tapped. The other fourteen rows behave the same way with their own fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // The bar is turned half a turn so it runs from the opposite end. The timer sets it to
        // tenths of a second left, from 100 at 10000 ms down to 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // One TTSManager is created and initialised here. All later speech goes through its
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back handling, so it also cancels the countdown and returns to
                // CoolDownAct.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu leaves both flags alone, so a running countdown keeps going behind it.
                new DialogMenu(CoolEnt07.this);

            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here, which is enough for the timer to stop at its next
                // tick. When onStop runs it sees the countdown paused and does not mark it for
                // resuming, so returning from settings leaves it stopped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet pauses the countdown. Dismissing the sheet does not
                // resume it; only continuar does.
                isPaused = true;
                new CoolEnt07.DialogInfo(CoolEnt07.this);
            }
        });


        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because start() builds its timer from timeRemaining, this button both begins the
                // countdown and resumes a paused one.
                start();
            }
        });


            ImageView pause = findViewById(R.id.pausa);
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pause phrase is spoken only when "voz" is on. The timer is not cancelled
                    // here: the flag makes it cancel itself at its next tick, within about 100 ms,
                    // and timeRemaining keeps the last live value.
                    if (sharedPref.getBoolean("voz", true)) {
                        String voz = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(voz);
                    }
                    isPaused = true;
                }
            });
        onNewIntent(getIntent());

    }
    /**
     * start() clears both flags, builds a fresh timer from timeRemaining that ticks every 100 ms,
     * and then speaks the start phrase. A new timer is made on each call because a paused timer
     * has already cancelled itself.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both divisions are integer divisions. At 9900 ms the text shows "9" and the bar
                // 99; at 950 ms it shows "0" and the bar 9.
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished/100));

                    // Only live ticks store the remaining time, so a pause keeps the value from
                    // the tick before it.
                    timeRemaining = millisUntilFinished;
                }
                else{
                    // The timer cancels itself from inside its own tick and stays stopped until
                    // start() makes a new one.
                    cancel();
                }

            }
            @Override
            public void onFinish() {
                // The whistle and the voice each depend on their own preference, and both are on
                // by default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise's name as the routine hands over to
                    // ActivityFrags.
                    String voz = CoolEnt07.ejercicio01;
                    ttsManager.initQueue(voz);
                }

                // The bar is emptied here whatever value the last tick left in it.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to ActivityFrags show no
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it that share its
                // affinity, so back from ActivityFrags does not land here.
                finishAffinity();
            }
        }.start();
        // The start phrase is spoken on every call, so a resume also announces it.
        if(sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.start2);
            ttsManager.initQueue(voz);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that a single return resumes only once.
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
            // Only a countdown that was live when the screen left gets marked. One that was
            // already paused or canceled stays stopped on return.
            resumeOnStart = true;
        }
        // The flag is set after the check so the check sees the state from before leaving. From
        // here on the timer is stopped directly instead of at its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is cancelled at once so that no tick or onFinish runs while the screen is
            // not visible.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finish() so that the onStop that follows does not mark the
        // countdown for resuming.
        isCanceled = true;
        finish();
        // The superclass is not called. This screen is finished and CoolDownAct is started
        // explicitly.
        startActivity(new Intent(this, CoolDownAct.class));
    }

    /**
     * An inner class whose constructor does all the work, so new DialogInfo(context) alone builds
     * and shows the sheet. It reads the outer class's static title, description, coach and time
     * fields.
     */
    public class DialogInfo{
        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            // The dialog has no title bar and can be cancelled with back. Its window background is
            // transparent so only the layout's own drawing shows, and it is full width, sized to
            // its content, pinned to the bottom and animated with DialogAnimation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so setText looks up their
            // strings. The two times are plain strings, "30" and "15".
            textRutina.setText(textTitulo);
            TextView textD = dialog.findViewById(R.id.textDesc);
            textD.setText(textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie);
            TextView textRe = dialog.findViewById(R.id.textTimeRest);
            textRe.setText(timePause);
            TextView textCo = dialog.findViewById(R.id.textCoach);
            textCo.setText(textCoach);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only closes the sheet, and the countdown stays paused.
                    dialog.dismiss();
                }
            });
            // show() is called last, after every view in the sheet has been filled.
            dialog.show();


        }

    }
}
