/*
 * Shows a fixed routine of fifteen timed exercises. onCreate fills public static fields with each
 * exercise's name, description, gif and video, picks work and rest seconds from the stored level,
 * and binds all of it to the list views. Tapping a row stops the countdown and opens DetailActCls
 * with that slot's four values. A ten-second countdown runs through start(), the shared flags
 * isPaused and isCanceled, and timeRemaining, and onStop and onStart pause and resume it when the
 * screen leaves and returns. When it finishes, it plays cues and opens ActivityFrags, and
 * finishAffinity closes this activity and the ones below it in the task that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

// Workouts Time

public class Time02Act extends AppCompatActivity {

    /**
     * Private "Workout" preferences. They are read only in onCreate, for the level1 to level3
     * flags that set the work and rest seconds.
     */
    SharedPreferences sp;

    /**
     * Drawable id of the header image. Like the other static fields, it outlives this activity
     * instance and is rewritten on every onCreate.
     */
    public static int imagenFondo;

    //----textView titulo y descripcion
    public static int textTitulo, textDesc;

    //---ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    //---descripcion ejercicios
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    //---gif de cada ejercicio
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    //---videos relacionados con cada ejercicio
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Work and rest seconds, kept as strings because they go straight into TextView.setText. They
     * are set only when one of the three level flags is true; otherwise they keep whatever the
     * static fields already held, which is null before any assignment.
     */
    public static String timeSerie, timePause;

    /**
     * Holds the countdown in tenths of a second. onTick writes millisUntilFinished / 100, so a
     * full 10000 ms countdown starts near 100, and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left. textView2 shows the start label until the first running tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Default app preferences. The "voz" key gates every spoken cue and the "pito" key gates the
     * whistle, and each is treated as true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised once in onCreate. Every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and settings buttons, by row taps and by onStop. A running timer only
     * sees it at its next tick and then cancels itself, so a pause takes effect within one tick
     * interval rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed. It stops the timer the same way isPaused does, and
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Rebuilt on every start(). It is null until the first start, which is why onStop checks it
     * before cancelling or arranging a resume.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running as the screen left view. The next onStart
     * uses it once and clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts from. Each running tick overwrites it, so a paused
     * countdown resumes where the last tick left it: paused at 6420 ms, it restarts from 6420, not
     * from 10000.
     */
    private long timeRemaining = 10000; // 10 segundos

    /**
     * Builds the whole screen in one pass: header, level timing, the fifteen exercise slots with
     * their views and click handlers, then the timer controls. The countdown does not begin until
     * the continue button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is set, so this activity is shown only in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.workoutstime_02;

        //---titulo y descripcion
        textTitulo = R.string.workoutstime_02;
        // The title and description ids are kept in static fields because DialogInfo reads the
        // same values later to fill the info sheet.
        textDesc = R.string.Desc_WorkoutsTime2;

        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textViewTitulo = (TextView)findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);
        TextView textViewDesc = (TextView)findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        sp = getSharedPreferences("Workout",Context.MODE_PRIVATE);

        // Each flag is wrapped in a one-element array, and only element 0 is ever read.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The chain checks level1 first, so if several flags are true the earliest one wins:
        // level1 and level2 both true gives 40 seconds of work and 80 of rest. Every pair adds up
        // to 120: 40+80, 50+70, 60+60.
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

        //---ejercicio01
        ejercicio01 = Time02Act.this.getResources().getString(R.string.z02);
        // The slot order is fixed here: slot 01 gets the z02 name, description, gif and video,
        // slot 02 the z15 set, and so on. The row listeners read these numbered fields, and
        // onFinish also speaks slot 01's name. Changing an exercise therefore means changing all
        // four lines of its block together.
        desc01 = Time02Act.this.getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        //---ejercicio02
        ejercicio02 = Time02Act.this.getResources().getString(R.string.z15);
        desc02 = Time02Act.this.getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        //---ejercicio03
        ejercicio03 = Time02Act.this.getResources().getString(R.string.z52);
        desc03 = Time02Act.this.getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;

        //---ejercicio04
        ejercicio04 = Time02Act.this.getResources().getString(R.string.z44);
        desc04 = Time02Act.this.getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;

        //---ejercicio05
        ejercicio05 = Time02Act.this.getResources().getString(R.string.z23);
        desc05 = Time02Act.this.getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        //---ejercicio06
        ejercicio06 = Time02Act.this.getResources().getString(R.string.z38);
        desc06 = Time02Act.this.getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        //---ejercicio07
        ejercicio07 = Time02Act.this.getResources().getString(R.string.z78);
        desc07 = Time02Act.this.getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        //---ejercicio08
        ejercicio08 = Time02Act.this.getResources().getString(R.string.z93);
        desc08 = Time02Act.this.getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;

        //---ejercicio09
        ejercicio09 = Time02Act.this.getResources().getString(R.string.z88);
        desc09 = Time02Act.this.getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        //---ejercicio10
        ejercicio10 = Time02Act.this.getResources().getString(R.string.z63);
        desc10 = Time02Act.this.getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;

        //---ejercicio11
        ejercicio11 = Time02Act.this.getResources().getString(R.string.z45);
        desc11 = Time02Act.this.getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        //---ejercicio12
        ejercicio12 = Time02Act.this.getResources().getString(R.string.z55);
        desc12 = Time02Act.this.getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        //---ejercicio13
        ejercicio13 = Time02Act.this.getResources().getString(R.string.z39);
        desc13 = Time02Act.this.getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;

        //---ejercicio14
        ejercicio14 = Time02Act.this.getResources().getString(R.string.z75);
        desc14 = Time02Act.this.getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;

        //---ejercicio15
        ejercicio15 = Time02Act.this.getResources().getString(R.string.z49);
        desc15 = Time02Act.this.getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        //---nombres de ejercicios
        TextView textView01 = (TextView)findViewById(R.id.text01);
        // Each textNN view shows the name from the field with the same number. The ids and fields
        // must stay paired, or a row would show one exercise and open another.
        textView01.setText(ejercicio01);
        TextView textView02 = (TextView)findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = (TextView)findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = (TextView)findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = (TextView)findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = (TextView)findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = (TextView)findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = (TextView)findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = (TextView)findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = (TextView)findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = (TextView)findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = (TextView)findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = (TextView)findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = (TextView)findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = (TextView)findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        //---gif de los ejercicios
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each slot's gif string into its GifImageView. Glide.with(this) ties each
        // load to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //---Tiempo que durara la serie de cada ejercicio
        TextView textTimeSerie01 = (TextView)findViewById(R.id.secs01);
        // Every slot shows the same timeSerie, because the level sets one work time for the whole
        // routine. If no level flag was set, this is the field's earlier value or null.
        textTimeSerie01.setText(timeSerie);
        TextView textTimeSerie02 = (TextView)findViewById(R.id.secs02);
        textTimeSerie02.setText(timeSerie);
        TextView textTimeSerie03 = (TextView)findViewById(R.id.secs03);
        textTimeSerie03.setText(timeSerie);
        TextView textTimeSerie04 = (TextView)findViewById(R.id.secs04);
        textTimeSerie04.setText(timeSerie);
        TextView textTimeSerie05 = (TextView)findViewById(R.id.secs05);
        textTimeSerie05.setText(timeSerie);
        TextView textTimeSerie06 = (TextView)findViewById(R.id.secs06);
        textTimeSerie06.setText(timeSerie);
        TextView textTimeSerie07 = (TextView)findViewById(R.id.secs07);
        textTimeSerie07.setText(timeSerie);
        TextView textTimeSerie08 = (TextView)findViewById(R.id.secs08);
        textTimeSerie08.setText(timeSerie);
        TextView textTimeSerie09 = (TextView)findViewById(R.id.secs09);
        textTimeSerie09.setText(timeSerie);
        TextView textTimeSerie10 = (TextView)findViewById(R.id.secs10);
        textTimeSerie10.setText(timeSerie);
        TextView textTimeSerie11 = (TextView)findViewById(R.id.secs11);
        textTimeSerie11.setText(timeSerie);
        TextView textTimeSerie12 = (TextView)findViewById(R.id.secs12);
        textTimeSerie12.setText(timeSerie);
        TextView textTimeSerie13 = (TextView)findViewById(R.id.secs13);
        textTimeSerie13.setText(timeSerie);
        TextView textTimeSerie14 = (TextView)findViewById(R.id.secs14);
        textTimeSerie14.setText(timeSerie);
        TextView textTimeSerie15 = (TextView)findViewById(R.id.secs15);
        textTimeSerie15.setText(timeSerie);

        //---mostrar informacion de cada ejercicio
        LinearLayout linear01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        // The fifteen row layouts are the tap targets that open the exercise detail screen.
        LinearLayout linear02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout linear03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout linear04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout linear05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout linear06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout linear07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout linear08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout linear09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout linear10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout linear11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout linear12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout linear13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout linear14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout linear15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Both flags must be set before leaving. A running timer cancels itself on its next tick,
        // and because isPaused is already true when onStop runs, resumeOnStart stays false.
        // Returning from DetailActCls therefore leaves the countdown paused until continue is
        // pressed. The same holds for all fifteen rows below, which differ only in the slot fields
        // they pass.
        linear01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are repeated in all fifteen
                // listeners. Any change to a key string must be made in every one of them alike.
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        linear02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        linear03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        linear04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        linear05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        linear06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        linear07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        linear08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        linear09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        linear10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        linear11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        linear12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        linear13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        linear14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        linear15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time02Act.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so its fill runs the other way as the progress
        // falls from about 100 to 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first running tick empties this view.
        textView2.setText(R.string.start);

        //---- texto a voz
        ttsManager = new TTSManager();
        // The manager is initialised once here and reused by start(), onFinish and the pause
        // button.
        ttsManager.init(this);

        // boton cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon takes the same route as the system back key: onBackPressed stops the
        // countdown and returns to MainActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //---boton menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // The menu dialog opens without touching isPaused, so a running countdown keeps going
        // behind it.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Time02Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only isPaused is set, not isCanceled, and that is enough. The timer stops at its next
        // tick, and onStop then sees isPaused true and does not arrange an automatic resume. After
        // the settings screen the user resumes by hand.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // boton informacion de la rutina
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info sheet is a Dialog, not a new activity, so onStop does not run. The countdown
        // stops at its next tick and only the continue button restarts it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Time02Act.this);
            }
        });

        //---boton iniciar, pausar, continuar
        // Inicializa los botones
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // Continue both starts the first countdown and resumes a paused one, since start() always
        // counts from timeRemaining.
        ImageView buttonPause = findViewById(R.id.pausa);

        // Configura el clic para el botón de iniciar
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spoken pause cue is queued before the flag is set. The timer itself stops at
                // its next tick, and timeRemaining keeps the last value it recorded.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }

                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent. This class declares no onNewIntent of its
        // own, so the inherited AppCompatActivity version receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a fresh timer from timeRemaining, with 100 as the tick
     * interval. The flags must be cleared first, or the new timer's first tick would see a stale
     * flag and cancel itself at once.
     */
    private void start() {
        // Restablece los estados de pausa y cancelación
        isPaused = false;
        isCanceled = false;

        // Crea un nuevo temporizador con el tiempo restante
        countDownTimer = new CountDownTimer(timeRemaining, 100) { // Actualiza cada 100 ms

            // Worked tick: at 7350 ms left, the label shows 7 (7350 / 1000), the bar gets 73 (7350
            // / 100) and timeRemaining becomes 7350. Integer division rounds down, so the label
            // reads 0 during the final second.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // This branch cancels without writing timeRemaining. The value from the
                    // previous running tick is what the next start() uses.
                    cancel(); // Cancela el temporizador si se pausa o se cancela
                }
            }

            // Runs only for a timer that was not cancelled. The whistle and the spoken name of
            // slot 01 are queued before leaving. ActivityFrags then opens with no transition
            // animation, and finishAffinity closes this activity so back does not return to this
            // list.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicio01;
                    ttsManager.initQueue(utteranceId);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Time02Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer begins, so it is spoken on every start,
        // including each resume after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String utteranceId = getResources().getString(R.string.start2);
            ttsManager.initQueue(utteranceId);
        }
    }

    /**
     * Runs whenever the activity becomes visible again. resumeOnStart is cleared before start(),
     * so a later onStart does not restart the timer a second time.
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
     * The running check must come before isPaused is forced true, because after that line the test
     * could never pass. A countdown that was already paused or cancelled when the screen left view
     * stays stopped on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        // The timer is cancelled directly here rather than left to its next tick, so none of its
        // callbacks run while the activity is stopped. timeRemaining keeps the last tick's value
        // for the resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back handling. isCanceled stops any running countdown, this activity
     * finishes, and MainActivity is started rather than returning to whatever screen lies below.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Does all its work in the constructor: creating an instance builds and shows a dialog with
     * the routine's title, description, and work and rest seconds. As an inner class, it reads the
     * outer static fields directly.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout supply its own look.
            // The width and height set next make the sheet full width but only as tall as its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style and bottom gravity are set on the window before show(), so they
            // apply as the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescRut = dialog.findViewById(R.id.textDesc);
            textDescRut.setText(textDesc);

            TextView textDescTimeEx = dialog.findViewById(R.id.textTimeEx);
            // These are the same strings the level chain set in onCreate, so the sheet matches the
            // seconds shown on the rows.
            textDescTimeEx.setText(timeSerie);

            TextView textDescTimeRest = dialog.findViewById(R.id.textTimeRest);
            textDescTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line is filled from R.string.espacio rather than from any routine data.
            textCoach.setText(R.string.espacio);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses. With setCancelable(true), back or a tap outside also
            // closes the sheet, and in every case the countdown stays paused until continue is
            // pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
